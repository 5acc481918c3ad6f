/*
 * Sends each key and value pair to the debug log under a fixed tag, and does nothing else.
 */
package com.lorsaria.batteryoptimiser.utils.logging;

import android.util.Log;

/**
 * Writes the app's analytics events to the log.
 */
public class AnalyticsLogger {
    public static void log(String key, String value) {
        Log.d("AnalyticsLogger", key + ": " + value);
    }
}
