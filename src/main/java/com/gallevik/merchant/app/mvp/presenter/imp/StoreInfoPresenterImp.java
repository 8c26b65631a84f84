/*
 * Loads and updates a store's authentication details through a StoreInfoModelImp on behalf of an
 * IStoreAuthInfoView. It reads the full StoreAuthDetailInfo, writes it back together with an
 * InfoType, or writes only the BasicInfoBean section; each kind of write has its own argument-free
 * success callback, and errors arrive as a message.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.mvp.model.IStoreInfoModel;
import com.gallevik.merchant.app.mvp.model.imp.StoreInfoModelImp;
import com.gallevik.merchant.app.mvp.presenter.IStoreAuthPresenter;
import com.gallevik.merchant.app.mvp.view.IStoreAuthInfoView;

public class StoreInfoPresenterImp implements IStoreAuthPresenter {

    private IStoreAuthInfoView mView;
    private IStoreInfoModel mModel;

    public StoreInfoPresenterImp(IStoreAuthInfoView view) {
        mView = view;
        mModel = new StoreInfoModelImp(this);
    }

    @Override
    public void onError(String errMsg) {
        mView.onError(errMsg);
    }

    @Override
    public void getStoreAuthInfo() {
        mModel.getStoreAuthInfo();
    }

    @Override
    public void onGetStoreAuthInfo(StoreAuthDetailInfo info) {
        mView.onGetStoreAuthInfo(info);
    }

    /**
     * info and type are passed on together; this class does not check that the info object fits
     * the chosen type.
     */
    @Override
    public void updateStoreAuthInfo(StoreAuthDetailInfo info, StoreInfoModelImp.InfoType type) {
        mModel.updateStoreAuthInfo(info,type);
    }

    @Override
    public void onUpdateStoreAuthInfoSuccess() {
        mView.onUpdateStoreAuthInfoSuccess();
    }

    @Override
    public void updateBasicInfo(StoreAuthDetailInfo.BasicInfoBean basicInfoBean) {
        mModel.updateBasicInfo(basicInfoBean);
    }

    @Override
    public void onUpdateBasicInfoSuccess() {
        mView.onUpdateBasicInfoSuccess();
    }
}
