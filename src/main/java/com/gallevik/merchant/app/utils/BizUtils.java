/*
 * Maps business-type codes to the drawable resource ids of their circular badges, filled once when
 * the class loads.
 */
package com.gallevik.merchant.app.utils;

import com.gallevik.merchant.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统业务属性
 */
public class BizUtils {

    private static int[] serviceTypeBg = {R.drawable.bg_service_maintenance,
            R.drawable.bg_service_annual_inspection,
            R.drawable.bg_service_repair,
            R.drawable.bg_service_hairdressing,
            R.drawable.bg_service_car_wash,
            R.drawable.bg_service_help,
            R.drawable.bg_service_illegal,
            R.drawable.bg_service_insurance};

    /**
     * Keys are three-character codes, the letters A to H followed by "00", plus "100"; each value
     * is a drawable resource id.
     */
    private static Map<String, Integer> COLOR = new HashMap<>();

    static {
        COLOR.put("A00", R.drawable.bg_service_repair_circle);
        COLOR.put("B00", R.drawable.bg_service_maintenance_circle);
        COLOR.put("C00", R.drawable.bg_service_help_circle);
        COLOR.put("D00", R.drawable.bg_service_car_wash_circle);
        COLOR.put("E00", R.drawable.bg_service_annual_inspection_circle);
        COLOR.put("F00", R.drawable.bg_service_illegal_circle);
        COLOR.put("G00", R.drawable.bg_service_hairdressing_circle);
        COLOR.put("H00", R.drawable.bg_service_insurance_circle);
        COLOR.put("100", R.drawable.bg_self_store_circle);
    }

    public static int getBizColor(String biz) {
        // The containsKey check avoids unboxing a null for an unknown or null code; such codes
        // yield 0, which Android treats as no resource.
        return COLOR.containsKey(biz) ? COLOR.get(biz) : 0;
    }

}
