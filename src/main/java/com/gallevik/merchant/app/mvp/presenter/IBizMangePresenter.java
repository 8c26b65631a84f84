/*
 * Groups the biz-management requests (listing by status, adding, setting details and switching
 * enabled state) with the callbacks that report their results. In BizMangePresenterImp each
 * request goes to BizMangeModelImp, and each callback goes to the view.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.BizInfoBean;
import com.gallevik.merchant.app.mvp.model.imp.BizMangeModelImp;

import java.util.List;

public interface IBizMangePresenter extends BasePresenter {
    void getMyBizList(BizMangeModelImp.BizStatus status);
    void onGetMyBizList(List<BizInfoBean> bizList);

    void addBiz(long bizId, String biz);
    void onAddBizSuccess();

    void deleteBiz();

    void setBiz(long id, String serviceDay, String serviceTime, String payType, String marketPrice,
                String shopPrice, String biz);
    void setBizSuccess();

    void setBizSwitch(long id, boolean isEnable);
    void onBizEnableSuccess();
    void onBizDisEnableSuccess();
    void onBizEnableFailed();
    void onBizDisEnableFailed();
}
