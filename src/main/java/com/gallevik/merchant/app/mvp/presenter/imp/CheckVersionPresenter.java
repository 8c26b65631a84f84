/*
 * Passes a version-check request to CheckVersionModelImp and returns the VersionBean or error
 * message to the view unchanged; it keeps no state beyond the two references.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.VersionBean;
import com.gallevik.merchant.app.mvp.model.ICheckVersionModel;
import com.gallevik.merchant.app.mvp.model.imp.CheckVersionModelImp;
import com.gallevik.merchant.app.mvp.presenter.ICheckVersionPresenter;
import com.gallevik.merchant.app.mvp.view.ICheckVersionView;

public class CheckVersionPresenter implements ICheckVersionPresenter{
    private ICheckVersionView mView;
    private ICheckVersionModel mModel;

    public CheckVersionPresenter(ICheckVersionView mView) {
        this.mView = mView;
        // The model is given this presenter, so it can report through onCheckVersionFinish or
        // onError.
        this.mModel = new CheckVersionModelImp(this);
    }


    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onCheckVersionFinish(VersionBean version) {
        mView.onCheckVersionFinish(version);
    }

    @Override
    public void checkVersion() {
        mModel.checkVersion();
    }
}
