/*
 * Logs every activity lifecycle callback, and keeps ActivityUtils' activity list in step with
 * creation and destruction. It also counts activities that are between onStart and onStop, and
 * uses that count to set App's background flag: false on each start, true when the count falls
 * back to zero.
 */
package com.gallevik.merchant.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gallevik.merchant.app.utils.ActivityUtils;
import com.gallevik.merchant.app.utils.L;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started but not yet stopped. For example, A starts (1), B starts (2) and A stops
     * (1), so the app stays in the foreground; when B stops (0) it is marked as in the background.
     */
    int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        L.i(activity.getClass().getName() + " onActivityCreated");
        ActivityUtils.addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        L.i(activity.getClass().getName() + " onActivityStarted");
        // The count is raised before the check, so the first start after being in the background
        // always gives at least 1 and clears the flag.
        activityCount++;
        if (activityCount > 0) {
            App.setAppInBackground(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        L.i(activity.getClass().getName() + " onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        L.i(activity.getClass().getName() + " onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        L.i(activity.getClass().getName() + " onActivityStopped");
        activityCount--;
        // The flag is set only at exactly zero, so a stop that leaves other activities started
        // keeps the app in the foreground.
        if (activityCount == 0) {
            App.setAppInBackground(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        L.i(activity.getClass().getName() + " onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        L.i(activity.getClass().getName() + " onActivityDestroyed");
        ActivityUtils.removeActivity(activity);
    }
}
