/*
 * Requests SMS verification codes and reports the outcome to the presenter. One overload sends the
 * mobile number, a verify value and an SmsType to HTTP_HOST.SMS.SMS_CODE. The other calls
 * HTTP_HOST.Shop.ACCOUNT_CERT with no parameters. Both report success through onGetSMSCode without
 * reading any reply data, and checkSMSAuthCode makes no request at all.
 */
package com.gallevik.merchant.app.mvp.model.imp;

import com.gallevik.merchant.app.http.HTTP_HOST;
import com.gallevik.merchant.app.http.Request;
import com.gallevik.merchant.app.http.Response;
import com.gallevik.merchant.app.http.ResponseCallback;
import com.gallevik.merchant.app.mvp.model.ISMSAuthCodeModel;
import com.gallevik.merchant.app.mvp.presenter.ISMSAuthCodePresenter;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SMSAuthCodeModelImp implements ISMSAuthCodeModel {
    private ISMSAuthCodePresenter authCodePresenter;

    /**
     * Sent as the type parameter of the SMS_CODE request.
     */
    public enum SmsType {
        ShopLogin, // 商铺登陆验证码
        ShopRegister // 商铺注册验证码
    }

    public SMSAuthCodeModelImp(ISMSAuthCodePresenter authCodePresenter) {
        this.authCodePresenter = authCodePresenter;
    }

    @Override
    public void getSMSAuthCode(String phoneNum, String verify, SmsType type) {
        RequestParams params = new RequestParams(HTTP_HOST.SMS.SMS_CODE);
        params.addParameter("verify", verify);
        params.addParameter("mobile", phoneNum);
        params.addParameter("type", type);

        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex) {
            authCodePresenter.onError(ex.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Response res) {
                if (res.isSuccess()) {
                    // Success carries no payload to the presenter, only the fact that isSuccess()
                    // was true.
                    authCodePresenter.onGetSMSCode();
                } else {
                    authCodePresenter.onError(res.getMessage());
                }
            }

            @Override
            public void onTimeOut() {

            }
        });
    }

    @Override
    public void getSMSAuthCode() {
        RequestParams params = new RequestParams(HTTP_HOST.Shop.ACCOUNT_CERT);

        Request.doGet(params, new ResponseCallback<Response>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex) {
                authCodePresenter.onError(ex.getMessage());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(Response res) {

                if (res.isSuccess()) {
                    authCodePresenter.onGetSMSCode();
                } else {
                    authCodePresenter.onError(res.getMessage());
                }
            }

            @Override
            public void onTimeOut() {

            }
        });

    }

    @Override
    public void checkSMSAuthCode() {
        authCodePresenter.onCheckedSMSCode();
    }
}
