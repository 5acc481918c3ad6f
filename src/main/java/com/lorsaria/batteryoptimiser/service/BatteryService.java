/*
 * Keeps an ongoing notification with a custom view showing battery level and temperature, and
 * reacts to battery-changed and power-disconnected broadcasts. The charging receiver opens a USB
 * or AC session by storing its start time, level and clock in AppPref, and the disconnect receiver
 * closes it and writes one charge record to the database. The same receiver raises spoken
 * low-battery and full-charge alerts, each guarded by an AppPref flag that is disarmed when it
 * fires and re-armed later. notificationViews and appPref must exist before the receivers are
 * registered in onCreate, since both receivers write to them.
 */
package com.lorsaria.batteryoptimiser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.BaseBatteryActivity;
import com.lorsaria.batteryoptimiser.activities.BoostAppsActivity;
import com.lorsaria.batteryoptimiser.activities.ChargeRecordActivity;
import com.lorsaria.batteryoptimiser.activities.LockScreenActivity;
import com.lorsaria.batteryoptimiser.activities.MainActivity;
import com.lorsaria.batteryoptimiser.datalayers.sqlite.DataBaseClass;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryService extends Service {
    private static BatteryService instance;
    int batteryLevel;
    public String chargingStatus;
    public String temperature;
    public String currentTime;
    public String currentDate;
    public String dayOfWeek;
    RemoteViews notificationViews;
    AppPref appPref;
    DataBaseClass dataBase;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        appPref = AppPref.getInstance(this);
        // Built before registerReceivers, which sets click intents on it; the sticky
        // ACTION_BATTERY_CHANGED is delivered right after registration, and its receiver writes
        // text into this view.
        notificationViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.layout_notification_pannel);
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-posts the notification; on Android 8 and later this is what moves the
        // service into the foreground.
        updateNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerReceivers() {
        Intent intentBatteryCooler = new Intent(this, BoostAppsActivity.class);
        intentBatteryCooler.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentBatteryCooler.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentBatteryCooler.putExtra(getString(R.string.intent_id), getString(R.string.from_battery_cooler_notification));
        // Both PendingIntents use request code 0, but their Intents name different activities, so
        // they stay distinct; FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
        PendingIntent invokeBatteryCooler = PendingIntent.getActivity(this, 0, intentBatteryCooler, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentChargeRecord = new Intent(this, ChargeRecordActivity.class);
        intentChargeRecord.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentChargeRecord.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intentChargeRecord.putExtra(getString(R.string.intent_id), getString(R.string.from_charge_record_notification));
        PendingIntent invokeChargeRecord = PendingIntent.getActivity(this, 0, intentChargeRecord, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationViews.setOnClickPendingIntent(R.id.llBatteryCooler, invokeBatteryCooler);
        notificationViews.setOnClickPendingIntent(R.id.llChargeRecord, invokeChargeRecord);
        dataBase = new DataBaseClass(this);
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        registerReceiver(powerDisconnectReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
    }

    public BroadcastReceiver powerDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appPref = AppPref.getInstance(context);
            appPref.setValue(getString(R.string.shared_is_charging), false);
            appPref.setValue(context.getString(R.string.shared_is_unlock_screen), false);
            // Re-arms the full-charge alert so the next session at 100 % can post it once.
            appPref.setValue(context.getString(R.string.shared_is_notification_posted_for_full_charge), true);
            // A USB or AC session is open only while this flag is false; other disconnects, such
            // as after wireless charging, log no row.
            boolean sessionStarted = !appPref.getValue(getString(R.string.shared_phone_disconnect), true);
            // Closes the session, so a repeated disconnect broadcast logs nothing, and lets the
            // next USB or AC broadcast open a new one.
            appPref.setValue(getString(R.string.shared_phone_disconnect), true);
            chargingStatus = getString(R.string.status_discharging);
            currentDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
            currentTime = new SimpleDateFormat("HH:mm aa").format(Calendar.getInstance().getTime());
            dayOfWeek = new SimpleDateFormat("EEEE").format(new Date());

            // batteryLevel is the last value set by batteryChangedReceiver, or -1 if that
            // broadcast lacked a valid level, giving "-1 %".
            String tempBatteryLevel = batteryLevel + " %";
            String tempTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

            // The duration runs from the session start stored by the first charging broadcast.
            long ms = System.currentTimeMillis() - (appPref.getValue(getString(R.string.shared_syatem_time_temp_while_charging), System.currentTimeMillis()));
            // If no start was ever stored, the default is the current clock, so ms is about 0.
            String time = PermissionUtils.formatDuration(ms);

            if (sessionStarted) {
                // Row holds date, session start time, end time, duration and a level span such as
                // "40 % to 85 %".
                dataBase.addDatainChargeRecord(currentDate,
                        appPref.getValue(getString(R.string.shared_value_temp_while_charging), ""),
                        tempTime,
                        time,
                        appPref.getValue(getString(R.string.shared_batterylevel_temp_while_charging), "") + " to " + tempBatteryLevel
                );
            }

            // shared_is_unlock_screen was just set false, so only the stop flag, running
            // activities and the smart-lock setting decide here.
            launchLockScreenIfNeeded(context);
        }
    };

    public BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            appPref = AppPref.getInstance(context);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            batteryLevel = -1;
            if (level >= 0 && scale > 0) {
                // Integer percentage: level 45 with scale 100 gives 45, and level 90 with scale
                // 200 also gives 45; missing extras leave -1.
                batteryLevel = (level * 100) / scale;
                // Re-arm the low battery alert once the level drops below the last alerted level
                if (batteryLevel <= 10) {
                    // The baseline defaults to 10, so the alert re-arms at 9; after an alert
                    // stored at 9 it re-arms at 8, one step at a time.
                    if (batteryLevel == (appPref.getValue(getString(R.string.shared_save_battery_level_for_low_battery), 10) - 1)) {
                        appPref.setValue(getString(R.string.shared_is_notification_posted_for_low_battery), true);
                    }
                } else if (batteryLevel >= 10 && batteryLevel <= 20) {
                    // Level 10 takes the branch above, so this one handles 11 to 20: an alert
                    // stored at 20 re-arms at 18, then at 16.
                    if (batteryLevel == (appPref.getValue(getString(R.string.shared_save_battery_level_for_low_battery), 22) - 2)) {
                        appPref.setValue(getString(R.string.shared_is_notification_posted_for_low_battery), true);
                    }
                }
            }
            notificationViews.setTextViewText(R.id.tvBatteryLevel, batteryLevel + "%");
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 shows "31.2"; a missing
            // extra shows "0.0".
            temperature = String.valueOf(temp / 10f);
            notificationViews.setTextViewText(R.id.tvBatteryTemp, temperature);
            // Re-posted on every battery broadcast; setOnlyAlertOnce stops each update from
            // sounding again, and this also creates the channel before any alert below uses it.
            updateNotification();
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                chargingStatus = getString(R.string.status_charging_over_usb);
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                chargingStatus = "Wireless";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                chargingStatus = getString(R.string.status_charge_over_plugged);
            } else {
                chargingStatus = getString(R.string.no_state);
            }
            // Only USB and AC count as charging; wireless or unplugged leaves the session flags
            // untouched.
            if (chargingStatus.equals(getString(R.string.status_charging_over_usb)) || chargingStatus.equals(getString(R.string.status_charge_over_plugged))) {
                appPref.setValue(getString(R.string.shared_is_charging), true);
                // Arms the low-battery alert, so it can fire once after the phone is unplugged.
                appPref.setValue(getString(R.string.shared_is_notification_posted_for_low_battery), true);
                // The flag defaults to true, so the first USB or AC broadcast after a disconnect,
                // or ever, records the session start; later broadcasts while plugged skip this
                // because the flag is now false.
                if (appPref.getValue(getString(R.string.shared_phone_disconnect), true)) {
                    appPref.setValue(getString(R.string.shared_phone_disconnect), false);
                    String tempTime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                    appPref.setValue(getString(R.string.shared_value_temp_while_charging), tempTime);
                    appPref.setValue(getString(R.string.shared_batterylevel_temp_while_charging), batteryLevel + " %");
                    appPref.setValue(getString(R.string.shared_syatem_time_temp_while_charging), System.currentTimeMillis());
                }
                launchLockScreenIfNeeded(context);
            }

            // Fires once per arm: level at or below 20 (a -1 level also passes), setting on, not
            // charging and alert armed; the level is then stored as the re-arm baseline.
            if (batteryLevel <= 20 && appPref.getValue(getString(R.string.shared_low_battery_screen_on_off_flag), true)) {
                if (!appPref.getValue(getString(R.string.shared_is_charging), false)) {
                    if (appPref.getValue(getString(R.string.shared_is_notification_posted_for_low_battery), true)) {
                        appPref.setValue(getString(R.string.shared_is_notification_posted_for_low_battery), false);
                        showAlertNotification(context, getString(R.string.low_battery_alert));
                        appPref.setValue(getString(R.string.shared_save_battery_level_for_low_battery), batteryLevel);
                    }
                }
            }

            // Only while plugged over USB or AC, and at most once per session, since only a
            // disconnect sets the flag back to true.
            if (batteryLevel == 100 && appPref.getValue(getString(R.string.shared_charge_complete_screen_on_off_flag), true)) {
                if (chargingStatus.equals(getString(R.string.status_charging_over_usb)) || chargingStatus.equals(getString(R.string.status_charge_over_plugged))) {
                    if (appPref.getValue(getString(R.string.shared_is_notification_posted_for_full_charge), true)) {
                        appPref.setValue(getString(R.string.shared_is_notification_posted_for_full_charge), false);
                        showAlertNotification(context, getString(R.string.alert_battery_full));
                    }
                }
            }
        }
    };

    /**
     * Speaks the message, then posts a dismissable alert under id 2, so it sits beside the ongoing
     * id 1 notification and replaces the previous alert.
     */
    private void showAlertNotification(Context context, String message) {
        speak(message);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the channel that updateNotification creates; on Android 8 and later the alert
        // depends on that call having run first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getPackageName().concat("ANDROID_REMOTE")).setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message).setAutoCancel(true).setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(2, notification);
    }

    private void speak(String text) {
        Intent service = new Intent();
        service.setClass(this, ServiceTextToSpeech.class);
        service.putExtra(getString(R.string.speechText), text);
        // Started through the application context; ServiceTextToSpeech reads the text from the
        // extra keyed by R.string.speechText.
        getApplicationContext().startService(service);
    }

    private void launchLockScreenIfNeeded(Context context) {
        if (!appPref.getValue(context.getString(R.string.shared_is_stop_lock_screen), false)) {
            if (!appPref.getValue(context.getString(R.string.shared_is_unlock_screen), false)) {
                // The lock screen opens only when none of the app's own activities are listed as
                // running, and only if the smart-lock setting, off by default, is on.
                if (BaseBatteryActivity.runningActivities.size() == 0) {
                    if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), false)) {
                        Intent intent = new Intent(context, LockScreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    public void updateNotification() {
        // Same channel id as the alerts in showAlertNotification.
        String CHANNEL_ID = getPackageName().concat("ANDROID_REMOTE");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.scheduled_notification), NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                // Called on every update; creating a channel with an existing id does not add a
                // second channel.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
            notificationBuilder.setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setCustomContentView(notificationViews);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Id 1 is the ongoing notification; before Android 8 it is only posted, and the
                // service is not made foreground.
                startForeground(1, notificationBuilder.build());
            } else {
                mNotificationManager.notify(1, notificationBuilder.build());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate, so both are released here.
        unregisterReceiver(batteryChangedReceiver);
        unregisterReceiver(powerDisconnectReceiver);
        super.onDestroy();
    }
}
