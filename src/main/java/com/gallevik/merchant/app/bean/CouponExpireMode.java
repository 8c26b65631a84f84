package com.gallevik.merchant.app.bean;

/**
 * valueOf and name() depend on these exact names, and ordinal() depends on their order.
 */
public enum CouponExpireMode {
    Forever,
    StartByCreate,
    HardTime;


}
