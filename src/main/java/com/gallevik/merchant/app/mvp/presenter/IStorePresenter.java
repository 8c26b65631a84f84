/*
 * Requests store info by id and receives it through onGetStoreInfo.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.StoreInfoBean;

public interface IStorePresenter extends BasePresenter {
    void onGetStoreInfo(StoreInfoBean storeInfo);

    void getStoreInfo(long id);
}
