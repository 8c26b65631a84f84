package com.gallevik.merchant.app.bean;

import java.util.HashMap;
import java.util.Map;

public class DiscountConstant {
    /**
     * Filled once by the static block below. All has no label, so get(All) returns null. Active
     * and InDuration share one label.
     */
    public static Map<Status,String> STATUS_MAP=new HashMap<>();

    /**
     * Each string value equals its constant name, so a key is compared by its text.
     */
    public class Constraint{
        public static final String Total="Total";
        public static final String Count="Count";
        public static final String First="First";
        public static final String Member="Member";
        public static final String Single="Single";

    }
    static {
        STATUS_MAP.put(Status.Active,"进行中");
        STATUS_MAP.put(Status.Disable,"审核未通过");
        STATUS_MAP.put(Status.Audit,"审核中");
        STATUS_MAP.put(Status.InDuration,"进行中");
        STATUS_MAP.put(Status.Expired,"已过期");
    }

    public enum Type {
        Percent,
        Number, //固定金额优惠
        First, //新用户
        VIP

    }

    public enum Mode {
        Money,//减免
        Percent//折扣

    }

    public enum Status {

        All, Active, Disable, Audit, InDuration, Expired

    }

}
