/*
 * Drop-list dialog that lists every FreeRescueType constant with a check mark on the chosen row.
 * Tapping a row moves the mark and stores that constant as the tag of the view passed to
 * show(View). Row order and the stored constant both follow FreeRescueType.values(), so reordering
 * the enum changes both. The layout and the list setup are supplied to the base dialog through
 * setContentLayout and initContent.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.FreeRescueType;

public class FreeRescueTypeSelectorDialog extends BaseDropListDialog {

    private ListView mTypeList;
    private RescueTypeAdapter mRescueTypeAdapter;
    /**
     * Starts at 0, so the first enum constant is marked before any tap, although the anchor's tag
     * is only set by a tap. The value is kept across shows of the same dialog.
     */
    private int clickPosition = 0;
    private View                mAnchor;

    public FreeRescueTypeSelectorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setContentLayout() {
        return R.layout.dialog_free_rescue_selector;
    }

    @Override
    public void initContent() {
        mTypeList = (ListView) findViewById(R.id.type_list);
        mRescueTypeAdapter = new RescueTypeAdapter();
        mTypeList.setAdapter(mRescueTypeAdapter);
        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping row 2 sets clickPosition to 2, the redraw shows the mark only
                // on row 2, and the anchor's tag becomes values()[2].
                clickPosition = position;
                mRescueTypeAdapter.notifyDataSetChanged();
                mAnchor.setTag(FreeRescueType.values()[position]);
            }
        });
    }

    @Override
    public void show(View view) {
        // The anchor must be set here before any tap, because the click handler writes its tag.
        mAnchor = view;
        super.show();
    }

    class RescueTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return FreeRescueType.values().length;
        }

        @Override
        public Object getItem(int position) {
            return FreeRescueType.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.list_pop_normap_item, null);
            TextView item = (TextView) view.findViewById(R.id.list_item);
            ImageView selectedTag = (ImageView) view.findViewById(R.id.selected_flag);
            FreeRescueType itemData = (FreeRescueType) getItem(position);
            // A constant missing from this switch keeps the layout's default text.
            switch (itemData){
                case NotJoin:
                    item.setText(R.string.txt_not_support);
                    break;
                case City:
                    item.setText(R.string.txt_free_scope_city);
                    break;
                case TenKM:
                    item.setText(R.string.txt_free_scope_10k);
                    break;
                case ThreeKM:
                    item.setText(R.string.txt_free_scope_3k);
                    break;
                case FivesKM:
                    item.setText(R.string.txt_free_scope_5k);
                    break;
                case Area:
                    item.setText(R.string.txt_free_scope_area);
                    break;
            }
            if (position == clickPosition){
                selectedTag.setVisibility(View.VISIBLE);
            }else{
                selectedTag.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
