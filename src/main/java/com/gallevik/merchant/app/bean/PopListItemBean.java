package com.gallevik.merchant.app.bean;

/**
 * Base of the items a ListPopWindow shows; item is the displayed text.
 */
public class PopListItemBean {
    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
