/*
 * Submits a shop registration as one POST to HTTP_HOST.User.REGIST. On success the reply data is
 * parsed as a Security object and passed to onRegistSuccess. A failed reply or a transport error
 * goes to onError as a message string, and timeouts and cancels produce no callback.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.IRegistModel;
import com.gallevik.merchant.app.mvp.presenter.IRegistPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class RegistModelImp implements IRegistModel {
    private IRegistPresenter mPresenter;

    public RegistModelImp(IRegistPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void regist(String uname, String pwd, String confirm, String mobile, String sms, String shopName, String area, String address, String position, String type) {
        RequestParams params = new RequestParams(HTTP_HOST.User.REGIST);
        params.addParameter("username", uname);
        params.addParameter("passwd", pwd);
        params.addParameter("confirm", confirm);
        params.addParameter("mobile", mobile);
        params.addParameter("smscode", sms);
        params.addParameter("shopname", shopName);
        params.addParameter("area", area);
        params.addParameter("address", address);
        params.addParameter("position", position);
        params.addParameter("type", type);
        Request.doPost(params, new ResponseCallback<Response>() {
            @Override
            public void onSuccess(Response response) {
                if (response.isSuccess()) {
                    // The registration reply's data is parsed into a Security object, and the
                    // presenter receives that object rather than the raw Response.
                    Security security = JSONUtils.Json2Obj(Security.class, response.getData());
                    mPresenter.onRegistSuccess(security);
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
                // Throwable.getMessage() may be null, so the presenter can receive a null message
                // here.
                mPresenter.onError(e.getMessage());
            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
