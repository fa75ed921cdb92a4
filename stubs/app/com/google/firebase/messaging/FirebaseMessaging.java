package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging, which can't be had here: it only keeps the auto-init
 * flag that HomeActivity turns on. No token is fetched and no message arrives.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private boolean autoInitEnabled;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
