/*
 * Drives login by verification code, by password or by quick login, with success callbacks that
 * carry a Security object. It declares onError itself rather than inheriting it from
 * BasePresenter.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.http.Security;

public interface ILoginPresenter {
    void getVerCode();

    void doLogin(String phoneNum, String verCode);

    void onLoginSuccess(Security security);

    void onError(String msg);

    void doLoginByPwd(String phoneNum, String verCode, String password);

    void doQuickLogin(String metaSeed, String mobile);

    void onQuickLoginSuccess(Security security);

    void onQuickLoginFailed(String code, String msg);
}
