/*
 * Robolectric tests of the cleaning run started from the shortcut. Each test registers fake
 * launcher entries and running services, creates AppShortcutActivity, idles the main looper
 * through the run, and reads the message on the DoneActivity it starts. ShadowActivityManager
 * records the last package passed to killBackgroundProcesses, and the tests read it to see which
 * app was stopped last.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static state is reset before the fake apps are registered, so each test starts with a
        // fresh AppPref and an empty activity list.
        TestState.reset();
        launcher("com.a", "Alpha");
        // ALPHA differs from Alpha only in case, and the first test expects the two to be counted
        // once.
        launcher("com.a2", "ALPHA");
        launcher("com.b", "Beta");
    }

    void launcher(String pkg, String label) {
        // Registers the package as a handler of ACTION_MAIN with CATEGORY_LAUNCHER, under the
        // given label.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = pkg;
        ri.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    ShadowActivityManager am(String... servicePackages) {
        // Each package gets one running service; setServices replaces any list set earlier.
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String p : servicePackages) {
            ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
            s.service = new ComponentName(p, p + ".Service");
            list.add(s);
        }
        ShadowActivityManager shadow = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        shadow.setServices(list);
        return shadow;
    }

    /** Lets a created shortcut run to its end; returns the done screen's message. */
    String finish(ActivityController<AppShortcutActivity> shortcut) {
        shortcut.start().postCreate(null).resume().visible();
        // Five seconds of looper time must cover the whole run, after which the activity has to be
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shortcut.get().isFinishing());
        Intent done = shadowOf(shortcut.get()).getNextStartedActivity();
        assertEquals(DoneActivity.class.getName(), done.getComponent().getClassName());
        // The done screen is built from the intent that was started, so its message can be read.
        return ((TextView) Robolectric.buildActivity(DoneActivity.class, done).setup().get().findViewById(R.id.tvAppClear)).getText().toString();
    }

    ActivityController<AppShortcutActivity> shortcut() {
        return Robolectric.buildActivity(AppShortcutActivity.class).create();
    }

    @Test
    public void killsEachLaunchableAppWithAServiceInTurnThenReportsTheCount() {
        // com.a2 has com.a's label (counted once); this app's own service never counts
        ShadowActivityManager am = am("com.a", app.getPackageName(), "com.b", "com.a2");
        ActivityController<AppShortcutActivity> shortcut = shortcut();
        // The first kill already happens during create, and com.a is the first package in the
        // list.
        assertEquals("com.a", am.getBackgroundPackage());
        String message = finish(shortcut);
        // The run ends on com.b: this app's own service and com.a2, whose label repeats com.a's,
        // are both skipped, which gives a count of 2.
        assertEquals("com.b", am.getBackgroundPackage());
        assertTrue(message, message.startsWith("2 Apps are cleaned"));
    }

    @Test
    public void startedAgainWithinThreeMinutesKillsNothingUntilTheyPass() {
        am("com.a");
        finish(shortcut());
        // Clears the recorded kill and the service list, so the second run is judged on its own.
        ShadowActivityManager.reset();
        ShadowActivityManager am = am("com.a");
        assertTrue(finish(shortcut()).contains("You have just optimized"));
        // Within three minutes of the last run, nothing is killed.
        assertNull(am.getBackgroundPackage());
        String key = app.getString(R.string.shared_previous_time);
        // Moving the stored previous run time back by 180,000 ms, which is three minutes, makes
        // the next run fall outside that window.
        AppPref.getInstance(app).setValue(key, AppPref.getInstance(app).getValue(key, 0L) - 180_000L);
        assertTrue(finish(shortcut()).startsWith("1 Apps are cleaned"));
        assertEquals("com.a", am.getBackgroundPackage());
    }

    @Test
    public void leavingMidRunStopsTheRingAnimation() {
        am("com.a", "com.b");
        // The activity is destroyed straight after create, before start, while the run is under
        // way.
        AppShortcutActivity left = shortcut().destroy().get();
        CircularProgressDrawable ring = (CircularProgressDrawable) ((ImageView) left.findViewById(R.id.iv_drawable)).getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds of looper time the ring still shows zero progress, so nothing kept
        // animating it.
        assertEquals(0f, ring.getProgress(), 0f);
    }

    @Test
    public void withoutALaunchableAppWithAServiceSaysNoneWereFound() {
        // This app's own service never counts, and com.nolauncher has no launcher entry.
        ShadowActivityManager am = am(app.getPackageName(), "com.nolauncher");
        assertTrue(finish(shortcut()).startsWith("No Background Running apps are found!"));
        assertNull(am.getBackgroundPackage());
    }

    @Test
    public void doneScreenCloseAndDoneButtonsFinishTheTask() {
        for (int id : new int[]{R.id.ivClose, R.id.tvDone}) {
            // A new DoneActivity is built for each button, because the first click finishes the
            // activity.
            DoneActivity done = Robolectric.buildActivity(DoneActivity.class).setup().get();
            done.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(done.isFinishing());
        }
    }
}
