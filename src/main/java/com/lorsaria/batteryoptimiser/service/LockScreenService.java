/*
 * A sticky started service whose only job is to own the ScreenStateReceiver registration. It
 * registers the receiver in onCreate and unregisters it in onDestroy, so the receiver hears screen
 * on and off exactly while the service is alive.
 */
package com.lorsaria.batteryoptimiser.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorsaria.batteryoptimiser.receiver.ScreenStateReceiver;

/**
 * Keeps ScreenStateReceiver registered for screen on and off, which reach only receivers
 * registered at run time.
 */
public class LockScreenService extends Service {
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters the same instance that onCreate registered.
        unregisterReceiver(screenStateReceiver);
        super.onDestroy();
    }
}
