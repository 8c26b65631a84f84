package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.http.Security;

/**
 * This does not extend BasePresenter, so it declares its own onError.
 */
public interface ILoginPresenter {
    void getVerCode();

    void doLogin(String phoneNum, String verCode);

    void onLoginSuccess(Security security);

    void onError(String msg);

    void doLoginByPwd(String phoneNum, String password, String verCode);

    void doQuickLogin(String phoneNum, String sign);

    void onQuickLoginSuccess(Security security);

    /**
     * Quick-login failure carries a code as well as a message, unlike onError.
     */
    void onQuickLoginFailed(String code, String msg);
}
