// Stand-in for the outside library Firebase Instance ID (com.google.firebase.iid): holds only the members the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Each start reports a token refresh to the subclass. */
public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() { }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, unlike Firebase, which calls it only on a token change.
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
