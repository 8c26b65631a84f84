/*
 * View callback that receives a business list once a presenter has loaded it.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.BizListBean;

public interface IBizListView extends BaseView{
    void onGetBizList(BizListBean bean);
}
