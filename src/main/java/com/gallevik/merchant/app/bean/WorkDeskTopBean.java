package com.gallevik.merchant.app.bean;

/**
 * One work-desk entry: its type, label and count.
 */
public class WorkDeskTopBean {
    private String type;
    private String name;
    private int count;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
