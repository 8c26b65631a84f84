/*
 * Stores preferences in a private file; objects are round-tripped through JSONUtils.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences file "gallevik_merchant"; objects are stored as Gson JSON.
 */
public class SPUtils {

    private final SharedPreferences sp;

    public SPUtils(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences("gallevik_merchant", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background and does not report failure.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * null when the key was never written.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        return JSONUtils.Json2Obj(clazz, sp.getString(key, null));
    }

    /**
     * Replaces any value stored under the key with the object's JSON.
     */
    public void putObject(String key, Object obj) {
        sp.edit().putString(key, JSONUtils.obj2Json(obj)).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
