/*
 * Binds each item's promotion description to the title and its content to the desc text, and loads
 * its image into the icon.
 */
package com.gallevik.merchant.app.widget;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.utils.ImageUtils;

public class DynamicListAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder>{


    public DynamicListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        helper.setText(R.id.title, item.getPlatPromotion().getDesc())
            .setText(R.id.desc, item.getPlatPromotion().getContent());
        // Registers the handle view as a child click target, so taps on it reach the adapter's
        // item-child click listener rather than the row click.
        helper.addOnClickListener(R.id.handle);
        ImageUtils.loader(item.getPlatPromotion().getImg(), (ImageView) helper.getView(R.id.icon));
    }
}
