/*
 * Tests TodayUsageActivity by installing fake packages and adding daily usage buckets to the
 * shadow UsageStatsManager, then laying out the list and flattening its rows into one string. A
 * third test checks the home screen row, which asks for usage access through the app-ops mode
 * before it opens the screen. setUp resets shared state and computes today's local midnight. Each
 * bucket's last-used time is set relative to that midnight, which decides whether the app counts
 * as used today.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class TodayUsageActivityTest {
    static final long MIN = 60_000L;
    Application app;
    /**
     * Read once per test instance, since JUnit creates a new instance for each test; it serves as
     * both the bucket end and the last-used time for today's apps.
     */
    long now = System.currentTimeMillis();
    long midnight;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestState.reset();
        Calendar c = Calendar.getInstance();
        // Calendar.set with these fields leaves the milliseconds of the current time in place, so
        // the next line truncates to whole seconds; for example, 1,234,567 ms becomes 1,234,000.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        midnight = c.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * Sets nonLocalizedLabel so the package manager reports that label for the package, which is
     * the text the row shows.
     */
    void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Each call adds a separate daily bucket that starts 240 minutes before midnight and ends now;
     * lastUsed sets whether it counts as today, and for example minutes 20 gives 1,200,000 ms in
     * the foreground.
     */
    void used(String pkg, long lastUsed, long minutes) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(midnight - 240 * MIN)
                        .setLastTimeStamp(now).setLastTimeUsed(lastUsed).setTotalTimeInForeground(minutes * MIN).build());
    }

    /** Opens the screen; returns its rows as "label time", and whether it says the day is empty. */
    String screen() {
        TodayUsageActivity screen = Robolectric.buildActivity(TodayUsageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvTodayUsage);
        // Without a measure and layout pass the RecyclerView binds no rows, and getChildCount
        // would return 0.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.tvUsageLabel)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tvUsageTime)).getText()).append(", ");
        }
        // isShown is true only when the empty-state view and all its ancestors are visible.
        return rows + "empty shown: " + screen.findViewById(R.id.tvNoUsage).isShown();
    }

    @Test
    public void listsTodaysAppsLongestFirstWithReadableTimes() {
        install("com.chat", "Chat");
        install("com.maps", "Maps");
        install("com.news", "News");
        install("com.old", "Old");
        used("com.maps", now, 20);
        used("com.news", now, 5);
        used("com.chat", now, 30);
        used("com.chat", now, 20); // a second bucket of the same app adds up
        used("com.old", midnight - 60 * MIN, 90); // used only yesterday
        // Chat's two buckets add up to 30 + 20 = 50 minutes and it sorts first; Old is dropped
        // because it was last used an hour before midnight.
        assertEquals("Chat 50 min, Maps 20 min, News 5 min, empty shown: false", screen());
    }

    @Test
    public void dayWithOnlyYesterdaysOrUninstalledAppsSaysSo() {
        install("com.old", "Old");
        used("com.old", midnight - 60 * MIN, 90);
        // com.gone was never installed, so its bucket yields no row even though it was used today;
        // with Old also excluded, the list is empty.
        used("com.gone", now, 15);
        assertEquals("empty shown: true", screen());
    }

    @Test
    public void todayUsageRowAsksForUsageAccessThenOpensTheScreen() throws Exception {
        // MODE_DEFAULT, not MODE_ALLOWED, so the home row treats usage access as missing and shows
        // the request dialog.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlTodayUsage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.allow_today_usage_permission_text_2), shadowOf(dialog).getMessage().toString());
        // The positive button opens the system usage-access settings with startActivityForResult,
        // which is why the test reads the for-result queue.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // Access is granted before the result arrives; even with RESULT_CANCELED, as when the user
        // returns with back, the home screen then opens the usage screen.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), Activity.RESULT_CANCELED, null);
        assertEquals(TodayUsageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Once access is allowed, a click on the row opens the screen directly.
        main.findViewById(R.id.rlTodayUsage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TodayUsageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    void usageAccess(int mode) throws Exception {
        // App-ops modes are keyed by uid and package, so both come from this app's own
        // ApplicationInfo.
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName, mode);
    }
}
