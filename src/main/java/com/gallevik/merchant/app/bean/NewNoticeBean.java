package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.activity.MessageConstant;

/**
 * A pushed or listed message. For biz Order, content is a JSON text of NoticeOrderInfoBean and
 * bizValue is the order code.
 */
public class NewNoticeBean {
    private MessageConstant.Type biz;
    private String bizValue;
    private String title;
    private String content;
    private long time;

    public MessageConstant.Type getBiz() {
        return biz;
    }

    public String getBizValue() {
        return bizValue;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
