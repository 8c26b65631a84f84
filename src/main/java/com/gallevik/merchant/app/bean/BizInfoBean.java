/*
 * Describes one business entry offered by a shop, as parsed data. Both classes are Serializable,
 * so an instance can travel in an Intent extra or a Bundle. biz names the business by code, name
 * and pname, and setBiz together with BizBean's setters allows building one locally.
 */
package com.gallevik.merchant.app.bean;

import java.io.Serializable;

/**
 * A business item the shop offers: which biz, service time, prices and pay type ("Before"/"After").
 */
public class BizInfoBean implements Serializable {
    private long id;
    private BizBean biz;
    private boolean active;
    /**
     * Reuses WorkTime from StoreAuthDetailInfo for the service hours.
     */
    private StoreAuthDetailInfo.BasicInfoBean.WorkTime serviceTime;
    /**
     * Both prices are kept as text, so they must be parsed before any arithmetic.
     */
    private String marketPrize;
    private String shopPrize;
    private String payType;

    public long getId() {
        return id;
    }

    public BizBean getBiz() {
        return biz;
    }

    public void setBiz(BizBean biz) {
        this.biz = biz;
    }

    public boolean isActive() {
        return active;
    }

    public StoreAuthDetailInfo.BasicInfoBean.WorkTime getServiceTime() {
        return serviceTime;
    }

    public String getMarketPrize() {
        return marketPrize;
    }

    public String getShopPrize() {
        return shopPrize;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * code is the sub-business id; pname is the name of its main business.
     */
    public static class BizBean implements Serializable {
        private String code;
        private String name;
        private String pname;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }
    }
}
