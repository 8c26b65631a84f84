/*
 * Fetches one store's details by its sid with a GET request and parses the data into a
 * StoreInfoBean for the presenter. A response that is not a success passes the server's message to
 * onError. A failed request passes the exception's message instead. Cancel, timeout and finish
 * events are ignored.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IStoreModel;
import com.gallevik.merchant.app.mvp.presenter.IStorePresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class StoreModelImp implements IStoreModel{

    private IStorePresenter mPresenter;

    public StoreModelImp(IStorePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getStoreInfo(long sid) {
        RequestParams entity = new RequestParams(HTTP_HOST.Info.STORE_INFO);
        // The sid is the only parameter sent, so it alone selects which store the server returns.
        entity.addParameter("sid",sid);
        Request.doGet(entity, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()) {
                    StoreInfoBean storeInfo = JSONUtils.Json2Obj(StoreInfoBean.class, response.getData());
                    mPresenter.onGetStoreInfo(storeInfo);
                }else{
                    mPresenter.onError(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
