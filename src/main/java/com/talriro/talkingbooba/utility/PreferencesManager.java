/*
 * A single shared instance stores string and boolean values in one private preferences file. The
 * file is fetched again through App.getInstance on each call, so this works only after
 * App.onCreate has run.
 */
package com.talriro.talkingbooba.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriro.talkingbooba.App;

/**
 * Values that outlive the process, kept in the app's shared preferences.
 */
public class PreferencesManager {
    private static final String PREFERENCES_NAME = "buba_preferences";
    private static final PreferencesManager sInstance = new PreferencesManager();

    public static PreferencesManager getInst() {
        return sInstance;
    }

    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes them to disk in the background, so
        // a following get already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }
}
