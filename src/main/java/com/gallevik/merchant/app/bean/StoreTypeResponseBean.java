package com.gallevik.merchant.app.bean;

import java.util.List;

/**
 * 修理站类型
 */

public class StoreTypeResponseBean {


    /**
     * Wraps a single shoptype object. The type list sits in shoptype.data.
     */
    private ShoptypeBean shoptype;

    public ShoptypeBean getShoptype() {
        return shoptype;
    }

    public void setShoptype(ShoptypeBean shoptype) {
        this.shoptype = shoptype;
    }

    public static class ShoptypeBean {
        private String name;
        /**
         * refer is untyped, so callers must check or cast its type.
         */
        private Object refer;
        private List<StoreTypeBean> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getRefer() {
            return refer;
        }

        public void setRefer(Object refer) {
            this.refer = refer;
        }

        /**
         * Returns null when data was never set.
         */
        public List<StoreTypeBean> getData() {
            return data;
        }

        public void setData(List<StoreTypeBean> data) {
            this.data = data;
        }
    }
}
