package com.gallevik.merchant.app.bean;

import java.util.List;

/**
 * One page of offline (cash) settlements; size is the number of rows in content.
 */
public class SettlementCashBean {
    private int size;
    private List<ContentBean> content;

    public int getSize() {
        return size;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String code;
        private String amount;
        private long date;

        public String getCode() {
            return code;
        }

        public String getAmount() {
            return amount;
        }

        public long getDate() {
            return date;
        }
    }
}
