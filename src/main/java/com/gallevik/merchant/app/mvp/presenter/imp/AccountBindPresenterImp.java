/*
 * Connects the account-binding view to AccountBindModelImp: bindAccount goes to the model, and the
 * model's sign results and errors go back to the view unchanged. The presenter holds only these
 * two references and adds no checks, so a null view fails at the first callback.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.WeChatPayBean;
import com.gallevik.merchant.app.mvp.model.IAccountBindModel;
import com.gallevik.merchant.app.mvp.model.imp.AccountBindModelImp;
import com.gallevik.merchant.app.mvp.presenter.IAccountBindPresenter;
import com.gallevik.merchant.app.mvp.view.IAccountBindView;

public class AccountBindPresenterImp implements IAccountBindPresenter{
    private IAccountBindView mView;
    private IAccountBindModel mModel;

    public AccountBindPresenterImp(IAccountBindView mView) {
        this.mView = mView;
        // The model is given this presenter, so it can call the on-callbacks below.
        this.mModel = new AccountBindModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void bindAccount(int type, String authCode) {
        mModel.bindAccount(type, authCode);
    }

    @Override
    public void onWeChatSignSuccess(WeChatPayBean wxSign) {
        mView.onWeChatSignSuccess(wxSign);
    }

    @Override
    public void onAliPaySignSuccess(String aliSign) {
        mView.onAliPaySignSuccess(aliSign);
    }
}
