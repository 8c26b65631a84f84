/*
 * Looks up one store's information through a StoreModelImp and hands the resulting StoreInfoBean,
 * or an error message, to an IStoreView.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.StoreInfoBean;
import com.gallevik.merchant.app.mvp.model.IStoreModel;
import com.gallevik.merchant.app.mvp.model.imp.StoreModelImp;
import com.gallevik.merchant.app.mvp.presenter.IStorePresenter;
import com.gallevik.merchant.app.mvp.view.IStoreView;

/**
 * 店铺
 */

public class StorePresenterImp implements IStorePresenter {

    private IStoreView mView;
    private IStoreModel mModel;

    public StorePresenterImp(IStoreView view) {
        mView = view;
        mModel = new StoreModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    /**
     * The long sid is forwarded as given; zero or negative values are not checked here.
     */
    @Override
    public void getStoreInfo(long sid) {
        mModel.getStoreInfo(sid);
    }

    @Override
    public void onGetStoreInfo(StoreInfoBean info) {
        mView.onGetStoreInfo(info);
    }
}
