package com.gallevik.merchant.app.bean;

/**
 * Renaming or reordering constants changes name() and ordinal(), which valueOf and ordinal-based
 * lookups rely on.
 */
public enum CouponStatus {

    Normal,//正常

    Active,//有效
    Disabled//禁用


}
