/*
 * View callbacks for managing businesses: the user's business list, success or failure of enabling
 * and disabling one, and success of adding or setting a business.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.BizInfoBean;

import java.util.List;

public interface IBizMangeView  extends BaseView{
    void onGetMyBizList(List<BizInfoBean> list);
    void onBizEnableSuccess();
    void onBizEnableFailed();
    void onBizDisEnableSuccess();
    void onBizDisEnableFailed();
    void  onAddSuccess();
    void  setBizSuccess();
}
