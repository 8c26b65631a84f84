/*
 * Pairs an account-binding request with callbacks for a WeChat sign result and an Alipay sign
 * string.
 */
package com.gallevik.merchant.app.mvp.presenter;

import com.gallevik.merchant.app.bean.WeChatPayBean;

public interface IAccountBindPresenter extends BasePresenter {
    void bindAccount(int type, String authCode);

    void onWeChatSignSuccess(WeChatPayBean signInfo);

    void onAliPaySignSuccess(String info);
}
