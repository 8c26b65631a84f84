/*
 * Current time and millisecond-to-text formatting.
 */
package com.gallevik.merchant.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static long getCurMilli() {
        return System.currentTimeMillis();
    }

    /**
     * Formats as yyyy-MM-dd.
     */
    public static String longToString(long time) throws ParseException {
        return longToString(time, "yyyy-MM-dd");
    }

    public static String longToString(long time, String pattern) throws ParseException {
        // Builds a new formatter on each call, so no instance is shared, and uses the default
        // locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
