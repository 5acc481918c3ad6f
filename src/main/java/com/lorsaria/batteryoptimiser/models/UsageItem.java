/*
 * Pairs an app's label, icon and package name with a usage time, and offers a comparator that
 * sorts items by that time, longest first.
 */
package com.lorsaria.batteryoptimiser.models;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class UsageItem {
    public String label, packageName;
    public Drawable icon;
    public long usageTime;

    public UsageItem(Drawable icon, String label, String packageName, long usageTime) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.usageTime = usageTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUsageTime() {
        return usageTime;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Casts both arguments to UsageItem, so any other type throws ClassCastException; comparing
     * Longs avoids subtraction overflow, so times of 500 and 200 put 500 first.
     */
    public static Comparator<Object> timeDescComparator = new Comparator<Object>() {
        @Override
        public int compare(Object i1, Object i2) {

            long rank1 = ((UsageItem) i1).getUsageTime();
            long rank2 = ((UsageItem) i2).getUsageTime();
            return Long.valueOf(rank2).compareTo(rank1);
        }
    };

}
