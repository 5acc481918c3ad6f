package com.lorsaria.batteryoptimiser.adapter;

import android.content.Context;

import com.lorsaria.batteryoptimiser.models.AppInfo;

import java.util.List;

/**
 * A checkbox row per app; the screen hears each toggle through onItemChecked.
 */
public abstract class AppListAdapter2 extends AppListAdapter {

    public AppListAdapter2(List<AppInfo> apps, Context context) {
        super(apps, context);
    }

    public abstract void onItemChecked(int position, boolean isChecked, AppInfo app);

    @Override
    void onChecked(int position, boolean isChecked, AppInfo app) {
        onItemChecked(position, isChecked, app);
    }
}
