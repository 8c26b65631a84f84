package com.gallevik.merchant.app.bean;

/**
 * Result of an order action (accept, deny, send out, finish): the order in its new state.
 */
public class HandleOrderResultBean {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
