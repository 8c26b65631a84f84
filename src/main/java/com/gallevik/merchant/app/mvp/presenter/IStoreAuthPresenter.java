/*
 * Reads a store's authentication details and writes them back, either whole with an InfoType
 * selector or only the basic-info part, and reports each kind of write through its own success
 * callback.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;
import com.gallevik.merchant.app.mvp.model.imp.StoreInfoModelImp;

public interface IStoreAuthPresenter extends BasePresenter {
    void getStoreAuthInfo();

    void onGetStoreAuthInfo(StoreAuthDetailInfo storeAuthDetailInfo);

    void updateStoreAuthInfo(StoreAuthDetailInfo storeAuthDetailInfo, StoreInfoModelImp.InfoType type);

    void onUpdateStoreAuthInfoSuccess();

    void onUpdateBasicInfoSuccess();

    void updateBasicInfo(StoreAuthDetailInfo.BasicInfoBean basicInfoBean);
}
