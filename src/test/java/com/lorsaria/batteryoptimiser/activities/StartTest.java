/*
 * Drives the app from its launcher entry, through the splash screen, to the home screen under
 * Robolectric, then checks what the home screen shows and what it starts. The first test sets the
 * battery to 57 of 100 and resolves the launcher activity from the manifest. It declines the
 * consent dialog if one appears, builds MainActivity from the intent the splash started, and reads
 * the ring and time labels. The second test builds MainActivity directly and drains Robolectric's
 * queues of started services, sent broadcasts and started activities, so each assertion sees only
 * what its own step produced.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.StubServerRule;
import com.lorsaria.batteryoptimiser.notification.service.NotificationService;
import com.lorsaria.batteryoptimiser.service.BatteryService;
import com.lorsaria.batteryoptimiser.service.LockScreenService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the launcher does and prints what the home screen shows. The README's
 * start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWithLevelAndTimeLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later, such as the home screen's,
        // still gets it; level 57 on a scale of 100 is what later appears as "57 %".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // The launcher intent is resolved through the package manager rather than naming a class,
        // so the test follows whichever activity the manifest marks as the launcher entry;
        // setPackage keeps resolution inside this app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(launcher, 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcher.setClassName(app, entry.activityInfo.name)).setup().get();
        // Offline, the consent fetch fails and the home screen opens; a stub server asks an EEA user first.
        StubServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                || shadowOf(splash).peekNextStartedActivity() != null);
        // Pressing the negative button takes the path where the user declines consent; the
        // button's label is printed so the run's output shows which choice was made.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            Button choice = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
            System.out.println("Consent dialog: chose \"" + choice.getText() + "\"");
            choice.performClick();
        }
        // The home screen can be started by the dialog click after the first wait has ended, so
        // the test waits again here instead of reading the started-activity queue once.
        Intent home = StubServerRule.awaitStarted(splash);
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Runs main-looper tasks posted with delays of up to two seconds, so delayed work the home
        // screen posts has finished before its views are read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        DonutProgress ring = main.findViewById(R.id.progress_battery_temp);
        String state = ((TextView) main.findViewById(R.id.tvTimeState)).getText().toString();
        String time = ((TextView) main.findViewById(R.id.tvTime)).getText().toString();
        System.out.println("Home screen: ring " + ring.getText() + " (" + ring.getProgress() + " of 100), "
                + state + ": " + time);

        assertEquals("57 %", ring.getText());
        assertEquals(57, ring.getProgress());
        assertEquals("Battery time left", state);
        // 5 h 42 min is 342 minutes, which is 6 minutes for each of the 57 percent points.
        assertEquals("5 h 42 min", time);
    }

    @Test
    public void homeStartsServicesAndShortcutAndRowsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);
        List<String> services = new ArrayList<>();
        // getNextStartedService removes each entry it returns, so the loop ends once the queue is
        // empty; containsAll ignores order and any other services started.
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        assertTrue(services.containsAll(Arrays.asList(BatteryService.class.getName(),
                NotificationService.class.getName(), LockScreenService.class.getName())));
        int shortcuts = 0;
        // Counts install-shortcut broadcasts; exactly one means creating the home screen asked the
        // launcher for the shortcut once.
        for (Intent sent : shadowApp.getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
            }
        }
        assertEquals(1, shortcuts);

        // rows and screens are parallel arrays, so a click on rows[i] must open screens[i]; both
        // must keep the same length and order.
        int[] rows = {R.id.ivSettings, R.id.ivAppCenter, R.id.rlBatteryCooler, R.id.rlBatteryInformation,
                R.id.rlChargingShow, R.id.rlChargeRecord};
        Class<?>[] screens = {SettingsActivity.class, AdvertisementActivity.class, BoostAppsActivity.class,
                BatteryInformationActivity.class, ChargeShowActivity.class, ChargeRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Idling lets posted click work run, and getNextStartedActivity consumes its entry, so
            // each assertion sees only the activity opened by that click.
            ShadowLooper.idleMainLooper();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Back on the home screen starts ExitActivity, not just a finish.
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
