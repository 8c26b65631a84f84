/*
 * Fills each coupon-receipt row with the certificate id, the user name, the receive and use times,
 * and a status badge. The badge's colour, text and background follow whether the coupon was used.
 */
package com.gallevik.merchant.app.widget;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.utils.DateUtils;

import java.text.ParseException;

public class CouponReceivedAdapter extends BaseQuickAdapter<ReceiveRecordItem, BaseViewHolder>{

    /**
     * These colours are parsed once per adapter: blue for the unused badge and pink for the used
     * one.
     */
    private int colorPrimary = Color.parseColor("#247FF5");
    private int colorPink = Color.parseColor("#FA4E73");

    public CouponReceivedAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiveRecordItem item) {
        try {
            // All the setters sit in one try. If formatting a time throws ParseException, the
            // steps after it, including the badge, are skipped for that row.
            helper.setText(R.id.coupon_id, item.getCertId())
                .setText(R.id.name, item.getUser().getName())
                .setText(R.id.get_time, "领：" + DateUtils.longToString(item.getCreTime()))
                .setText(R.id.use_time, "用：" + (item.getCostTime() == null ? "-" : DateUtils.longToString(item.getCostTime())));
            switch (item.getIsUsed()){
                case UnUsed :
                    helper.setTextColor(R.id.status, colorPrimary);
                    helper.setText(R.id.status, "未使用");
                    helper.setBackgroundRes(R.id.status, R.drawable.border_blue_fill_white);
                    break;
                case Used :
                    helper.setTextColor(R.id.status, colorPink);
                    helper.setText(R.id.status, "已使用");
                    helper.setBackgroundRes(R.id.status, R.drawable.border_pink_fill_white);
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
