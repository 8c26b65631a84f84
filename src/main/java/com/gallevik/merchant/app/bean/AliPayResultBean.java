package com.gallevik.merchant.app.bean;

/**
 * body is the signed Alipay order string handed to the Alipay SDK.
 */
public class AliPayResultBean {
    private String body;

    public String getBody() {
        return body;
    }
}
