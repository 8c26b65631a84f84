/*
 * Presenter that receives the registration form and is told of success with the login result.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.http.Security;

public interface IRegistPresenter extends BasePresenter {
    void regist(String username, String pwd, String pwdConfirm, String phoneNum, String verCode, String storeName, String area, String address, String position, String type);

    void onRegistSuccess(Security security);
}
