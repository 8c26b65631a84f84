/*
 * Holds one page of order settlement rows under balance.content, each row splitting what was paid
 * into cash and coupon amounts beside the expected and actual settlement. The status is
 * SettlementActivity's SettlementState enum, the same type the coupon settlement rows use, so both
 * lists can share status handling. All classes have getters only.
 */
package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.activity.SettlementActivity;

import java.util.List;

/**
 * One page of order settlements, under balance.content.
 */
public class SettlementOrderBean {
    private BalanceBean balance;

    public BalanceBean getBalance() {
        return balance;
    }

    public static class BalanceBean {
        private List<SettlementOrder> content;

        public List<SettlementOrder> getContent() {
            return content;
        }

        public static class SettlementOrder {
            private String code;
            /**
             * Cash and coupon shares are separate strings; nothing here checks that they add up to
             * shouldSettlement.
             */
            private String cashAmount;
            private String couponAmount;
            /**
             * Same SettlementState enum as coupon settlements, so a status maps the same way on
             * both tabs.
             */
            private SettlementActivity.SettlementState cleanStatus;
            private String cleanType;
            private String cleanDate;
            private String shouldSettlement;
            private String actualSettlement;

            public String getCode() {
                return code;
            }

            public String getCashAmount() {
                return cashAmount;
            }

            public String getCouponAmount() {
                return couponAmount;
            }

            public SettlementActivity.SettlementState getCleanStatus() {
                return cleanStatus;
            }

            public String getCleanType() {
                return cleanType;
            }

            public String getCleanDate() {
                return cleanDate;
            }

            public String getShouldSettlement() {
                return shouldSettlement;
            }

            /**
             * Returns actualSettlement exactly as stored, as a string.
             */
            public String getStringActualSettlement() {
                return actualSettlement;
            }
        }
    }
}
