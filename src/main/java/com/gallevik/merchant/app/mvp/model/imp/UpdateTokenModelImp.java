/*
 * Asks the refresh-token endpoint for a new token with a bare GET that carries no parameters. On a
 * successful response the payload goes to the presenter. Every other outcome, whether a failed
 * response, an error, a cancel or a timeout, produces no callback.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.IUpdateTokenModel;
import com.gallevik.merchant.app.mvp.presenter.IUpdateTokenPresenter;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class UpdateTokenModelImp implements IUpdateTokenModel {

    private IUpdateTokenPresenter mPresenter;

    public UpdateTokenModelImp(IUpdateTokenPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateToken() {
        RequestParams params = new RequestParams(HTTP_HOST.Token.REFRESH_TOKEN);
        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if(response.isSuccess()){
                    // The data field is passed through as it stands, with no JSON parsing. Other
                    // models in this package parse their data; this one treats the payload itself
                    // as the token.
                    mPresenter.onGetNewToken(response.getData());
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
