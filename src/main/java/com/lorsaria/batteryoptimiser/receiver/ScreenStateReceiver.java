/*
 * Decides on boot and screen-on broadcasts whether to open the lock screen, through AppPref flags
 * shared with CallReceiver. Both paths pass the same gates before startLockScreen: the smart lock
 * setting, and the stop flag CallReceiver holds during a call. Screen-on first refreshes the
 * running-app and lock-screen-exists flags that startLockScreen reads to choose its intent flags.
 */
package com.lorsaria.batteryoptimiser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.BaseBatteryActivity;
import com.lorsaria.batteryoptimiser.activities.LockScreenActivity;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.logging.AnalyticsLogger;

/**
 * Starts the lock screen after boot and when the screen turns on, and clears the
 * unlock flag when the screen turns off.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    AppPref appPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger.log("", "ScreenState receiver called");
        appPref = AppPref.getInstance(context);

        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // Defaults to true here but to false inside startLockScreen, so with the setting never
            // stored nothing is started.
            if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                if (!appPref.getValue(context.getString(R.string.shared_is_stop_lock_screen), false)) {
                    startLockScreen(context);
                }
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Records whether the app has running activities and whether the lock screen is among
            // them, because startLockScreen picks its flags from both. With an empty list, the app
            // is recorded as not running and the lock-screen flag is not read.
            if (BaseBatteryActivity.runningActivities.size() > 0) {
                appPref.setValue(context.getString(R.string.shared_running_app_status), true);
                // Each entry before LockScreenActivity writes false, and a match writes true and
                // stops, so the flag ends true only when the lock screen is listed. For a list of
                // another activity followed by LockScreenActivity, it goes false, then true.
                for (int i = 0; i < BaseBatteryActivity.runningActivities.size(); i++) {
                    if (BaseBatteryActivity.runningActivities.get(i).equals(LockScreenActivity.class.getName())) {
                        appPref.setValue(context.getString(R.string.shared_is_lock_screen_exist), true);
                        break;
                    } else {
                        appPref.setValue(context.getString(R.string.shared_is_lock_screen_exist), false);
                    }
                }
            } else {
                appPref.setValue(context.getString(R.string.shared_running_app_status), false);
            }

            if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                if (!appPref.getValue(context.getString(R.string.shared_is_stop_lock_screen), false)) {
                    startLockScreen(context);
                }
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            appPref.setValue(context.getString(R.string.shared_is_unlock_screen), false);
        }
    }

    /**
     * Starts LockScreenActivity if the smart lock setting is on. The task is cleared when the app
     * has no running activities or already runs a lock screen. When the app runs without one, only
     * NEW_TASK is set, so its existing task is kept.
     */
    private void startLockScreen(Context context) {
        if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), false)) {
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            if (appPref.getValue(context.getString(R.string.shared_running_app_status), false)) {
                if (appPref.getValue(context.getString(R.string.shared_is_lock_screen_exist), false)) {
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } else {
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Added on every path because starting an activity from a receiver's context requires
            // NEW_TASK; adding it twice has no further effect.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }
}
