package com.gallevik.merchant.app.bean;

/**
 * One page of order messages.
 */
public class OrderMessageBean extends BaseListResultBean<NewNoticeBean> {
}
