// Stand-in for the outside library Firebase Cloud Messaging (com.google.firebase.messaging): holds only the members the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message read from Intent extras: String extras keyed "gcm.notification.*" form the
 * notification part, every other String extra is a data entry.
 */
public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<String, String>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        Map<String, String> notificationPart = new HashMap<String, String>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) continue;
                if (key.startsWith(NOTIFICATION_PREFIX)) {
                    notificationPart.put(key.substring(NOTIFICATION_PREFIX.length()), (String) value);
                } else {
                    // Every other String extra becomes data here; Firebase leaves out reserved
                    // keys such as from.
                    data.put(key, (String) value);
                }
            }
        }
        // Only the body is kept; Firebase's Notification also carries a title and other fields.
        notification = notificationPart.isEmpty() ? null : new Notification(notificationPart.get("body"));
    }

    public Map<String, String> getData() { return Collections.unmodifiableMap(data); }

    /** Null when the message had no notification part. */
    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String body;

        Notification(String body) { this.body = body; }

        public String getBody() { return body; }
    }
}
