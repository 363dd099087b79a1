package com.talriro.talkingbooba.utility;

import android.os.Bundle;

import com.talriro.talkingbooba.App;

/**
 * Resolves display strings by id. Values from the Bundle set at runtime take precedence over the
 * app's Android string resources.
 */
public class Localization {
    public static final String PLAYER_ERROR_TEXT = "player_error_text";
    public static final String PLAYER_ERROR_RETRY = "player_error_retry";
    public static final String PLAYER_ERROR_EXIT = "player_error_exit";

    public static final String LOADING = "downloading_content_process";
    public static final String CANT_LOAD = "downloading_content_error";

    public static final String CREATING_VIDEO_PROCESS = "creating_video_process";
    public static final String CREATING_VIDEO_ERROR = "creating_video_error";
    public static final String CREATING_VIDEO_NULL_LENGTH = "creating_video_null_length";

    public static final String NETWORK_ERROR = "network_error";

    // PlaylistActivity

    /*
        Subscription stuff
     */
    public static final String YOUTUBE_BUTTON_SUBSCRIBE = "youtube_button_subscribe";

    public static final String YOUTUBE_PLAYLIST_TITLE_1 = "youtube_playlist1_title";
    public static final String YOUTUBE_PLAYLIST_TITLE_2 = "youtube_playlist2_title";
    public static final String YOUTUBE_PLAYLIST_TITLE_3 = "youtube_playlist3_title";

    public static final String PLAYLIST_ACTIVITY_LOADING_ERROR_TEXT = "playlist_screen_loading_error_text";
    public static final String PLAYLIST_ACTIVITY_TITLE = "playlist_screen_title";
    public static final String PLAYLIST_ACTIVITY_LOADING_TEXT = "playlist_screen_loading_text";
    public static final String PLAYLIST_ACTIVITY_ITEM_VIEWS_COUNT_TEXT = "playlist_screen_item_views_count_text";

    public static final String PLAYLIST_ACTIVITY_SUBSCRIPTION_ERROR = "playlist_screen_subscription_error";
    public static final String PLAYLIST_ACTIVITY_SUBSCRIPTION_SUCCESS = "playlist_screen_subscribtion_success";

    /**
     * Shared by the whole process. While it is null, every lookup goes straight to string
     * resources.
     */
    private static Bundle sLocalizedMessages = null;

    /**
     * Sets the localized messages that take precedence over string resources
     * @param localizedMessages - messages keyed by string id
     */
    public static void setLocalizedMessages(final Bundle localizedMessages) {
        sLocalizedMessages = localizedMessages;
    }

    /**
     * Get localized string with given id from the localized messages.
     * If it is not there - return value from resources with given key.
     * @param id - id of string
     * @return the string without double quotes, or an empty string if not found
     */
    public static String getString(final String id) {
        if (sLocalizedMessages != null) {
            String result = sLocalizedMessages.getString(id);
            // Only the Bundle value has its double quotes stripped, so "\"Retry\"" becomes Retry.
            // An id missing from the Bundle falls through to resources.
            if (result != null) return result.replace("\"", "");
        }

        // getIdentifier returns 0 when no string resource has this name.
        int idx = App.getInstance().getResources().getIdentifier(id, "string", App.getInstance().getPackageName());

        String s;
        // A missing id is logged and yields an empty string rather than throwing, so callers must
        // tolerate "".
        if (idx == 0) {
            L.e("Not found string resource with id " + id);
            s = "";
        } else
            s = App.getInstance().getString(idx);

        return s;
    }
}
