package com.gallevik.merchant.app.bean;

import java.util.List;

/**
 * One page of a list: its rows, whether it is the last page, and the total row count.
 */
public class BaseListResultBean<T> {
    private List<T> content;
    private boolean last;
    private int totalElements;

    public List<T> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }

    public int getTotalElements() {
        return totalElements;
    }
}
