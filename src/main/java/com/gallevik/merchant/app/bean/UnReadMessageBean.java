package com.gallevik.merchant.app.bean;

/**
 * Each message category has a count, a title and a time.
 */
public class UnReadMessageBean {
    private int orderSize;
    private String orderTitle;
    /**
     * The time fields are boxed Long and may be null. Unboxing one without a check throws a
     * NullPointerException.
     */
    private Long orderTime;

    private int systemSize;
    private String systemTitle;
    private Long systemTime;

    private int couponSize;
    private String couponTitle;
    private Long couponTime;

    private int vehicleSize;
    private String vehicleTitle;
    private Long vehicleTime;

    /**
     * Adds the order, system and coupon counts only, and vehicleSize is not added. For example, 2
     * order, 1 system, 3 coupon and 5 vehicle give 6.
     */
    public int getCount() {
        return orderSize+systemSize+couponSize;
    }

    public int getOrderSize() {
        return orderSize;
    }

    public void setOrderSize(int orderSize) {
        this.orderSize = orderSize;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public int getSystemSize() {
        return systemSize;
    }

    public void setSystemSize(int systemSize) {
        this.systemSize = systemSize;
    }

    public String getSystemTitle() {
        return systemTitle;
    }

    public void setSystemTitle(String systemTitle) {
        this.systemTitle = systemTitle;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public int getCouponSize() {
        return couponSize;
    }

    public void setCouponSize(int couponSize) {
        this.couponSize = couponSize;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }

    public Long getCouponTime() {
        return couponTime;
    }

    public void setCouponTime(Long couponTime) {
        this.couponTime = couponTime;
    }

    public int getVehicleSize() {
        return vehicleSize;
    }

    public void setVehicleSize(int vehicleSize) {
        this.vehicleSize = vehicleSize;
    }

    public String getVehicleTitle() {
        return vehicleTitle;
    }

    public void setVehicleTitle(String vehicleTitle) {
        this.vehicleTitle = vehicleTitle;
    }

    public Long getVehicleTime() {
        return vehicleTime;
    }

    public void setVehicleTime(Long vehicleTime) {
        this.vehicleTime = vehicleTime;
    }

}
