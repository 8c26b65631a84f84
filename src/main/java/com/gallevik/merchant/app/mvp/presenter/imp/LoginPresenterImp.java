/*
 * Sits between a login view and a LoginModelImp: login requests by SMS code, by meta seed or by
 * user name and password go straight to the model, and the success, failure and error callbacks go
 * straight to the view. The presenter keeps no state beyond the two references and performs no
 * validation or transformation of what passes through it.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.ILoginModel;
import com.gallevik.merchant.app.mvp.model.imp.LoginModelImp;
import com.gallevik.merchant.app.mvp.presenter.ILoginPresenter;
import com.gallevik.merchant.app.mvp.view.IloginView;

/**
 * 登录的P
 */
public class LoginPresenterImp implements ILoginPresenter {

    private IloginView loginView;
    private ILoginModel loginModel;

    /**
     * The view is stored before the model is built, because the model is handed this presenter and
     * any callback it makes is forwarded through loginView.
     */
    public LoginPresenterImp(IloginView loginView) {
        this.loginView = loginView;
        this.loginModel = new LoginModelImp(this);
    }

    @Override
    public void doLogin(String phoneNum, String smsCode) {
        loginModel.doLogin(phoneNum, smsCode);
    }

    @Override
    public void onLoginSuccess(Security security) {
        loginView.onLoginSuccess(security);
    }

    @Override
    public void getVerCode() {

    }

    /**
     * Quick login sends the session's meta seed instead of an SMS code.
     */
    @Override
    public void doQuickLogin(String metaSeed, String mobile) {
        loginModel.doQucikLogin(metaSeed, mobile);
    }

    @Override
    public void onQuickLoginSuccess(Security security) {
        loginView.onQuickLoginSuccess(security);
    }

    @Override
    public void doLoginByPwd(String userName, String verCode, String pwd) {
        loginModel.doLoginByPwd(userName, verCode, pwd);
    }

    /**
     * Passes the code and the message to the view unchanged; this presenter does not interpret them.
     */
    @Override
    public void onQuickLoginFailed(String errorCode, String msg) {
        loginView.onQuickLoginFailed(errorCode, msg);
    }

    @Override
    public void onError(String errorMsg) {
        loginView.onError(errorMsg);
    }

}
