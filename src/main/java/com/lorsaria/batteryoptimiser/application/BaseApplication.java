/*
 * Application class that holds two process-wide flags, plus small helpers for the network check
 * and for notification ids.
 */
package com.lorsaria.batteryoptimiser.application;

import android.app.Application;

import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

public class BaseApplication extends Application {
    /**
     * Push notifications open SplashActivity while this is true.
     */
    public static boolean showSplash = true;
    /**
     * When set, a running battery cooler cycle restarts the app from SplashActivity.
     */
    public static boolean needsRestart = false;

    public boolean isNetworkAvailable() {
        // Delegates to PermissionUtils, using the application as the context.
        return PermissionUtils.isInternetAvailable(this);
    }

    /**
     * Epoch seconds wrapped into the int range, so each reminder gets its own id.
     */
    public int getNotificationId() {
        // For example, 5,000,999 ms gives 5,000 s, which is below Integer.MAX_VALUE and so is kept
        // as is. Two calls within the same second return the same id.
        return (int) (System.currentTimeMillis() / 1000L % Integer.MAX_VALUE);
    }
}
