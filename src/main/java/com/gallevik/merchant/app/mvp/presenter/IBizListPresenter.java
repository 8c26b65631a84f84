/*
 * Requests the biz list and receives it through onGeBizList; the onError its implementation needs
 * is inherited from BaseView.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.BizListBean;
import com.gallevik.merchant.app.mvp.view.BaseView;

public interface IBizListPresenter extends BaseView {

    void getBizList();

    void onGeBizList(BizListBean bizlist);
}
