/*
 * Routes biz-management actions from the view to BizMangeModelImp and relays the model's results
 * back. Listing, adding, setting details and switching enabled state each pass their arguments to
 * the model unchanged. Each matching success or failure callback calls one view method with the
 * same meaning. Enable and disable outcomes are reported through four separate callbacks rather
 * than one callback with a flag.
 */
package com.gallevik.merchant.app.mvp.presenter.imp;

import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.mvp.model.IBizMangeModel;
import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;
import com.gallevik.merchant.app.mvp.presenter.IBizMangePresenter;
import com.gallevik.merchant.app.mvp.view.IBizMangeView;

import java.util.List;

public class BizMangePresenterImp implements IBizMangePresenter{
    private IBizMangeView mView;
    private IBizMangeModel mModel;

    public BizMangePresenterImp(IBizMangeView mView) {
        this.mView = mView;
        // The model is created after mView is stored, and it is given this presenter so it can
        // call the callbacks below.
        mModel = new BizMangeModelImp(this);
    }

    @Override
    public void onError(String msg) {
        mView.onError(msg);
    }

    @Override
    public void getMyBizList(BizMangeModelImp.BizStatus status) {
        mModel.getMyBizList(status);
    }

    @Override
    public void onGetMyBizList(List<BizInfoBean> bizList) {
        mView.onGetMyBizList(bizList);
    }

    @Override
    public void addBiz(long bizId, String biz) {
        mModel.addBiz(bizId, biz);
    }

    @Override
    public void onAddBizSuccess() {
        mView.onAddSuccess();
    }

    @Override
    public void deleteBiz() {

    }

    @Override
    public void setBiz(long id, String serviceDay, String serviceTime, String payType, String marketPrice,
                       String shopPrice, String biz) {
        // All seven values go to the model in the same order as declared; the prices, day and time
        // stay strings at this point.
        mModel.setBiz(id, serviceDay, serviceTime, payType, marketPrice, shopPrice, biz);
    }

    @Override
    public void setBizSuccess() {
        mView.setBizSuccess();
    }

    @Override
    public void setBizSwitch(long id, boolean isEnable) {
        mModel.setBizSwitch(id, isEnable);
    }

    @Override
    public void onBizEnableSuccess() {
        mView.onBizEnableSuccess();
    }

    @Override
    public void onBizDisEnableSuccess() {
        mView.onBizDisEnableSuccess();
    }

    @Override
    public void onBizEnableFailed() {
        mView.onBizEnableFailed();
    }

    @Override
    public void onBizDisEnableFailed() {
        mView.onBizDisEnableFailed();
    }
}
