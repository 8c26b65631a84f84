/*
 * Holds the message notification categories as one nested enum, from UnKnown through Settlement,
 * with no fields or methods.
 */
package com.gallevik.merchant.app.activity;

/**
 * 消息通知常量
 */

public class MessageConstant {
    /**
     * Ordinals follow declaration order, so inserting a constant in the middle shifts the ordinal
     * of every later constant.
     */
    public enum Type{
        /**
         * 未知
         */
        UnKnown,
        /**
         * 用户
         */
        User,
        /**
         * 认证
         */
        Security,
        /**
         * 订单
         */
        Order,
        /**
         * 车辆健康
         */
        Health,
        /**
         * 平台
         */
        Platform,
        /**
         * 审核
         */
        Audit,
        /**
         * 支付
         */
        Payment,
        /**
         * 门店
         */
        Shop,
        /**
         * 车辆
         */
        Vehicle,
        /**
         * 结算
         */
        Settlement,
    }
}
