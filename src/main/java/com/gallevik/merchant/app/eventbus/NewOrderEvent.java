/*
 * Wraps one NoticeOrderInfoBean. It is built empty and then filled through setOrderInfo, which
 * returns this for chaining; getOrderInfo gives null until then.
 */
package com.gallevik.merchant.app.eventbus;

import com.gallevik.merchant.app.bean.NoticeOrderInfoBean;

public class NewOrderEvent {
    private NoticeOrderInfoBean orderInfo;

    public NewOrderEvent() {
    }

    public NoticeOrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public NewOrderEvent setOrderInfo(NoticeOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }
}
