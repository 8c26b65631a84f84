/*
 * Device and environment queries: whether a package is installed, the Android ID, the wlan0 MAC
 * address, and OS and model text.
 */
package com.gallevik.merchant.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MobileUtils {

    /**
     * Whether the app with this package name is installed.
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        // Any package name can be checked, not just map apps; the lookup throwing
        // NameNotFoundException is what signals absence.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MAC of wlan0 as "AA:BB:CC:DD:EE:FF", or the placeholder Android reports when it is hidden.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 with a non-empty hardware address is used; all
                // others are skipped.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte is written as two upper-case hex digits plus a colon; the
                        // trailing colon is cut off below.
                        sb.append(String.format("%02X:", b));
                    }
                    return sb.substring(0, sb.length() - 1);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Returned when no wlan0 address is found or when listing the interfaces fails.
        return "02:00:00:00:00:00";
    }

    /**
     * {system version, device model}, e.g. {"Android 9", "Xiaomi MI 8"}.
     */
    public static String[] getSystemInfo(Context context) {
        // RELEASE is the version string, such as "9"; manufacturer and model are joined with one
        // space.
        return new String[]{"Android " + Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL};
    }
}
