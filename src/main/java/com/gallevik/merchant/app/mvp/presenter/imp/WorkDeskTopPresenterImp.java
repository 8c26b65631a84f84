/*
 * Requests the workdesk entries from a WorkDeskTopModleImp and hands the resulting list of
 * WorkDeskTopBean items, or an error message, to an IWorkDeskTopView.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.WorkDeskTopBean;
import com.gallevik.merchant.app.mvp.model.IWorkDeskTopModel;
import com.gallevik.merchant.app.mvp.model.imp.WorkDeskTopModleImp;
import com.gallevik.merchant.app.mvp.presenter.IWorkDeskTopPresenter;
import com.gallevik.merchant.app.mvp.view.IWorkDeskTopView;

import java.util.List;

public class WorkDeskTopPresenterImp implements IWorkDeskTopPresenter {

    private IWorkDeskTopView mView;
    private IWorkDeskTopModel mModel;

    /**
     * mView is stored first and only then is the model built with this presenter, so callbacks
     * that arrive through the model find the view already set.
     */
    public WorkDeskTopPresenterImp(IWorkDeskTopView mView) {
        this.mView = mView;
        mModel = new WorkDeskTopModleImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void onGetWorkDeskTop(List<WorkDeskTopBean> list) {
        mView.onGetWorkDeskTop(list);
    }

    @Override
    public void getWorkDeskTop() {
        mModel.getWorkDeskTop();
    }
}
