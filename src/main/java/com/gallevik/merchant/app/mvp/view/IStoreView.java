/*
 * View callback receiving the store's info once it is loaded.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.StoreInfoBean;

public interface IStoreView extends BaseView {
    void onGetStoreInfo(StoreInfoBean bean);
}
