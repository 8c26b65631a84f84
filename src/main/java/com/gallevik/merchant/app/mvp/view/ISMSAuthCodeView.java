/*
 * SMS code callbacks; this doesn't extend BaseView, so it declares its own onError.
 */
package com.gallevik.merchant.app.mvp.view;

/**
 * 短信验证码相关逻辑
 */
public interface ISMSAuthCodeView {

    /**
     * 获取验证码时调用
     */
    void onGetSMSCode();

    void onCheckedSMSCode();

    void onError(String message);

}
