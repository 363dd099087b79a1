package com.talriro.talkingbooba;

import android.app.Application;

/**
 * The application object; classes without a context of their own reach the app through getInstance().
 */
public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
