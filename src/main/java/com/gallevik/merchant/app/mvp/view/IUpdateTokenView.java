/*
 * Delivers a refreshed token string, or an error message when the refresh fails.
 */
package com.gallevik.merchant.app.mvp.view;

/**
 * 需要更新Token的类继承此接口
 */
public interface IUpdateTokenView {

    void onGetNewToken(String token);

    void onError(String msg);
}
