/*
 * View callback receiving the list of WorkDeskTopBean entries after they are loaded.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.WorkDeskTopBean;

import java.util.List;

public interface IWorkDeskTopView extends BaseView{
    void onGetWorkDeskTop(List<WorkDeskTopBean> list);
}
