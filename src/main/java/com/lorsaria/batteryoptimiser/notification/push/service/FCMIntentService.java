/*
 * Turns incoming Firebase messages into local notifications shown through PermissionUtils.
 * onMessageReceived copies the action and id from the data map into fields and derives a
 * notification id from the clock. It then passes on to sendOtherNotification, which shows
 * something only when the message carries a notification payload. The fields stay on the service
 * between messages, so a failed parse leaves the earlier value in place.
 */
package com.lorsaria.batteryoptimiser.notification.push.service;

import android.content.Intent;

import com.lorsaria.batteryoptimiser.activities.SplashActivity;
import com.lorsaria.batteryoptimiser.application.BaseApplication;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public long id;
    public int notificationId = 0;
    String action = "";
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage != null) {
            channelId = getPackageName().concat("PUSH");
            Map<String, String> keyValues = remoteMessage.getData();
            this.action = keyValues.get("action");
            try {
                // Long.parseLong throws NumberFormatException for a missing (null) or non-numeric
                // id, which leaves id at its previous value, 0 at first.
                id = Long.parseLong(keyValues.get("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                Date date = new Date();
                // Whole seconds since the epoch, reduced modulo Integer.MAX_VALUE so the cast to
                // int cannot overflow; two messages in the same second get the same id.
                notificationId = (int) (date.getTime() / 1000L % Integer.MAX_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
                // nextInt(8999) returns 0 to 8998, so the fallback id lies between 10 and 9008.
                notificationId = new Random().nextInt(9000 - 1) + 10;
            }

            sendOtherNotification(keyValues, remoteMessage);
        }
    }


    /*Send GeneralAndroid notification*/
    private void sendOtherNotification(Map<String, String> notificationDataMap, RemoteMessage remoteMessage) {

        if (remoteMessage.getNotification() != null) {
            // The notification body, not its title, is used as the title.
            String title = remoteMessage.getNotification().getBody();
            Intent intent = null;
            boolean showSplash = true;
            try {
                showSplash = BaseApplication.showSplash;
            } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError ex) {
                ex.printStackTrace();
            }
            String description = notificationDataMap.get("description");
            if (showSplash) {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }
            if (intent == null) {
                intent = new Intent();
            }

            PermissionUtils.showNotification(this, channelId, notificationId, title, description, intent);
        }
    }
}
