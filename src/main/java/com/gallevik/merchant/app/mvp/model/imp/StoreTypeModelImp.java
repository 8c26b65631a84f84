/*
 * Loads the list of store types from the dictionary endpoint and hands it straight to a view
 * rather than a presenter. Only a successful response reaches the view. A response that is not a
 * success, a failed request, a cancel or a timeout all end with no callback at all, so the view
 * must not wait on one.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.bean.StoreTypeResponseBean;
import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IStoreTypeModel;
import com.gallevik.merchant.app.mvp.view.IStoreTypeView;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class StoreTypeModelImp implements IStoreTypeModel {

    private IStoreTypeView mView;

    public StoreTypeModelImp(IStoreTypeView view) {
        mView = view;
    }

    @Override
    public void getStoreTypeList() {
        RequestParams entity = new RequestParams(HTTP_HOST.Data.DICTIONARY);
        // The dictionary endpoint serves more than one code. "shoptype" selects the store-type
        // entries, and the reply holds them under a field of the same name.
        entity.addParameter("code","shoptype");
        Request.doGet(entity, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    StoreTypeResponseBean responseBean = JSONUtils.Json2Obj(StoreTypeResponseBean.class,response.getData());
                    // Unwraps two levels: the shoptype entry, then its data list. That inner list
                    // is what the view receives.
                    mView.onGetStoreType(responseBean.getShoptype().getData());
                }
            }

            @Override
            public void onError(Throwable e) {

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
