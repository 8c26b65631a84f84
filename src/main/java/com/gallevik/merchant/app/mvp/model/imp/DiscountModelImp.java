/*
 * Wraps the discount endpoints (list, add, modify, cancel) as asynchronous HTTP calls whose
 * outcomes go to the presenter held from construction. Each method copies its arguments into
 * RequestParams, fires the request and returns immediately. The anonymous callback then calls a
 * success method on the presenter or its onError with the server or exception message. Only
 * getDiscountList passes data back. The add, update and cancel callbacks signal completion without
 * reading the reply body.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.DiscountInfoBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IDiscountModel;
import com.gallevik.merchant.app.mvp.presenter.IDiscountPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DiscountModelImp implements IDiscountModel {

    /**
     * Target of every callback in this class. It is assigned once, with no null check.
     */
    private IDiscountPresenter mPresenter;

    public DiscountModelImp(IDiscountPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getDiscountList(long sid) {
        RequestParams params = new RequestParams(HTTP_HOST.Discount.LIST);
        // The "active" filter is the constant "All" on every call.
        params.addParameter("active", "All");
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // Json2List is given the array class DiscountInfoBean[].class, so the data is
                    // read as a JSON array of discount objects and handed over as a List.
                    List<DiscountInfoBean> list = JSONUtils.Json2List(response.getData(), DiscountInfoBean[].class);
                    mPresenter.onGetDiscountList(list);
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure reaches the presenter through the same onError as a
                // server-side rejection, so the presenter cannot tell the two apart.
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void addDiscount(String title, String limit, String scope, String mode, String value, String begin, String end) {
        RequestParams params = new RequestParams(HTTP_HOST.Discount.ADD);
        params.addParameter("title", title);
        params.addParameter("limit", limit);
        params.addParameter("scope", scope);
        params.addParameter("mode", mode);
        params.addParameter("value", value);
        params.addParameter("begin", begin);
        params.addParameter("end", end);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // addSuccess carries nothing from the reply, so the presenter must reload the
                    // list to see the new discount.
                    mPresenter.addSuccess();
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void updateDiscount(int did, String title, String limit, String scope, String mode, String value, String begin, String end) {
        // Sends the same fields as addDiscount plus "id".
        RequestParams params = new RequestParams(HTTP_HOST.Discount.MODIFY);
        // The id travels as an int here, while cancelDiscount takes its id as a String.
        params.addParameter("id", did);
        params.addParameter("title", title);
        params.addParameter("limit", limit);
        params.addParameter("scope", scope);
        params.addParameter("mode", mode);
        params.addParameter("value", value);
        params.addParameter("begin", begin);
        params.addParameter("end", end);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // As with add, success is only signalled and the reply data is not parsed.
                    mPresenter.updateSuccess();
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void cancelDiscount(String id) {
        // The id string is forwarded as given.
        RequestParams params = new RequestParams(HTTP_HOST.Discount.CANCEL);
        params.addParameter("id", id);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // cancelSuccess carries no data, so any removal from the displayed list is
                    // left to the presenter.
                    mPresenter.cancelSuccess();
                } else {
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
