/*
 * Keeps a static list of activities, registered and unregistered by the activities themselves.
 */
package com.gallevik.merchant.app.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Stack of the activities alive in this process.
 */
public class ActivityUtils {

    private static final List<Activity> ACTIVITIES = new LinkedList<>();

    public static void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes only the first matching entry, and does nothing if the activity was never added.
        ACTIVITIES.remove(activity);
    }
}
