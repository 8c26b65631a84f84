/*
 * Requests the work desktop entries and receives them as a list of WorkDeskTopBean.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.WorkDeskTopBean;

import java.util.List;

public interface IWorkDeskTopPresenter extends BasePresenter {
    void getWorkDeskTop();
    void onGetWorkDeskTop(List<WorkDeskTopBean> desktopList);
}
