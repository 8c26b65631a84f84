/*
 * View callback that receives the administrative region data a presenter loaded.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.AdministrativeRegionBean;

public interface IAdministrativeRegionView extends BaseView{
    void onGetRegion(AdministrativeRegionBean bean);
}
