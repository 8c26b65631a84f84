package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.http.Security;

/**
 * 登录界面，利用MVP模式
 */
public interface IloginView {

    /**
     * 快捷登录成功后调用
     *
     * @param security Security对象
     */
    void onQuickLoginSuccess(Security security);

    /**
     * Unlike onError, quick login failure carries a state code alongside the message.
     */
    void onQuickLoginFailed(String state, String msg);

    /**
     * 登录成功时调用
     *
     * @param security Security对象
     */
    void onLoginSuccess(Security security);
    /**
     * 操作失败时调用
     *
     * @param message 错误信息
     */
    void onError(String message);

}
