/*
 * Stand-in for the Localytics analytics session (the analytics service can't be had here): it takes
 * the calls the app makes and sends nothing.
 */
package com.localytics.android;

import android.app.Activity;
import android.content.Context;

public class LocalyticsAmpSession {

    public LocalyticsAmpSession(Context context) {
    }

    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void attach(Activity activity) {
    }

    public void detach() {
    }
}
