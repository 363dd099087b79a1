/*
 * Renders one video as a list row. getView fills a reused or newly inflated row with the title,
 * the view count and the formatted duration. It then shows the thumbnail from FastCache or, on a
 * miss, asks an ImageLoader for it. The URL set as the image's tag decides whether a late
 * thumbnail may still be drawn. The item itself becomes the row's click listener, so whichever
 * item last bound a reused view handles its taps.
 */
package com.talriro.talkingbooba.ui.listitems;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.talriro.talkingbooba.R;
import com.talriro.talkingbooba.model.YoutubeSubscriber;
import com.talriro.talkingbooba.ui.images.FastCache;
import com.talriro.talkingbooba.ui.images.ImageLoader;
import com.talriro.talkingbooba.utility.Localization;
import com.talriro.talkingbooba.utility.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A video of a playlist: thumbnail, title, view count and duration. A tap opens the video and
 * subscribes to the channel when the client is authorised.
 */
public class ListItemYoutubePlaylist implements IListItem, View.OnClickListener {
    private static final String VIDEO_URL = "https://www.youtube.com/watch?v=";
    /** An ISO 8601 duration as the API gives it, such as PT1H2M3S. */
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    private final Activity mActivity;
    private final YouTube mYoutube;
    private final Video mVideo;

    public ListItemYoutubePlaylist(Activity activity, YouTube youtube, Video video) {
        mActivity = activity;
        mYoutube = youtube;
        mVideo = video;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // A convertView is refilled rather than inflated again; attachToRoot false leaves adding
        // the row to the list itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_video, parent, false);

        ((TextView) view.findViewById(R.id.video_item_label)).setText(mVideo.getSnippet().getTitle() + "\n"
                + Localization.getString(Localization.PLAYLIST_ACTIVITY_ITEM_VIEWS_COUNT_TEXT) + " "
                + mVideo.getStatistics().getViewCount());
        ((TextView) view.findViewById(R.id.text_duration)).setText(formatDuration(mVideo.getContentDetails().getDuration()));

        // The view may be reused for another row before the thumbnail arrives; the tag tells.
        final ImageView image = (ImageView) view.findViewById(R.id.video_item_image);
        // The default thumbnail's URL both keys the cache and tags the image view.
        final String url = mVideo.getSnippet().getThumbnails().getDefault().getUrl();
        image.setTag(url);
        Bitmap cached = FastCache.getInstance().getFromCache(url);
        // This is set even when it is null, so a reused view drops the previous row's picture
        // instead of showing it until the load ends.
        image.setImageBitmap(cached);
        if (cached == null) {
            new ImageLoader(view.getContext()).loadImage(url, new ImageLoader.ImageLoaderCallback() {
                @Override
                public void onImageLoadingStarted(ImageLoader loader) {
                }

                @Override
                public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap, String loadedUrl) {
                    // The bitmap is drawn only if the view still carries this row's URL; otherwise
                    // the view was rebound to another video and the bitmap is dropped. loadedUrl
                    // is not consulted.
                    if (url.equals(image.getTag())) {
                        image.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onImageLoadingFailed(ImageLoader loader, Throwable error) {
                }
            });
        }

        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Opens the watch page in a browser, then hands the client given at construction to
        // YoutubeSubscriber.
        Utils.openBrowserWithLink(mActivity, VIDEO_URL + mVideo.getId());
        YoutubeSubscriber.subscribeIfNeed(mYoutube);
    }

    /**
     * PT1H2M3S gives 1:02:03 and PT4M5S gives 4:05; anything else is shown as it came.
     */
    private static String formatDuration(String iso) {
        Matcher m = iso == null ? null : DURATION.matcher(iso);
        // A null or non-matching string skips parsing: null gives an empty string, and anything
        // else comes back unchanged.
        if (m == null || !m.matches()) {
            return iso == null ? "" : iso;
        }
        // Days fold into hours: P1DT2H3M gives 26 hours, 3 minutes and 0 seconds, shown as
        // 26:03:00.
        long hours = number(m.group(1)) * 24 + number(m.group(2));
        long minutes = number(m.group(3));
        long seconds = number(m.group(4));
        // With no hours the minutes are not padded, so PT45S gives 0:45; Locale.US keeps the
        // digits ASCII.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static long number(String group) {
        // An absent group counts as zero; a digit run beyond the range of long makes parseLong
        // throw NumberFormatException.
        return group == null ? 0 : Long.parseLong(group);
    }
}
