package com.gallevik.merchant.app.mvp.view;

/**
 * 所有View的父类，定义所有View都需要有的方法
 */
public interface BaseView {

    /**
     * 操作失败时调用
     *
     * @param message 错误信息
     */
    void onError(String message);

}
