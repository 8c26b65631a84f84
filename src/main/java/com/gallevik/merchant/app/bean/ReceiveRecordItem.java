package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.activity.ReceivingRecordsActivity;

/**
 * One coupon claim record. isUsed uses the enum declared in ReceivingRecordsActivity, so this bean
 * depends on that class.
 */
public class ReceiveRecordItem {


    /**
     * 优惠券编号
     */
    private String certId;

    private int oid;

    /**
     *  优惠券的优惠金额
     */
    private double amount;

    /**
     * 取得优惠券的时间
     */
    private long creTime;
    /**
     * 用户
     */
    private UserBean user;

    /**
     * 优惠券状态
     */
    private ReceivingRecordsActivity.CouponUseStatus isUsed;
    /**
     * 使用优惠券的时间
     */
    private Long costTime;

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ReceivingRecordsActivity.CouponUseStatus getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(ReceivingRecordsActivity.CouponUseStatus isUsed) {
        this.isUsed = isUsed;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    /**
     * costTime is a boxed Long and is null until it is set. Unboxing it to long without a check
     * throws a NullPointerException.
     */
    public Long getCostTime() {
        return costTime;
    }

    public void setCostTime(Long costTime) {
        this.costTime = costTime;
    }

    /**
     * creTime is a primitive, so it reads 0 when never set, unlike costTime.
     */
    public long getCreTime() {
        return creTime;
    }

    public void setCreTime(long creTime) {
        this.creTime = creTime;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public static class UserBean {
        private int id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
