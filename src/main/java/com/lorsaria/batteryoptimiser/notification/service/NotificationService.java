/*
 * A started service that, on every start, sets an inexact daily alarm that broadcasts to
 * NotificationReceiver. The alarm first fires about one day after the start.
 */
package com.lorsaria.batteryoptimiser.notification.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorsaria.batteryoptimiser.notification.receiver.NotificationReceiver;

/**
 * Schedules the daily reminder that NotificationReceiver posts.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT always gives the same PendingIntent for this
        // receiver.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The same PendingIntent replaces an earlier alarm, so restarts keep one reminder a day.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, reminder);
        // The service never stops itself, and START_NOT_STICKY keeps the system from recreating it
        // after it is killed. The alarm is held by AlarmManager, not by this service, so it keeps
        // running either way.
        return START_NOT_STICKY;
    }
}
