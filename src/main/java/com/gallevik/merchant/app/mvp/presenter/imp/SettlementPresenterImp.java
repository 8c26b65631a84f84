/*
 * Fetches three kinds of paged settlement records, for orders, coupons and cash, through a
 * SettlementModelImp and delivers each to an ISettlementView through its own callback. Each get…
 * method has a matching onGet… method that takes that kind's bean, and any failure is passed on as
 * a message through onError. The presenter holds only the view and model references.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;
import com.gallevik.merchant.app.mvp.model.ISettlementModel;
import com.gallevik.merchant.app.mvp.model.imp.SettlementModelImp;
import com.gallevik.merchant.app.mvp.presenter.ISettlementPresenter;
import com.gallevik.merchant.app.mvp.view.ISettlementView;

/**
 * Turns off all compiler warnings for the class.
 */
@SuppressWarnings("all")
public class SettlementPresenterImp implements ISettlementPresenter {

    private ISettlementView mView;
    private ISettlementModel mModel;

    /**
     * The view is set before the model that receives this presenter is created.
     */
    public SettlementPresenterImp(ISettlementView view) {
        mView = view;
        mModel = new SettlementModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onGetOrderSettlement(SettlementOrderBean settlementBean) {
        mView.onGetOrderSettlement(settlementBean);
    }

    @Override
    public void onGetCouponSettlement(SettlementCouponBean settlementBean) {
        mView.onGetCouponSettlement(settlementBean);
    }

    @Override
    public void onGetCashSettlement(SettlementCashBean settlementBean) {
        mView.onGetCashSettlement(settlementBean);
    }

    /**
     * Each query passes its int page to the model unchanged, with no range check here.
     */
    @Override
    public void getOrderSettlement(int page) {
        mModel.getOrderSettlement(page);
    }

    @Override
    public void getCouponSettlement(int page) {
        mModel.getCouponSettlement(page);
    }

    @Override
    public void getCashSettlement(int page) {
        mModel.getCashSettlement(page);
    }
}
