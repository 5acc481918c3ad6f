/*
 * Tests the reminder that NotificationService schedules as an alarm, and the FCM push and token
 * services, by reading notifications from the shadow NotificationManager. network() sets or clears
 * the active network, broadcasts the connectivity change and idles the main looper.
 * fireReminderAlarm() starts the service, checks that its next alarm targets NotificationReceiver,
 * and fires it. event() resolves a service from the manifest by action and checks that it is the
 * expected class before the test starts it.
 */
package com.lorsaria.batteryoptimiser.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.SplashActivity;
import com.lorsaria.batteryoptimiser.notification.push.service.*;
import com.lorsaria.batteryoptimiser.notification.receiver.*;
import com.lorsaria.batteryoptimiser.notification.service.NotificationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ReminderAndPushTest {
    Application app = RuntimeEnvironment.getApplication();

    List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    void network(boolean up) {
        // A null active network is how the test models being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs the receivers the broadcast reached before the caller checks what was
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void fireReminderAlarm() {
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's PendingIntent must target NotificationReceiver; firing it runs that
        // receiver.
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertShown(Notification n, String title, String text) {
        assertEquals(title, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Every posted notification opens SplashActivity when tapped.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    Intent event(String action, Class<?> expected) {
        Intent event = new Intent(action).setPackage(app.getPackageName());
        // resolveService returns null when no intent filter in the manifest matches, so a missing
        // filter fails the test here with a NullPointerException.
        String found = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(expected.getName(), found);
        return event.setClassName(app, found);
    }

    @Test
    public void reminderAlarmPostsReminderWhenOnline() {
        fireReminderAlarm();
        assertShown(posted().get(0), app.getString(R.string.app_name), app.getString(R.string.notification_description));
    }

    @Test
    public void offlineReminderWaitsForNetworkThenStopsListening() {
        // Offline at the time of the alarm, nothing is posted, and a second offline change still
        // posts nothing; the first change to online posts exactly one reminder.
        network(false);
        fireReminderAlarm();
        network(false);
        assertEquals(0, posted().size());
        network(true);
        assertEquals(1, posted().size());
        assertShown(posted().get(0), app.getString(R.string.app_name), app.getString(R.string.notification_description));
        // After posting, no ConnectionReceiver stays registered, so later network changes cannot
        // post the reminder again.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof ConnectionReceiver);
        }
    }

    @Test
    public void pushWithBodyPostsItAndDataOnlyPushPostsNothing() {
        Intent push = event("com.google.firebase.MESSAGING_EVENT", FCMIntentService.class);
        // A copy is started, so push stays without the description extra; a push with only data
        // extras and no notification body posts nothing.
        Robolectric.buildService(FCMIntentService.class, new Intent(push).putExtra("description", "Tips only"))
                .create().startCommand(0, 1);
        assertEquals(0, posted().size());
        Robolectric.buildService(FCMIntentService.class, push.putExtra("gcm.notification.body", "Charge faster")
                .putExtra("description", "Tips inside")).create().startCommand(0, 1);
        // The title comes from the notification body extra and the text from the description
        // extra.
        assertShown(posted().get(0), "Charge faster", "Tips inside");
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Intent start = event("com.google.firebase.INSTANCE_ID_EVENT", FCMInstanceIDListenerService.class);
        Robolectric.buildService(FCMInstanceIDListenerService.class, start).create().startCommand(0, 1);
        // The token is logged under the tag "FCM Token" and must equal the current instance ID
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("FCM Token").get(0).msg);
    }
}
