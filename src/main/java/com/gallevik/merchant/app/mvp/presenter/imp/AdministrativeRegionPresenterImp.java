/*
 * Relays region requests from IAdministrativeRegionView to AdministrativeRegionModelImp, and
 * passes the region bean or error message straight back to the view. It keeps no state besides the
 * view and model references, both set once in the constructor.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.AdministrativeRegionBean;
import com.gallevik.merchant.app.mvp.model.IAdministrativeRegionModel;
import com.gallevik.merchant.app.mvp.model.imp.AdministrativeRegionModelImp;
import com.gallevik.merchant.app.mvp.presenter.IAdministrativeRegionPresenter;
import com.gallevik.merchant.app.mvp.view.IAdministrativeRegionView;

public class AdministrativeRegionPresenterImp implements IAdministrativeRegionPresenter{
    private IAdministrativeRegionView mView;
    private IAdministrativeRegionModel mModel;

    public AdministrativeRegionPresenterImp(IAdministrativeRegionView view) {
        this.mView = view;
        // The model is built after mView is set, so the presenter it receives already has its
        // view.
        this.mModel = new AdministrativeRegionModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onGetRegion(AdministrativeRegionBean region) {
        mView.onGetRegion(region);
    }

    @Override
    public void getRegion() {
        mModel.getRegion();
    }
}
