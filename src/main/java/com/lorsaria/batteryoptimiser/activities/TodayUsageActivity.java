/*
 * Builds the list once in onCreate. It asks UsageStatsManager for daily buckets from local
 * midnight to now and adds up foreground time per package. It then turns each package into a
 * UsageItem with its icon and label and sorts the items with UsageItem.timeDescComparator. The
 * adapter gets the finished list, and tvNoUsage is shown only when that list is empty.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.TodayUsageAdapter;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.UsageItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the apps used today, from midnight to now, by time in the foreground, longest first.
 */
public class TodayUsageActivity extends BaseBatteryActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_today_usage;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The query and the icon and label loading run on the main thread during onCreate.
        List<UsageItem> items = loadTodayUsage();
        RecyclerView rvTodayUsage = findViewById(R.id.rvTodayUsage);
        rvTodayUsage.setLayoutManager(new LinearLayoutManager(this));
        rvTodayUsage.setAdapter(new TodayUsageAdapter(items, this));
        findViewById(R.id.tvNoUsage).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private List<UsageItem> loadTodayUsage() {
        // Midnight today in the device's default time zone. Every field below the hour is zeroed
        // as well.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, Long> timeByPackage = new HashMap<>();
        // queryUsageStats gives an empty list when the app lacks usage access, which leaves the
        // list empty and shows tvNoUsage.
        for (UsageStats stats : usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, System.currentTimeMillis())) {
            // A bucket that reaches into today may hold an app last used yesterday.
            if (stats.getLastTimeUsed() >= start && stats.getTotalTimeInForeground() > 0) {
                // A package can appear in more than one bucket, so its times add up. For example,
                // 600000 ms plus 300000 ms gives 900000 ms.
                Long time = timeByPackage.get(stats.getPackageName());
                timeByPackage.put(stats.getPackageName(), (time == null ? 0 : time) + stats.getTotalTimeInForeground());
            }
        }
        PackageManager packageManager = getPackageManager();
        List<UsageItem> items = new ArrayList<>();
        for (Map.Entry<String, Long> entry : timeByPackage.entrySet()) {
            try {
                // Flag 0 requests no extra application info, only the icon and label are needed.
                ApplicationInfo info = packageManager.getApplicationInfo(entry.getKey(), 0);
                items.add(new UsageItem(info.loadIcon(packageManager), info.loadLabel(packageManager).toString(), entry.getKey(), entry.getValue()));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since: nothing to show
            }
        }
        // Sorting happens after packages that can't be found have been dropped, so only shown
        // items are ordered.
        Collections.sort(items, UsageItem.timeDescComparator);
        return items;
    }
}
