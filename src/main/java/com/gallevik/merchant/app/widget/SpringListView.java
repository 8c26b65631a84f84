/*
 * A compound view that inflates spring_listview, in which a ListView sits inside a SpringView
 * pull-to-refresh container together with an empty-data overlay. Callers register refresh and load
 * handling through setListener and call refreshComplete to end the animation. setAdapter shows or
 * hides the overlay based on the item count. For AbsViewHolderAdapter it also keeps the overlay in
 * sync through a change listener; any other adapter is checked only once, at the moment it is set.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.utils.DensityUtils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class SpringListView extends RelativeLayout
{

    private SpringView mSpringView;
    private ListView mListView;
    private ViewGroup emptyDataGroup;

    public SpringListView(Context context) {
        super(context);
        init();
    }

    public SpringListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpringListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this view before looking up children, so every findViewById here depends on
     * ids in spring_listview.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.spring_listview, this);
        emptyDataGroup = (ViewGroup) findViewById(R.id.empty_group);
        mSpringView = (SpringView) findViewById(R.id.spring_view);
        mListView = (ListView) findViewById(R.id.listview);
        // Items are separated by a 10dp gap in the app background color; hideDivider removes it.
        mListView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.color_app_bg)));
        mListView.setDividerHeight(DensityUtils.dp2px(getContext(), 10));
        // The default header and footer provide the pull-down refresh and pull-up load indicators.
        mSpringView.setHeader(new DefaultHeader(getContext()));
        mSpringView.setFooter(new DefaultFooter(getContext()));
        // ImageLoader pauses while the user drags the list but keeps loading during a fling
        // (pauseOnScroll true, pauseOnFling false).
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    public void hideDivider() {
        // Both are cleared, so no gap of the old height is left behind.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
    }

    public void scrollToTop() {
        // Jumps to the first item without animation.
        mListView.setSelection(0);
    }

    public void setListener(SpringView.OnFreshListener listener) {
        mSpringView.setListener(listener);
    }

    public void refreshComplete() {
        // Ends both the refresh and the load-more animation, whichever one is running.
        mSpringView.onFinishFreshAndLoad();
    }

    public void setAdapter(ListAdapter adapter) {
        // A null adapter throws here. INVISIBLE keeps the overlay's space in the layout, whereas
        // GONE would not.
        if (adapter.getCount() < 1) {
            emptyDataGroup.setVisibility(VISIBLE);
        } else {
            emptyDataGroup.setVisibility(INVISIBLE);
        }
        mListView.setAdapter(adapter);
        // Only this adapter type reports changes; with other adapters the overlay can go stale
        // once the data changes.
        if (adapter instanceof AbsViewHolderAdapter) {
            ((AbsViewHolderAdapter) adapter).setOnNotifyDataSetChangedListener(new AbsViewHolderAdapter.OnNotifyDataSetChangedListener()
            {
                @Override
                public void onChanged(ListAdapter adapter) {
                    if (adapter.getCount() > 0) {
                        emptyDataGroup.setVisibility(INVISIBLE);
                    } else {
                        emptyDataGroup.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

}
