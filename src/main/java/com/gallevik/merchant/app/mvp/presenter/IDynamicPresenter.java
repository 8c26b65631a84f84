/*
 * Loads dynamic lists filtered by DynamicStatus, loads one entry's detail by prmtId, and joins or
 * quits an entry, each with its own result callback.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;
import com.gallevik.merchant.app.global.DynamicStatus;

public interface IDynamicPresenter extends BasePresenter {
    void getDynamicList(DynamicStatus status, int p);

    void onGetDynamicList(BaseListResultBean<DynamicBean> dynamicList);

    void getDynamicDetail(long prmtId);

    void onGetDynamicDetail(DynamicBean bean);

    void join(long prmtId);

    void quit(long prmtId);

    void onJoinSuccess();

    void onQuitSuccess();
}
