/*
 * Listens for the system's close-system-dialogs broadcast and turns its reason extra into listener
 * calls: the home key gives onInterrupt and recent apps gives onLongInterrupt. startWatch and
 * stopWatch bracket the watch and must be paired on the same context.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a cleaning run when the user leaves it with the home key (onInterrupt) or the recent-apps
 * key (onLongInterrupt).
 */
public class ForceStopHelper {

    public interface ForceStopListener {
        void onInterrupt();

        void onLongInterrupt();
    }

    private final Context context;
    private ForceStopListener listener;

    private final BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason, or that arrive before setListener, are dropped; any other
            // reason value is ignored as well.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onInterrupt();
            } else if (reason.equals("recentapps")) {
                listener.onLongInterrupt();
            }
        }
    };

    public ForceStopHelper(Context context) {
        this.context = context;
    }

    public void setListener(ForceStopListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(keyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this once, and only after startWatch.
        context.unregisterReceiver(keyReceiver);
    }
}
