/*
 * Wraps the shop "dynamic" endpoints (paged list, detail, join and quit, keyed by prmtId) as
 * asynchronous HTTP calls reporting to the presenter from the constructor. Each method sends its
 * request and returns. The callback converts a successful reply with a new Gson instance and
 * passes it on, or sends the server or exception message to onError. join and quit only signal
 * success. list and detail parse the reply data into DynamicBean objects.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.global.DynamicStatus;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IDynamicModel;
import com.gallevik.merchant.app.mvp.presenter.IDynamicPresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class DynamicModelImp implements IDynamicModel {

    /**
     * Receives every callback from this model. It is set once and not null-checked.
     */
    private IDynamicPresenter mPresenter;

    public DynamicModelImp(IDynamicPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void getDynamicList(DynamicStatus status, int page) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Dynamic.LIST);
        // The DynamicStatus enum is handed to addParameter as the value itself.
        params.addParameter("status", status);
        params.addParameter("p", page);
        // The page size is fixed at 10 items per page, so page p covers items 10*(p-1)+1 to 10*p
        // if numbering starts at 1.
        params.addParameter("len", 10);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // A fresh Gson is built per response. The TypeToken preserves the generic
                    // argument DynamicBean, which erasure would otherwise lose.
                    BaseListResultBean<DynamicBean> result = new Gson().fromJson(response.getData(),
                            new TypeToken<BaseListResultBean<DynamicBean>>(){ }.getType());
                    mPresenter.onGetDynamicList(result);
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
    public void getDynamicDetail(long prmtId) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Dynamic.DETAIL);
        params.addParameter("prmtId", prmtId);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The failure branch is tested first here, but the outcome matches the other
                // methods: a failure goes to onError, otherwise the parsed data goes on.
                if (!response.isSuccess()) {
                    mPresenter.onError(response.getMessage());
                } else {
                    // The data is parsed straight into one DynamicBean, so it must be a single
                    // JSON object rather than a list.
                    mPresenter.onGetDynamicDetail(new Gson().fromJson(response.getData(), DynamicBean.class));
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
    public void join(long prmtId) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Dynamic.JOIN);
        params.addParameter("prmtId", prmtId);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (!response.isSuccess()) {
                    mPresenter.onError(response.getMessage());
                } else {
                    // Only a success signal is given. The reply body is ignored, so any state
                    // change is left to the presenter.
                    mPresenter.onJoinSuccess();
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
    public void quit(long prmtId) {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.Dynamic.QUIT);
        params.addParameter("prmtId", prmtId);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }

            @Override
            public void onSuccess(Response response) {
                if (!response.isSuccess()) {
                    mPresenter.onError(response.getMessage());
                } else {
                    // Only a success signal is given, and the reply body is ignored.
                    mPresenter.onQuitSuccess();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
