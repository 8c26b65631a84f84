/*
 * Sends the three login variants to one endpoint, User.LOGIN, differing only in the fields and
 * header sent. All results go to the presenter held from construction. doLogin puts an SMS code in
 * the password field. doLoginByPwd sends a password plus a "verify" code. doQucikLogin sends only
 * the mobile number with a session seed header. A successful reply's data is parsed into a
 * Security object and handed over. Quick login has its own success and failure callbacks, and its
 * failure callback carries the server's error code.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.ILoginModel;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.utils.JSONUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class LoginModelImp implements ILoginModel {

    /**
     * Target of all login callbacks. It is assigned once and never null-checked.
     */
    private ILoginPresenter loginPresenter;

    public LoginModelImp(ILoginPresenter loginPresenter) {
        this.loginPresenter = loginPresenter;
    }

    @Override
    public void getVerCode() {
    }

    @Override
    public void doLogin(String phoneNum, String smsCode) {
        // SMS login uses the same endpoint as password login. The code is sent in the "password"
        // field.
        RequestParams params=new RequestParams(HTTP_HOST.User.LOGIN);
        params.addParameter("username",phoneNum);
        params.addParameter("password",smsCode);
        // This and doLoginByPwd call the three-argument doPost with false, while quick login uses
        // the two-argument form.
        Request.doPost(params, false, new ResponseCallback<Response>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Response res) {
                        if (res.isSuccess()) {
                            // The reply data is parsed into a Security object, which is passed to
                            // the presenter as the login result.
                            Security sec = JSONUtils.Json2Obj(Security.class, res.getData());
                            loginPresenter.onLoginSuccess(sec);


                        } else {
                           loginPresenter.onError(res.getMessage());
                        }

                    }

                    @Override
                    public void onTimeOut() {


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // getMessage() may be null for exceptions without a message.
                        loginPresenter.onError(throwable.getMessage());

                    }
                }
        );


    }

    @Override
    public void doLoginByPwd(String phoneNum, String verCode, String pwd) {
        RequestParams params=new RequestParams(HTTP_HOST.User.LOGIN);
        params.addParameter("username",phoneNum);
        params.addParameter("password",pwd);
        params.addParameter("verify", verCode);
        Request.doPost(params, false, new ResponseCallback<Response>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Response res) {
                        if (res.isSuccess()) {
                            // Parsed into Security exactly as in doLogin, so both login paths give
                            // the presenter the same type.
                            Security sec = JSONUtils.Json2Obj(Security.class, res.getData());
                            loginPresenter.onLoginSuccess(sec);


                        } else {
                            loginPresenter.onError(res.getMessage());
                        }

                    }

                    @Override
                    public void onTimeOut() {


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loginPresenter.onError(throwable.getMessage());

                    }
                }
        );
    }

    @Override
    public void doQucikLogin(String metaSeed, String mobile) {
        RequestParams params=new RequestParams(HTTP_HOST.User.LOGIN);
        params.addParameter("username", mobile);
        params.addHeader("CHH-Session-Seed", metaSeed);
        Request.doPost(params, new ResponseCallback<Response>() {
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onSuccess(Response res) {
                        if (res.isSuccess()) {
                            Security user=JSONUtils.Json2Obj(Security.class, res.getData());
                            // Success goes to the separate onQuickLoginSuccess, so the presenter
                            // can treat quick login differently from the other two paths.
                            loginPresenter.onQuickLoginSuccess(user);

                        } else {
                            // Unlike the other paths, a server failure here forwards the error
                            // code together with the message, letting the presenter act on
                            // specific codes.
                            loginPresenter.onQuickLoginFailed(res.getErrorCode(), res.getMessage());

                        }

                    }

                    @Override
                    public void onTimeOut() {


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Transport errors still go to the shared onError, not onQuickLoginFailed.
                        loginPresenter.onError(throwable.getMessage());

                    }
                }
        );

    }
}
