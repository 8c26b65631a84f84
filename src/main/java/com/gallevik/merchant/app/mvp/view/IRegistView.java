/*
 * View callback for registration that hands over the Security object produced on success; errors
 * go through onError.
 */
package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.http.Security;

public interface IRegistView extends BaseView {
    /**
     * 注册成功时调用
     *
     * @param security Security对象
     */
    void onRegistSuccess(Security security);

}
