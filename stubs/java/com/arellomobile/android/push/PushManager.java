/*
 * Stand-in for the push service's client library (the push service can't be had here): it takes the
 * app's start-up and registration calls and registers nowhere.
 */
package com.arellomobile.android.push;

import android.content.Context;

public class PushManager {
    private static PushManager sInstance;

    public static synchronized PushManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
    }
}
