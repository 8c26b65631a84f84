/*
 * Holds one page of coupon settlement rows, nested as balance.content, for the settlement screen.
 * Each row carries a coupon code, cretId, a status from SettlementActivity's SettlementState enum,
 * type, date and the expected and actual amounts. The classes have getters only, so rows are
 * filled without setters and read as they arrive.
 */
package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.activity.SettlementActivity;

import java.util.List;

/**
 * One page of coupon settlements, under balance.content.
 */
public class SettlementCouponBean {
    private BalanceBean balance;

    public BalanceBean getBalance() {
        return balance;
    }

    public static class BalanceBean {
        private List<SettlementCoupon> content;

        public List<SettlementCoupon> getContent() {
            return content;
        }

        public static class SettlementCoupon {
            private String code;
            private String cretId;
            /**
             * Typed as SettlementActivity's enum, so a status value with no matching constant
             * cannot be held here as text.
             */
            private SettlementActivity.SettlementState cleanStatus;
            private String cleanType;
            private String cleanDate;
            /**
             * Amounts stay strings, so formatting and any arithmetic are left to the reader of the
             * bean.
             */
            private String shouldSettlement;
            private String actualSettlement;

            public String getCode() {
                return code;
            }

            public String getCretId() {
                return cretId;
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
             * Returns the stored actualSettlement string unchanged, with no parsing or formatting.
             */
            public String getStringActualSettlement() {
                return actualSettlement;
            }
        }
    }
}
