/*
 * Requests region data with getRegion and receives the result through onGetRegion, and errors
 * through onError.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.AdministrativeRegionBean;

public interface IAdministrativeRegionPresenter extends BasePresenter {
    void getRegion();

    void onGetRegion(AdministrativeRegionBean region);
}
