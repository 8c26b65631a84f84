package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.R;

import java.util.HashMap;
import java.util.Map;

public enum FreeRescueType {
    NotJoin, City, Area, ThreeKM, FivesKM, TenKM;
    /**
     * Maps each constant to a string resource id. All six constants have an entry, so get never
     * returns null for a non-null key.
     */
    public static Map<FreeRescueType, Integer> TYPE_MAP = new HashMap<>();
    static {
        TYPE_MAP.put(FreeRescueType.NotJoin, R.string.txt_not_support);
        TYPE_MAP.put(FreeRescueType.City, R.string.txt_free_scope_city);
        TYPE_MAP.put(FreeRescueType.TenKM, R.string.txt_free_scope_10k);
        TYPE_MAP.put(FreeRescueType.Area, R.string.txt_free_scope_area);
        TYPE_MAP.put(FreeRescueType.ThreeKM, R.string.txt_free_scope_3k);
        TYPE_MAP.put(FreeRescueType.FivesKM, R.string.txt_free_scope_5k);
    }
}
