/*
 * Passes a ten-field registration form from a view to a RegistModelImp and relays the outcome
 * back: a Security object on success or a message on error.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.http.Security;
import com.gallevik.merchant.app.mvp.model.IRegistModel;
import com.gallevik.merchant.app.mvp.model.imp.RegistModelImp;
import com.gallevik.merchant.app.mvp.presenter.IRegistPresenter;
import com.gallevik.merchant.app.mvp.view.IRegistView;

public class RegistPresenterImp implements IRegistPresenter {

    private IRegistView mView;
    private IRegistModel mModel;

    public RegistPresenterImp(IRegistView view) {
        this.mView = view;
        mModel = new RegistModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onRegistSuccess(Security user) {
        mView.onRegistSuccess(user);
    }

    /**
     * All ten strings, including pwd and pwdConfirm, go to the model in the same order with no
     * comparison or emptiness check, so matching the two passwords is not done in this class.
     */
    @Override
    public void regist(String username, String pwd, String pwdConfirm, String phoneNum, String verCode, String storeName,
                       String area, String address, String position, String type) {
        mModel.regist(username, pwd, pwdConfirm, phoneNum, verCode, storeName, area, address, position, type);
    }
}
