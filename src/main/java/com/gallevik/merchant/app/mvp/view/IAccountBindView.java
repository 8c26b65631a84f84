package com.gallevik.merchant.app.mvp.view;

import com.gallevik.merchant.app.bean.WeChatPayBean;

/**
 * One success callback per payment channel; failures arrive through onError from BaseView.
 */
public interface IAccountBindView extends BaseView{
    /**
     * 支付宝签名成功时调用
     * @param str 支付宝对应的参数
     */
    void onAliPaySignSuccess(String str);

    /**
     * 微信签名成功时调用
     * @param wxPayBean  微信的各种参数
     */
    void onWeChatSignSuccess(WeChatPayBean wxPayBean);

}
