/*
 * View callbacks for dynamics: a paged list, a single entry's detail, and success of joining one.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.BaseListResultBean;
import com.gallevik.merchant.app.bean.DynamicBean;

public interface IDynamicView extends BaseView {
    void onGetDynamicList(BaseListResultBean<DynamicBean> bean);
    void onGetDynamicDetail(DynamicBean bean);
    void onJoinSuccess();
}
