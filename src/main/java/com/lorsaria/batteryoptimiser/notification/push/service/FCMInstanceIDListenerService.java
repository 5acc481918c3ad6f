/*
 * Logs the Firebase instance ID token at error level whenever Firebase reports a refresh;
 * exceptions from fetching or logging it are caught and their stack traces printed.
 */
package com.lorsaria.batteryoptimiser.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCM Token", refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
