/*
 * Covers store coupons: loading the list, publishing a coupon, changing a coupon's status and
 * loading its receiving records. Each request has a matching on-callback, and ICouponPresenterImp
 * sends the requests to CouponModelImp and forwards every callback unchanged to the view.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;

public interface ICouponPresenter extends BasePresenter {
    void couponList(int p);

    void onGetCouponList(BaseListResultBean<StoreCouponBean> couponList);

    void publish(StoreCouponBean coupon);

    void onPublishSuccess(StoreCouponBean couponBean);

    void couponEnable(long id, CouponStatus status);

    void onSetUpEnable(long id, CouponStatus status);

    void receiveRecord(long id, ReceivingRecordsActivity.CouponUseStatus status, int p);

    void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList);
}
