/*
 * Shows a list of strings in a cancelable dialog. Callers feed rows through update, which passes
 * them to the inner adapter, and tapping any row just closes the dialog.
 */
package com.gallevik.merchant.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevik.merchant.app.R;

import java.util.List;

public class BizScopeDialog extends Dialog{

    private ListView                mBizList;
    private BizScopeAdapter         mAdapter;
    private Context mContext;

    public BizScopeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Everything is built in the constructor, so mAdapter is already set when a caller reaches
     * update. Touching outside the dialog or pressing back closes it.
     */
    private void init(){
        setContentView(R.layout.dialog_biz_scope);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mBizList = (ListView) findViewById(R.id.biz_list);
        mAdapter = new BizScopeAdapter(mContext, R.layout.text_list_item);
        mBizList.setAdapter(mAdapter);
        mBizList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // No row is recorded as chosen; a tap only closes the dialog.
                 dismiss();
            }
        });
    }

    public void update(List<String> items){
        mAdapter.update(items);
    }

    class BizScopeAdapter extends AbsViewHolderAdapter<String>{


        public BizScopeAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        protected void bindData(int pos, String itemData) {
            TextView item = getViewFromHolder(R.id.item);
            item.setText(itemData);
        }
    }
}
