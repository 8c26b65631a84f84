/*
 * Starts a version check and receives the resulting VersionBean through onCheckVersionFinish.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.VersionBean;

public interface ICheckVersionPresenter extends BasePresenter {
    void checkVersion();

    void onCheckVersionFinish(VersionBean version);
}
