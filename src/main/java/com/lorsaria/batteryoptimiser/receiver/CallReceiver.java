/*
 * Follows a phone call through AppPref flags and, once the call ends, may reopen the lock screen.
 * The ringing and off-hook broadcasts only store flags, and the idle broadcast reads what they
 * left, so the outcome depends on which states arrived before it. Every flag is read from AppPref
 * afresh on each broadcast, so nothing is carried in the receiver's own field.
 */
package com.lorsaria.batteryoptimiser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.LockScreenActivity;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.logging.AnalyticsLogger;

public class CallReceiver extends BroadcastReceiver {

    AppPref appPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        appPref = AppPref.getInstance(context);
        // A missing state extra is null and matches none of the checks below.
        String action = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Ringing and off-hook both set the stop flag, and idle clears it. ScreenStateReceiver
        // won't start the lock screen while the flag is set. Each also marks its state for idle.
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(action)) {
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
            appPref.setValue("ISOFFHOOK", true);
        }

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(action)) {
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), true);
            appPref.setValue("ISRINGING", true);
        }

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(action)) {
            appPref.setValue(context.getString(R.string.shared_is_stop_lock_screen), false);
            // This check defaults to true, while the one before starting the activity defaults to
            // false, so with the setting never stored the flags are reset but no lock screen
            // opens.
            if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), true)) {
                appPref.setValue("ISIDEAL", true);
                // ISIDEAL was just set, so the branches differ on ISOFFHOOK: an answered call
                // (rang, then off-hook) takes this one, and a call that rang but never went
                // off-hook takes the next. Off-hook without ringing matches neither, so those
                // flags wait for a later idle.
                if (appPref.getValue("ISRINGING", false)
                        && appPref.getValue("ISOFFHOOK", false)
                        && appPref.getValue("ISIDEAL", false)
                        && !appPref.getValue("ISUNLOCKED", false)) {

                    // All four flags are cleared before starting, so a repeated idle broadcast
                    // finds ISRINGING false and does nothing.
                    appPref.setValue("ISRINGING", false);
                    appPref.setValue("ISOFFHOOK", false);
                    appPref.setValue("ISIDEAL", false);
                    appPref.setValue("ISUNLOCKED", false);
                    if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), false)) {
                        Intent lockIntent = new Intent(context, LockScreenActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // NEW_TASK is needed to start an activity from a receiver's context, and
                        // with CLEAR_TASK any existing task for the lock screen is cleared first.
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    }
                    AnalyticsLogger.log("CALL RECEIVER", "Lock Screen Started from If");
                } else if (appPref.getValue("ISRINGING", false) && !appPref.getValue("ISOFFHOOK", false)
                        && appPref.getValue("ISIDEAL", false) && !appPref.getValue("ISUNLOCKED", false)) {
                    appPref.setValue("ISRINGING", false);
                    appPref.setValue("ISOFFHOOK", false);
                    appPref.setValue("ISIDEAL", false);
                    appPref.setValue("ISUNLOCKED", false);

                    if (appPref.getValue(context.getString(R.string.shared_smart_lock_screen_on_off_flag), false)) {
                        Intent lockIntent = new Intent(context, LockScreenActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(lockIntent);
                    }
                    AnalyticsLogger.log("CALL RECEIVER", "Lock Screen Started from Else");
                }
            }
        }
    }
}
