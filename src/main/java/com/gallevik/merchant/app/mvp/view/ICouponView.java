/*
 * View callbacks for store coupons: paged coupon lists, paged receive records, the coupon just
 * published, and a status change reported together with that coupon's id. Failures reach the view
 * through onError inherited from BaseView.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;

public interface ICouponView extends BaseView {
    void onGetCouponList(BaseListResultBean<StoreCouponBean> bean);

    void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> bean);

    void onPublishSuccess(StoreCouponBean bean);

    void onSetUpEnable(long couponId, CouponStatus states);
}
