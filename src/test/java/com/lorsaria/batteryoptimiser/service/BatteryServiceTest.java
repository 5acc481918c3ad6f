/*
 * Tests BatteryService's reactions to sticky battery-changed broadcasts. These cover the ongoing
 * panel notification, charge sessions grouped by date on the charge record screen, the low and
 * full alerts posted and handed to ServiceTextToSpeech, and the settings switches that turn the
 * alerts off. battery() sends a level out of 100, a plug state and a fixed temperature, then idles
 * the main looper; unplug() also sends a power-disconnected broadcast first. speeches() drains the
 * started-service queue, so each call returns only the speech requests made since the previous
 * call.
 */
package com.lorsaria.batteryoptimiser.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.activities.*;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    static final int USB = BatteryManager.BATTERY_PLUGGED_USB;
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void unplug(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        battery(level, 0);
    }

    void startService(int level, int plugged) {
        battery(level, plugged);
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
    }

    List<Intent> speeches() {
        List<Intent> list = new ArrayList<>();
        // Draining the queue also discards any other started services, so later calls start from
        // an empty queue.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(ServiceTextToSpeech.class.getName())) list.add(i);
        }
        return list;
    }

    List<String> spoken() {
        List<String> texts = new ArrayList<>();
        // The text to speak is stored under the key held by the speechText string resource.
        for (Intent i : speeches()) texts.add(i.getStringExtra(app.getString(R.string.speechText)));
        return texts;
    }

    boolean alertShown(String text) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // The first notification with this text decides the result; it counts as shown
                // only if it names a channel that the manager actually has.
                return n.getChannelId() != null && nm.getNotificationChannel(n.getChannelId()) != null;
            }
        }
        return false;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String opened() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void panelShowsLevelAndTemperatureAndOpensBothScreens() {
        startService(57, 0);
        // The panel is notification id 1; applying its RemoteViews inflates real views whose text
        // can be read and whose click intents can be fired.
        View panel = shadowOf(nm).getNotification(1).contentView.apply(app, new FrameLayout(app));
        assertEquals("57%", text(panel, R.id.tvBatteryLevel));
        assertEquals("31.2", text(panel, R.id.tvBatteryTemp));
        panel.findViewById(R.id.llChargeRecord).performClick();
        assertEquals(ChargeRecordActivity.class.getName(), opened());
        panel.findViewById(R.id.llBatteryCooler).performClick();
        assertEquals(BoostAppsActivity.class.getName(), opened());
    }

    @Test
    public void chargeSessionsOfOneDateShareAGroupInChargeRecordScreen() {
        // Trace: unplugged at 30, then plugged on USB at 40; the charging start time is then moved
        // back 65 minutes, so the session 40 % to 85 % lasts 1 h 05 min when unplugged at 85. A
        // second session runs from 50 % to 60 %, and the wireless charge at 70 adds no third row.
        startService(30, 0);
        battery(40, USB);
        AppPref.getInstance(app).setValue(app.getString(R.string.shared_syatem_time_temp_while_charging),
                System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(65));
        battery(85, USB);
        unplug(85);
        battery(50, USB);
        battery(60, USB);
        unplug(60);
        battery(70, BatteryManager.BATTERY_PLUGGED_WIRELESS);
        unplug(70);

        ChargeRecordActivity screen = Robolectric.buildActivity(ChargeRecordActivity.class).setup().get();
        // The screen's data is checked after 700 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // Groups are headed by today's date in dd-MM-yyyy, so both sessions fall in one group.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                text(adapter.getGroupView(0, true, null, list), R.id.tvGroupDate));
        assertEquals(2, adapter.getChildrenCount(0));
        // Child 1 is the earlier 40 % to 85 % session and child 0 the later 50 % to 60 % one, so
        // the newest session is listed first.
        View first = adapter.getChildView(0, 1, false, null, list);
        assertEquals("40 % to 85 %", text(first, R.id.tvLevelRange));
        assertEquals("1 h 05 min", text(first, R.id.tvDuration));
        assertEquals("50 % to 60 %", text(adapter.getChildView(0, 0, true, null, list), R.id.tvLevelRange));
    }

    @Test
    public void lowAlertIsPostedAndSpokenOnceUntilACharge() {
        String low = app.getString(R.string.low_battery_alert);
        startService(15, 0);
        // The service starts at 15 and then gets 15 again, yet only one speech request is made.
        battery(15, 0);
        assertTrue(alertShown(low));
        List<Intent> speech = speeches();
        assertEquals(1, speech.size());
        // Runs the speech service with the request's own intent; after engine init reports SUCCESS
        // it speaks the alert text, and the onDone callback makes the service stop itself.
        Service tts = Robolectric.buildService(ServiceTextToSpeech.class, speech.get(0)).create().startCommand(0, 1).get();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(low, engine.getLastSpokenText());
        engine.getUtteranceProgressListener().onDone("alert");
        assertTrue(shadowOf(tts).isStoppedBySelf());

        // The earlier speeches() call emptied the queue, so the single low alert here is a new
        // one, allowed again by the charge to 16.
        battery(16, USB);
        unplug(15);
        assertEquals(Arrays.asList(low), spoken());
    }

    @Test
    public void fullAlertOnlyWhileChargingAndOncePerSession() {
        String full = app.getString(R.string.alert_battery_full);
        startService(100, 0);
        battery(100, USB);
        // A second full reading in the same session adds no speech; after unplugging, a new AC
        // session at 100 speaks the full alert once more.
        battery(100, USB);
        assertEquals(Arrays.asList(full), spoken());
        assertTrue(alertShown(full));
        unplug(100);
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(Arrays.asList(full), spoken());
    }

    @Test
    public void settingsSwitchesTurnBothAlertsOff() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click toggles its switch; starting from the reset state, this turns both alerts
        // off, so neither 15 unplugged nor 100 on USB makes a speech request.
        settings.findViewById(R.id.switch_charging_complete).performClick();
        settings.findViewById(R.id.switch_low_battery).performClick();
        startService(15, 0);
        battery(100, USB);
        assertEquals(Arrays.asList(), spoken());
    }
}
