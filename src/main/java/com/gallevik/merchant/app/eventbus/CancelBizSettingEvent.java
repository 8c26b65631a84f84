/*
 * Carries a biz code; the setter returns this, so creating the event and setting the code chain.
 */
package com.gallevik.merchant.app.eventbus;

public class CancelBizSettingEvent {
    private String bizCode;

    public String getBizCode() {
        return bizCode;
    }

    public CancelBizSettingEvent setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return this;
    }
}
