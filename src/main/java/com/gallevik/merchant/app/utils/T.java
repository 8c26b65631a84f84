/*
 * Toast shortcuts that create and show a toast in one call.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void show(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        // Resolves the string resource through the context before showing it.
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }
}
