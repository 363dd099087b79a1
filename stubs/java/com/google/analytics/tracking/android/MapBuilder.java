/*
 * Stand-in for Google Analytics' MapBuilder (the analytics service can't be had here): it puts an
 * event's fields in a map for EasyTracker.send.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> mParams = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mParams.put("category", category);
        builder.mParams.put("action", action);
        builder.mParams.put("label", label);
        builder.mParams.put("value", value == null ? null : String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mParams);
    }
}
