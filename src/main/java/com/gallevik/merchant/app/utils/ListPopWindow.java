/*
 * Shows a list of items in a screen-covering, transparent popup below an anchor view and reports
 * the tapped item. A row tap can move a single check mark, calls the registered listener with the
 * row and its item, and dismisses the popup; a tap on the layout's root view dismisses it too. The
 * adapter reads clickPosition and needShowSelect at bind time, and both persist between showings
 * of the same instance.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.PopListItemBean;
import com.gallevik.merchant.app.widget.AbsViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListPopWindow<T extends PopListItemBean> extends PopupWindow {
    private Context mContext;
    private List<T> data;
    private ListView mListView;
    private boolean needShowSelect = true;
    private ListAdapter listAdapter;
    private OnPopItemClickListener clickListener;
    /**
     * Index of the checked row, or -1 for none.
     */
    private int clickPosition = -1;

    private View anchor;

    public ListPopWindow(Context context, List<T> data) {
        this.mContext = context;
        // A null list is replaced with an empty one, so the adapter and the click handler have a
        // list to read.
        this.data = data == null ? new ArrayList<T>() : data;
        initPop();
    }

    private void initPop() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.list_pop_normap, null);
        mListView = (ListView) popView.findViewById(R.id.data_list);
        listAdapter = new ListAdapter(mContext, data, R.layout.list_pop_normap_item);
        mListView.setAdapter(listAdapter);
        mListView.setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (needShowSelect) {
                    // Tapping the checked row again clears the mark: tapping row 2 twice moves the
                    // index from 2 to -1.
                    if (clickPosition != position) {
                        clickPosition = position;
                    } else {
                        clickPosition = -1;
                    }
                    // Rebinds the rows so the marker moves; the change is seen the next time the
                    // popup opens, because the popup is dismissed right after.
                    listAdapter.notifyDataSetChanged();
                }
                if (clickListener != null) {
                    clickListener.onClick(position, id, view, data.get(position));
                }
                dismiss();
            }
        });
        popView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With focus and outside touches off, the popup closes on a row tap, the root view's click
        // handler, or a dismiss call from a caller.
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(popView);
    }

    public void update(List<T> data) {
        this.listAdapter.update(data);
    }

    public void setOnItemClickListener(OnPopItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isNeedShowSelect() {
        return needShowSelect;
    }

    public void setNeedShowSelect(boolean needShowSelect) {
        this.needShowSelect = needShowSelect;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Kept for getAnchor, so callers can see which view last opened the popup.
        this.anchor = anchor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // On Android 7.0 and later the height is cut to the space below the anchor. A 1920 px
            // display with the anchor ending at 300 px gives 1620. That height stays set for later
            // showings.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public View getAnchor() {
        return anchor;
    }

    public interface OnPopItemClickListener<T> {
        void onClick(int position, long id, View view, T item);
    }

    class ListAdapter extends AbsViewHolderAdapter<T> {

        public ListAdapter(Context context, List<T> data, @LayoutRes int layoutItem) {
            super(context, data, layoutItem);
        }

        @Override
        protected void bindData(int pos, T data) {
            ((TextView) getViewFromHolder(R.id.list_item)).setText(data.getItem());
            // With selection display off, the marker's visibility is left unchanged.
            if (needShowSelect) {
                if (clickPosition == pos) {
                    getViewFromHolder(R.id.selected_flag).setVisibility(View.VISIBLE);
                } else {
                    getViewFromHolder(R.id.selected_flag).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
