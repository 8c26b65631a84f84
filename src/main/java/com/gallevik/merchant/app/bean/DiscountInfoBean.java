/*
 * Plain data for one discount activity, read through getters only, so its values come from
 * deserialization. Serializable lets it travel in an Intent extra or a Bundle.
 */
package com.gallevik.merchant.app.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A shop discount activity. limits maps DiscountConstant.Constraint names to their values;
 * begin/end are epoch milliseconds; percent or amount holds the value for the mode.
 */
public class DiscountInfoBean implements Serializable {
    private int id;
    private String title;
    /**
     * The values are untyped Object, so each reader has to cast them according to its constraint.
     */
    private Map<String, Object> limits;
    private List<String> limitsDesc;
    private long begin;
    private long end;
    /**
     * Despite its name, active holds a Status enum rather than a flag.
     */
    private DiscountConstant.Status active;
    private DiscountConstant.Mode mode;
    private DiscountConstant.Type type;
    /**
     * amount is a double and percent an int; mode tells which of the two carries the value.
     */
    private double amount;
    private int percent;
    private List<String> bizScope;
    private List<String> bizScopeDesc;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, Object> getLimits() {
        return limits;
    }

    public List<String> getLimitsDesc() {
        return limitsDesc;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public DiscountConstant.Status getActive() {
        return active;
    }

    public DiscountConstant.Mode getMode() {
        return mode;
    }

    public DiscountConstant.Type getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public int getPercent() {
        return percent;
    }

    public List<String> getBizScope() {
        return bizScope;
    }

    public List<String> getBizScopeDesc() {
        return bizScopeDesc;
    }
}
