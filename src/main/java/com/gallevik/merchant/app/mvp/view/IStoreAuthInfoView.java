/*
 * View callbacks for store authentication: the loaded detail info, and success of updating the
 * basic info or the authentication info.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.StoreAuthDetailInfo;

public interface IStoreAuthInfoView extends BaseView {
    void onGetStoreAuthInfo(StoreAuthDetailInfo storeAuthInfo);

    void onUpdateBasicInfoSuccess();

    void onUpdateStoreAuthInfoSuccess();
}
