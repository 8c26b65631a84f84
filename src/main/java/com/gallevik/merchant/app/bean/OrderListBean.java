package com.gallevik.merchant.app.bean;

/**
 * One page of orders.
 */
public class OrderListBean extends BaseListResultBean<OrderDetailInfo> {
}
