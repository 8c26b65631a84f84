/*
 * Forwards getBizList to BizListModelImp and hands the resulting BizListBean or error message to
 * the view.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.mvp.model.IBizListModel;
import com.gallevik.merchant.app.mvp.model.imp.BizListModelImp;
import com.gallevik.merchant.app.mvp.presenter.IBizListPresenter;
import com.gallevik.merchant.app.mvp.view.IBizListView;

public class BizListPresenterImp implements IBizListPresenter{
    private IBizListView mView;
    private IBizListModel mModel;

    public BizListPresenterImp(IBizListView view) {
        this.mView = view;
        // The model is given this presenter so it can report through onGeBizList and onError.
        this.mModel = new BizListModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    /**
     * The callback keeps the interface's name onGeBizList and forwards to the view's onGetBizList.
     */
    @Override
    public void onGeBizList(BizListBean bizlist) {
        mView.onGetBizList(bizlist);
    }

    @Override
    public void getBizList() {
        mModel.getBizList();
    }
}
