/*
 * The parsed price preview handed to the order view's onDiscount callback.
 */
package com.gallevik.merchant.app.bean;

import java.util.List;

/**
 * Price preview of an order: receivable and net amounts plus each discount applied.
 */
public class DiscountPriceBean {
    private MoneyBean money;
    private List<ItemBean> discount;

    public MoneyBean getMoney() {
        return money;
    }

    public List<ItemBean> getDiscount() {
        return discount;
    }

    public static class MoneyBean {
        /**
         * The amounts are doubles, so sums can show binary rounding and should be formatted before
         * display.
         */
        private double factPrize;
        private double realPay;

        public double getFactPrize() {
            return factPrize;
        }

        public double getRealPay() {
            return realPay;
        }
    }

    public static class ItemBean {
        private String title;
        /**
         * The amount this one discount takes off.
         */
        private double decrease;

        public String getTitle() {
            return title;
        }

        public double getDecrease() {
            return decrease;
        }
    }
}
