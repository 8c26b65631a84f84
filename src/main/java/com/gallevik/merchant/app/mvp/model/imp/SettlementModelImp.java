/*
 * Loads paged settlement records from three endpoints under HTTP_HOST.Shop.Settlement: ORDER,
 * COUPON and OFFLINE. Each method sends the page number p and its own fixed sort string as a GET,
 * parses the reply data into its own bean, and hands that bean to the matching presenter callback.
 * Server failures and transport errors from all three share the single onError callback, so the
 * presenter cannot tell from it which list failed.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.SettlementCashBean;
import com.gallevik.merchant.app.bean.SettlementCouponBean;
import com.gallevik.merchant.app.bean.SettlementOrderBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.ISettlementModel;
import com.gallevik.merchant.app.mvp.presenter.ISettlementPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SettlementModelImp implements ISettlementModel {
    /**
     * Shared by all three requests. Replies reach it with no record of which page was asked for.
     */
    private ISettlementPresenter mPresenter;

    public SettlementModelImp(ISettlementPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getOrderSettlement(int p) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Settlement.ORDER);
        params.addParameter("p", p);
        // Sorted on cleDate, using the same leading-minus form as the other two requests.
        params.addParameter("sort", "-cleDate");

        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable ex) {
                mPresenter.onError(ex.getMessage());
            }

            // Timeout, cancel and finish are no-ops, so only a parsed bean or an error message
            // ever reaches the presenter.
            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    SettlementOrderBean settlement = JSONUtils.Json2Obj(SettlementOrderBean.class, response.getData());
                    mPresenter.onGetOrderSettlement(settlement);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getCouponSettlement(int p) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Settlement.COUPON);
        params.addParameter("p", p);
        // Two sort keys in one value, joined by a bar: NORMAL_CLEAN_TIME first, then
        // INVOICE_CLEAN_TIME, each with the minus prefix.
        params.addParameter("sort", "-NORMAL_CLEAN_TIME|-INVOICE_CLEAN_TIME");

        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable ex) {
                mPresenter.onError(ex.getMessage());
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // A good reply is parsed as SettlementCouponBean and goes to
                    // onGetCouponSettlement. Each of the three methods has its own bean type and
                    // callback.
                    SettlementCouponBean settlement = JSONUtils.Json2Obj(SettlementCouponBean.class, response.getData());
                    mPresenter.onGetCouponSettlement(settlement);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getCashSettlement(int p) {
        // Reads the OFFLINE endpoint even though the method and bean are named for cash. The
        // result is parsed as SettlementCashBean and goes to onGetCashSettlement.
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Settlement.OFFLINE);
        params.addParameter("p", p);
        // Sorted on orderTime with the same minus prefix as the other two settlement lists.
        params.addParameter("sort", "-orderTime");

        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable ex) {
                mPresenter.onError(ex.getMessage());
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    SettlementCashBean settlement = JSONUtils.Json2Obj(SettlementCashBean.class, response.getData());
                    mPresenter.onGetCashSettlement(settlement);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
