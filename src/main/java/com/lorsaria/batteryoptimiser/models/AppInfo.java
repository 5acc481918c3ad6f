/*
 * Mutable data holder; apart from position, every field is public, so callers can set values
 * directly as well as through the setters.
 */
package com.lorsaria.batteryoptimiser.models;

import android.graphics.drawable.Drawable;

/**
 * Holds an app's name, icon, package name and enabled state.
 */
public class AppInfo {

    /**
     * Package-private with no accessor; only the five-argument constructor sets it, and otherwise
     * it stays 0.
     */
    int position;
    public String packageName;
    public Drawable icon;
    public String name;
    /**
     * Starts true, so the no-argument and three-argument constructors give an enabled app.
     */
    public boolean enabled = true;

    public AppInfo() {
    }


    public AppInfo(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public AppInfo(int position, String name, String packageName, Drawable icon, boolean enabled) {
        this.position = position;
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
