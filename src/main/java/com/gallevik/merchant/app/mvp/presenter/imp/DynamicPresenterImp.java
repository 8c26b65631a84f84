/*
 * Passes dynamic list, detail and join requests to DynamicModelImp, and forwards the list, the
 * detail, join success and errors to the view. Status and p for the list, and prmtId for detail
 * and join, go to the model unchanged.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.global.DynamicStatus;
import com.gallevik.merchant.app.mvp.model.IDynamicModel;
import com.gallevik.merchant.app.mvp.model.imp.DynamicModelImp;
import com.gallevik.merchant.app.mvp.presenter.IDynamicPresenter;
import com.gallevik.merchant.app.mvp.view.IDynamicView;

public class DynamicPresenterImp implements IDynamicPresenter{
    private IDynamicView mView;
    private IDynamicModel mModel;

    public DynamicPresenterImp(IDynamicView mView) {
        this.mView = mView;
        // The model is handed this presenter as the target for the on-callbacks below.
        mModel = new DynamicModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void getDynamicList(DynamicStatus status, int p) {
        mModel.getDynamicList(status, p);
    }

    @Override
    public void getDynamicDetail(long prmtId) {
        mModel.getDynamicDetail(prmtId);
    }

    @Override
    public void onGetDynamicList(BaseListResultBean<DynamicBean> dynamicList) {
        // The BaseListResultBean is handed over as it is, with no merging with lists delivered
        // earlier.
        mView.onGetDynamicList(dynamicList);
    }

    @Override
    public void onGetDynamicDetail(DynamicBean bean) {
        mView.onGetDynamicDetail(bean);
    }

    @Override
    public void join(long prmtId) {
        mModel.join(prmtId);
    }

    @Override
    public void quit(long prmtId) {

    }

    @Override
    public void onJoinSuccess() {
        mView.onJoinSuccess();
    }

    @Override
    public void onQuitSuccess() {

    }
}
