// Stand-in for the outside library Firebase Instance ID (com.google.firebase.iid): holds only the members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/** Hands out one token per process, made on first request. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() { }

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    /**
     * Never null here, unlike Firebase, which can return null until a token is fetched.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
