/*
 * Implements the coupon presenter by passing list, publish, status and receiving-record requests
 * to CouponModelImp, and forwarding each model result to the matching ICouponView method. Nothing
 * is cached between calls, so every list or record request goes to the model again.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;
import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.CouponStatus;
import com.gallevik.merchant.app.bean.ReceiveRecordItem;
import com.gallevik.merchant.app.bean.StoreCouponBean;
import com.gallevik.merchant.app.mvp.model.ICouponModel;
import com.gallevik.merchant.app.mvp.model.imp.CouponModelImp;
import com.gallevik.merchant.app.mvp.presenter.ICouponPresenter;
import com.gallevik.merchant.app.mvp.view.ICouponView;

public class ICouponPresenterImp implements ICouponPresenter{
    private ICouponView mView;
    private ICouponModel mModel;

    public ICouponPresenterImp(ICouponView mView) {
        this.mView = mView;
        // The model is created after mView is set, and it is given this presenter so it can call
        // the on-callbacks below.
        mModel = new CouponModelImp(this);
    }

    @Override
    public void couponList(int p) {
        mModel.couponList(p);
    }

    @Override
    public void onGetCouponList(BaseListResultBean<StoreCouponBean> couponList) {
        mView.onGetCouponList(couponList);
    }

    @Override
    public void publish(StoreCouponBean coupon) {
        mModel.publish(coupon);
    }

    @Override
    public void couponEnable(long id, CouponStatus status) {
        mModel.couponEnable(id, status);
    }

    @Override
    public void onSetUpEnable(long id, CouponStatus status) {
        // The id and status are passed to the view unchanged, so the view can tell which coupon
        // changed and to what state.
        mView.onSetUpEnable(id, status);
    }

    @Override
    public void receiveRecord(long id, ReceivingRecordsActivity.CouponUseStatus couponUseStatus, int p) {
        // The parameter is named couponUseStatus here but status in the interface; when
        // forwarding, only the order of the arguments matters.
        mModel.receiveRecord(id, couponUseStatus, p);
    }

    @Override
    public void onPublishSuccess(StoreCouponBean coupon) {
        mView.onPublishSuccess(coupon);
    }

    @Override
    public void onGetReceivingRecordList(BaseListResultBean<ReceiveRecordItem> recordList) {
        mView.onGetReceivingRecordList(recordList);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }
}
