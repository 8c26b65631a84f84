package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;
import com.gallevik.merchant.app.mvp.model.ISettlementModel;
import com.gallevik.merchant.app.mvp.model.imp.SettlementModelImp;
import com.gallevik.merchant.app.mvp.presenter.ISettlementPresenter;
import com.gallevik.merchant.app.mvp.view.ISettlementView;

/**
 * Relays order, coupon and cash settlement queries to the model and each result to its own view
 * callback.
 */
@SuppressWarnings("all")
public class SettlementPresenterImp implements ISettlementPresenter {

    private ISettlementView mView;
    private ISettlementModel mModel;

    /**
     * View set before building the model with this presenter.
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
    public void onGetCouponSettlement(SettlementCouponBean sSB) {
        mView.onGetCouponSettlement(sSB);
    }

    @Override
    public void onGetCashSettlement(SettlementCashBean sSB) {
        mView.onGetCashSettlement(sSB);
    }

    /**
     * Each query passes its int timeline to the model unchanged, with no range check here.
     */
    @Override
    public void getOrderSettlement(int timeline) {
        mModel.getOrderSettlement(timeline);
    }

    @Override
    public void getCouponSettlement(int timeline) {
        mModel.getCouponSettlement(timeline);
    }

    @Override
    public void getCashSettlement(int timeline) {
        mModel.getCashSettlement(timeline);
    }
}
