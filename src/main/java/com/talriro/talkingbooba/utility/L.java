/*
 * Sends error messages and throwables to Android's error log, all under the tag Buba.
 */
package com.talriro.talkingbooba.utility;

import android.util.Log;

/**
 * The app's error log, under one tag.
 */
public class L {
    private static final String TAG = "Buba";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(Throwable error) {
        // The throwable's text serves as the message.
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
