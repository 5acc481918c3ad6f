/*
 * A process-wide singleton over one private SharedPreferences file, with typed getValue and
 * setValue overloads chosen by the type of the default or of the value. It keeps the application
 * context rather than the caller's, so the static instance holds no activity. Writes use apply,
 * which updates the in-memory values at once and saves to disk in the background.
 */
package com.lorsaria.batteryoptimiser.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings and flags in one shared preferences file.
 */
public class AppPref {
    private static AppPref instance;
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("battery_optimiser_pref", Context.MODE_PRIVATE);
    }

    public static synchronized AppPref getInstance(Context context) {
        // Synchronized so that two threads cannot both create an instance. The first caller's
        // context opens the file, and contexts passed later are ignored.
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * The overload is chosen at compile time: getValue("k", 0) picks the int version and
     * getValue("k", 0L) the long one. Reading a key with a type other than the one it was saved
     * with throws ClassCastException.
     */
    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        // apply reports no failure; the new value is readable at once through this same instance.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
