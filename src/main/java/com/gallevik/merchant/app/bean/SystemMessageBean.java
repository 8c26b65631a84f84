package com.gallevik.merchant.app.bean;

/**
 * One page of system (or settlement) messages.
 */
public class SystemMessageBean extends BaseListResultBean<NewNoticeBean> {
}
