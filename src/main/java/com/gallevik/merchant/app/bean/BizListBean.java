/*
 * Holds three groups of business items, mainbiz, subbiz and notspecialbiz, each a BizGroup
 * wrapping a flat data list. Items link to one another through refer, and subBiz lets an item hold
 * the items below it.
 */
package com.gallevik.merchant.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Business dictionary: main businesses and their sub businesses (refer = main id).
 */
public class BizListBean {
    private BizGroup mainbiz;
    private BizGroup subbiz;
    private BizGroup notspecialbiz;

    public BizGroup getMainbiz() {
        return mainbiz;
    }

    public BizGroup getSubbiz() {
        return subbiz;
    }

    public BizGroup getNotspecialbiz() {
        return notspecialbiz;
    }

    public static class BizGroup {
        private List<BizItem> data;

        public List<BizItem> getData() {
            return data;
        }
    }

    public static class BizItem {
        private String id;
        private String name;
        private String refer;
        /**
         * Starts as an empty list, so an object built through its constructor can be added to
         * without a null check.
         */
        private List<BizItem> subBiz = new ArrayList<>();
        /**
         * transient, so serializers that skip transient fields neither read nor write it; it
         * changes only through setSelected.
         */
        private transient boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRefer() {
            return refer;
        }

        public List<BizItem> getSubBiz() {
            return subBiz;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
