/*
 * Converts dp to pixels and formats byte counts in units of 1024.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;

import java.text.DecimalFormat;

public class DensityUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static int dp2px(Context context, float dp) {
        // The +0.5f rounds to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 1536 gives "1.5KB"; 0 gives "0B".
     */
    public static String byteFormat(long bytes) {
        double size = bytes;
        int unit = 0;
        // Division stops at TB, so larger sizes stay in TB, for example "2048TB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(size) + UNITS[unit];
    }
}
