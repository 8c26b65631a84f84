/*
 * Asks an UpdateTokenModelImp to renew the token and passes the new token string to an
 * IUpdateTokenView through onGetNewToken. Unlike the other presenters here, it has no onError
 * method, so no failure path reaches the view through this class.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.mvp.model.IUpdateTokenModel;
import com.gallevik.merchant.app.mvp.model.imp.UpdateTokenModelImp;
import com.gallevik.merchant.app.mvp.presenter.IUpdateTokenPresenter;
import com.gallevik.merchant.app.mvp.view.IUpdateTokenView;

public class UpdateTokenPresenterImp implements IUpdateTokenPresenter {

    private IUpdateTokenView mView;
    private IUpdateTokenModel mModel;

    public UpdateTokenPresenterImp(IUpdateTokenView view) {
        mView = view;
        mModel = new UpdateTokenModelImp(this);
    }

    @Override
    public void updateToken() {
        mModel.updateToken();
    }

    @Override
    public void onGetNewToken(String token) {
        mView.onGetNewToken(token);
    }
}
