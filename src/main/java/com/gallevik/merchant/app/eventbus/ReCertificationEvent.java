package com.gallevik.merchant.app.eventbus;

/**
 * 重新审核事件
 */
public class ReCertificationEvent {
}
