/*
 * Thin wrappers over android.util.Log at the info, debug and error levels.
 */
package com.gallevik.merchant.app.utils;

import android.util.Log;

/**
 * Logcat shortcuts; the one-argument forms use the tag "gallevik".
 */
public class L {

    /**
     * The default tag, used only by the one-argument i and e.
     */
    private static final String TAG = "gallevik";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
