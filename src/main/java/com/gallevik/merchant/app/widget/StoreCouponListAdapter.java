/*
 * A RecyclerView adapter that binds StoreCouponBean items for a store's coupon list. The
 * constructor measures the coupon_detail_info layout once and keeps its natural height, which
 * getDetailGroupHeight exposes. The two update methods find an existing item by id, patch it in
 * place and refresh the list. convert fills the text fields, builds readable claim-rule and
 * use-rule strings, and chooses button labels, backgrounds and colors from the item's
 * CouponStatus; the item's expand flag shows or hides the detail group. Throughout, the value "-1"
 * counts as empty, and a count of "-1" is shown as no upper limit.
 */
package com.gallevik.merchant.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gallevik.merchant.app.R;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.StoreCouponBean;

public class StoreCouponListAdapter extends BaseQuickAdapter<StoreCouponBean, BaseViewHolder> {
    private int mColorBlue;
    private int mColorPink;
    private int mColorYellow;
    private int mColorGray;
    /**
     * Fixed at construction; a change to the detail layout is picked up only by a new adapter.
     */
    private int detailGroupHeight;

    public StoreCouponListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        // With a null parent, the root's layout params are ignored; UNSPECIFIED specs let it take
        // its natural height.
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_detail_info, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        detailGroupHeight = view.getMeasuredHeight();
        mColorBlue = context.getResources().getColor(R.color.colorPrimary);
        mColorGray = Color.parseColor("#818181");
        mColorYellow = context.getResources().getColor(R.color.color_order_cancel_btn_normal);
        mColorPink = Color.parseColor("#F44F6F");
    }

    public int getDetailGroupHeight() {
        return detailGroupHeight;
    }

    /**
     * Does nothing on an empty list or when no id matches. Copies every field onto the existing
     * object instead of replacing it, so references to the item stay valid. Only the first match
     * is updated.
     */
    public void update(StoreCouponBean couponBean) {
        if (getData().size() < 1) {
            return;
        }
        for (StoreCouponBean b : getData()) {
            if (b.getId() == couponBean.getId()) {
                b.setStatus(couponBean.getStatus());
                b.setCnt(couponBean.getCnt());
                b.setExpireValue(couponBean.getExpireValue());
                b.setPrize(couponBean.getPrize());
                b.setOutTime(couponBean.getOutTime());
                b.setTitle(couponBean.getTitle());
                b.setBiz(couponBean.getBiz());
                b.setExpireMode(couponBean.getExpireMode());
                b.setGetRule(couponBean.getGetRule());
                b.setUseRule(couponBean.getUseRule());
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Like the full update, but changes only the status of the first item with a matching id.
     */
    public void update(long id, CouponStatus status) {
        if (getData().size() < 1) {
            return;
        }
        for (StoreCouponBean b : getData()) {
            if (b.getId() == id) {
                b.setStatus(status);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreCouponBean item) {
        // Marks the holder as not recyclable, so RecyclerView keeps it out of the recycled view
        // pool.
        helper.setIsRecyclable(false);
        // getBiz() must not be null. Clicks on btn1, btn2 and see_all are routed to the adapter's
        // child click listener.
        helper.setText(R.id.price, item.getPrize())
                .setText(R.id.name, item.getTitle())
                .setText(R.id.biz_scope, item.getBiz().getName())
                .setText(R.id.number, "-1".equals(item.getCnt()) ? "无上限" : item.getCnt())
                .setText(R.id.expire_time, "下架时间:" + item.getOutTime())
                .addOnClickListener(R.id.btn1)
                .addOnClickListener(R.id.btn2)
                .addOnClickListener(R.id.see_all);
        // 领取规则
        StoreCouponBean.GetRule getRule = item.getGetRule();
        // An interval takes priority over frequency: interval 3 gives "领取间隔3天", while interval 0
        // with every "week" gives "领取频率:每周". An unknown every value leaves only the prefix.
        if (getRule != null) {
            String ruleStr = "";
            if (getRule.getInterval() > 0) {
                ruleStr = "领取间隔" + getRule.getInterval() + "天";
            } else if (!TextUtils.isEmpty(getRule.getEvery())) {
                ruleStr += "领取频率:";
                switch (getRule.getEvery()) {
                    case "day":
                        ruleStr += "每天";
                        break;
                    case "week":
                        ruleStr += "每周";
                        break;
                    case "month":
                        ruleStr += "每月";
                        break;
                    default:
                        break;
                }
            }
            if (!isEmpty(getRule.getPeak())) {
                if (ruleStr.length() > 0) {
                    ruleStr += ",";
                }
                // Peak is "unit|count", e.g. "month|2" gives "每月最多领取2次". A value without "|", e.g.
                // "5", gives "最多领取5次".
                String[] peak = getRule.getPeak().split("\\|");
                if (peak.length > 1) {
                    switch (peak[0]) {
                        case "month":
                            ruleStr += "每月最多领取" + peak[1] + "次";
                            break;
                        case "week":
                            ruleStr += "每周最多领取" + peak[1] + "次";
                            break;
                        default:
                            break;
                    }
                } else {
                    ruleStr += "最多领取" + peak[0] + "次";
                }
            }
            helper.setText(R.id.get_rule, ruleStr);
            String getPeriod = null;
            // The branches cover all four empty/non-empty pairs, so the period is never null. For
            // example, begin B with an empty or "-1" end gives "B及以后".
            if (!isEmpty(getRule.getBegin()) && !isEmpty(getRule.getEnd())) {
                getPeriod = getRule.getBegin() + "至" + getRule.getEnd();
            } else if (isEmpty(getRule.getBegin()) && isEmpty(getRule.getEnd())) {
                getPeriod = "不限时段";
            } else if (!isEmpty(getRule.getBegin())) {
                getPeriod = getRule.getBegin() + "及以后";
            } else if (!isEmpty(getRule.getEnd())) {
                getPeriod = getRule.getEnd() + "及以前";
            }
            helper.setText(R.id.get_period, getPeriod);
        } else {
            // With no claim rule, the row shows "无" and an unrestricted period.
            helper.setText(R.id.get_rule, "无");
            helper.setText(R.id.get_period, "不限时段");
        }
        // 使用规则
        StoreCouponBean.UseRule useRule = item.getUseRule();
        if (useRule != null) {
            // A cost of "-1" or an empty cost means there is no spending threshold.
            if (!isEmpty(useRule.getCost())) {
                helper.setText(R.id.use_ruls, "消费总额大于￥" + useRule.getCost());
            } else {
                helper.setText(R.id.use_ruls, "无");
            }
            String usePeriod = null;
            if (!isEmpty(useRule.getBegin()) && !isEmpty(useRule.getEnd())) {
                usePeriod = useRule.getBegin() + "至" + useRule.getEnd();
            } else if (isEmpty(useRule.getBegin()) && isEmpty(useRule.getEnd())) {
                usePeriod = "不限时段";
            } else if (!isEmpty(useRule.getBegin())) {
                usePeriod = useRule.getBegin() + "及以后";
            } else if (!isEmpty(useRule.getEnd())) {
                usePeriod = useRule.getEnd() + "及以前";
            }
            helper.setText(R.id.use_period, usePeriod);
        } else {
            helper.setText(R.id.use_ruls, "无");
            helper.setText(R.id.use_period, "不限时段");
        }

        Button btn1 = helper.getView(R.id.btn1);
        Button btn2 = helper.getView(R.id.btn2);
        // Normal offers enable and edit, Active offers disable and records, and Disabled hides
        // btn1. A null status throws from the enum switch.
        switch (item.getStatus()) {
            // 未上架
            case Normal:
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("启用");
                btn2.setText("编辑");
                btn1.setBackgroundResource(R.drawable.bg_enable_submit_btn);
                btn2.setBackgroundResource(R.drawable.bg_blue_submit_btn);
                btn2.setTextColor(mColorBlue);
                helper.setText(R.id.enable_txt, "未启用").setTextColor(R.id.enable_txt, mColorYellow);
                break;
            // 上架中
            case Active:
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("失效");
                btn2.setText("记录");
                btn1.setBackgroundResource(R.drawable.bg_fill_yellow);
                btn2.setBackgroundResource(R.drawable.bg_disable_submit_btn);
                btn2.setTextColor(mColorGray);
                helper.setText(R.id.enable_txt, "已启用").setTextColor(R.id.enable_txt, mColorPink);
                break;
            // 已失效
            case Disabled:
                btn1.setVisibility(View.GONE);
                helper.setText(R.id.enable_txt, "已失效").setTextColor(R.id.enable_txt, mColorGray);
                break;
        }
        // Applied after the switch, so the status colors override any earlier text color on these
        // four views.
        colorSetting(helper, item.getStatus());
        ViewGroup detailGroup = helper.getView(R.id.coupon_detail_group);
        // The expand flag is kept on the item, so the open or closed state follows the data rather
        // than the holder.
        if (item.isExpand()) {
            detailGroup.setVisibility(View.VISIBLE);
        } else {
            detailGroup.setVisibility(View.GONE);
        }
        helper.setIsRecyclable(false);
    }

    // 文字颜色设置
    private void colorSetting(BaseViewHolder helper, CouponStatus status) {
        // Disabled greys all four texts. Every other status uses pink for the currency sign and
        // price, black for the name and yellow for the time.
        switch (status) {
            case Disabled:
                helper.setTextColor(R.id.rmb_txt, mColorGray)
                        .setTextColor(R.id.price, mColorGray)
                        .setTextColor(R.id.name, mColorGray)
                        .setTextColor(R.id.expire_time, mColorGray);
                break;
            default:
                helper.setTextColor(R.id.rmb_txt, mColorPink)
                        .setTextColor(R.id.price, mColorPink)
                        .setTextColor(R.id.name, Color.BLACK)
                        .setTextColor(R.id.expire_time, mColorYellow);
                break;
        }
    }

    private boolean isEmpty(CharSequence c) {
        // "-1" is treated as an absent value, so for example an end of "-1" counts as no end date.
        return TextUtils.isEmpty(c) || "-1".equals(c);
    }
}
