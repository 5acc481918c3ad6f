/*
 * Shows the app's standard notification on the first connectivity broadcast that finds the network
 * available, then unregisters itself. Broadcasts while still offline do nothing, so it stays
 * registered until the network returns.
 */
package com.lorsaria.batteryoptimiser.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.application.BaseApplication;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

/**
 * This class will notice to the user, when device Is properly connected with Internet
 */
public class ConnectionReceiver extends BroadcastReceiver {
    Context context;
    String channelId = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        BaseApplication application = (BaseApplication) context
                .getApplicationContext();
        if (application.isNetworkAvailable()) {
            channelId = context.getPackageName().concat("ANDROID");
            Intent intentData = PermissionUtils.getNotificationIntent(context);

            String title = context.getResources().getString(R.string.app_name);

            String description = context.getResources().getString(R.string.notification_description);

            PermissionUtils.showNotification(context, channelId, application.getNotificationId(), title, description, intentData);

            // Unregisters through the application context, the same context NotificationReceiver
            // registers it with, so the notification is shown only once per registration.
            context.getApplicationContext().unregisterReceiver(this);
        }
    }
}
