/*
 * Shows the app's standard notification when this broadcast arrives with the network available.
 * When offline, it instead registers a ConnectionReceiver for connectivity and Wi-Fi state
 * changes, which shows the notification once the network returns. The connectionReceiver field
 * holds that helper, so this instance registers at most one at a time.
 */
package com.lorsaria.batteryoptimiser.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.application.BaseApplication;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

public class NotificationReceiver extends BroadcastReceiver {

    String channelId = null;
    public ConnectionReceiver connectionReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {

        BaseApplication application = (BaseApplication) context
                .getApplicationContext();
        if (application.isNetworkAvailable()) {
            channelId = context.getPackageName().concat("ANDROID");
            Intent intentData = PermissionUtils.getNotificationIntent(context);

            String title = context.getResources().getString(R.string.app_name);

            String description = context.getResources().getString(R.string.notification_description);

            // The notification id is asked from the application on each call, the same source
            // ConnectionReceiver uses.
            PermissionUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getNotificationId(), title, description, intentData);

            // Online again, so any helper this instance registered earlier is dropped and the
            // field cleared, letting a later offline broadcast register a fresh one.
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }


        } else {
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                context.getApplicationContext().registerReceiver(connectionReceiver,
                        intentFilter);
            }
        }
    }
}
