/*
 * Wraps one HandleOrderResultBean. It is built empty and filled by setInfo, which returns this, so
 * construction and setting fit in one expression.
 */
package com.gallevik.merchant.app.eventbus;

import com.gallevik.merchant.app.bean.HandleOrderResultBean;

/**
 * 通知更改订单信息
 */
public class UpdateOrderInfoEvent {
    private HandleOrderResultBean info;

    public UpdateOrderInfoEvent() {
    }

    public HandleOrderResultBean getInfo() {
        return info;
    }

    public UpdateOrderInfoEvent setInfo(HandleOrderResultBean info) {
        this.info = info;
        return this;
    }
}
