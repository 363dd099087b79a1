/*
 * Drives the playlists screen through Robolectric after MainActivity has loaded the content from
 * the stub server. It then checks the tabs, paging, rows, taps, failures and the subscribe and
 * close buttons. Each test gets the screen from start(), which asks the host to launch it and
 * builds the activity from the intent the host started. list() finds the ListView of the pager
 * page whose arguments carry a given playlist id. Loads run on background threads, so tests poll
 * with TestUtil.waitFor, or sleep and idle the main looper, before asserting.
 */
package com.talriro.talkingbooba;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talriro.talkingbooba.model.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playlists screen as the host starts it, from the app once it has loaded its content (AppConfig, locale). */
@RunWith(RobolectricTestRunner.class)
public class ActivityYoutubePlaylistTest {

    private MainActivity mHost;

    @Before
    public void setUp() throws Exception {
        TestUtil.server();
        mHost = TestUtil.loadContent().get();
        // Takes the VideoActivity intent that the content load started off the host's queue, so
        // that start() reads the playlists screen's intent next.
        shadowOf(mHost).getNextStartedActivity();
    }

    private ActivityYoutubePlaylist start() {
        // The screen is launched by the host, through the same entry the app uses; the intent it
        // started is then built into a real activity with setup().
        ActivityYoutubePlaylist.runIfAuthorise(mHost);
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityYoutubePlaylist.class, intent).setup().get();
    }

    /** The list of the page that shows the given playlist. */
    private static ListView list(ActivityYoutubePlaylist activity, String playlistId) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart only by their "playlistId" argument, so the test does not
            // depend on the order of fragments in the manager.
            if (playlistId.equals(page.getArguments().getString("playlistId"))) {
                return (ListView) page.getView().findViewById(R.id.paging_listview);
            }
        }
        throw new AssertionError("no page for " + playlistId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAreTitledByTheLocaleAndSwitchPages() throws Exception {
        ActivityYoutubePlaylist activity = start();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        assertEquals("Videos", text(activity.getWindow().getDecorView(), R.id.text_title));
        assertEquals(3, tabs.getChildCount());
        assertEquals("Songs", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Dances", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // A tap on the third tab must move the pager to index 2 and move the selection with it.
        tabs.getChildAt(2).performClick();
        TestUtil.idle();

        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void firstPageThenTheSecondWhenScrolledToTheEndThenNoMore() throws Exception {
        final ListView songs = list(start(), "PLsongs");
        TestUtil.waitFor(() -> songs.getCount() == 50);

        // Selecting the last row, index 49, asks for the next page, which adds 7 rows for a total
        // of 57.
        songs.setSelection(49);
        TestUtil.waitFor(() -> songs.getCount() == 57);

        songs.setSelection(56);
        // No condition can be polled for a page that should not come, so two rounds of sleep and
        // idle give any extra page time to arrive before the count is checked.
        Thread.sleep(300);
        TestUtil.idle();
        Thread.sleep(300);
        TestUtil.idle();
        assertEquals(57, songs.getCount());
    }

    @Test
    public void failedNextPageKeepsTheRowsShownAndAsksNoMore() throws Exception {
        final ListView songs = list(start(), "PLsongs");
        final TextView empty = (TextView) ((View) songs.getParent()).findViewById(android.R.id.empty);
        TestUtil.waitFor(() -> songs.getCount() == 50);

        // Only the next page fails, because the first 50 rows were fetched while the proxy still
        // pointed at the stub server.
        TestUtil.serversUnreachable();
        songs.setSelection(49);
        // The error text is written even though rows are shown; the last assertion checks that the
        // empty view stays hidden.
        TestUtil.waitFor(() -> "The videos could not be loaded.".equals(empty.getText().toString()));
        Thread.sleep(300);
        TestUtil.idle();
        // Selecting the last row again after the failure must not add rows, so the count stays at
        // 50.
        songs.setSelection(49);
        Thread.sleep(300);
        TestUtil.idle();

        assertEquals(50, songs.getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void rowShowsThumbnailTitleViewsAndDuration() throws Exception {
        ActivityYoutubePlaylist activity = start();
        final ListView songs = list(activity, "PLsongs");
        final ListView dances = list(activity, "PLdances");
        TestUtil.waitFor(() -> songs.getChildCount() > 0 && dances.getChildCount() > 0);
        final View row = songs.getChildAt(0);

        assertEquals("Song 1\nViews: 1500", text(row, R.id.video_item_label));
        assertEquals("1:42", text(row, R.id.text_duration));
        // The dances row shows hours, while the songs row shows only minutes and seconds.
        assertEquals("1:00:07", text(dances.getChildAt(0), R.id.text_duration));
        TestUtil.waitFor(() -> ((ImageView) row.findViewById(R.id.video_item_image)).getDrawable() != null);
    }

    @Test
    public void tappingAVideoOpensIt() throws Exception {
        final ListView songs = list(start(), "PLsongs");
        TestUtil.waitFor(() -> songs.getChildCount() > 1);

        songs.getChildAt(1).performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The second row, index 1, opens the watch page for its video id "PLsongs-2".
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=PLsongs-2"), opened.getData());
    }

    @Test
    public void failedLoadShowsTheErrorText() throws Exception {
        // Set after the content load in setUp and before start(), so the third page is built for a
        // playlist the stub server cannot serve.
        AppConfig.instance.youtubePlaylist3 = "PLmissing";
        final ListView missing = list(start(), "PLmissing");
        final TextView empty = (TextView) ((View) missing.getParent()).findViewById(android.R.id.empty);
        assertEquals("Loading videos...", empty.getText().toString());

        TestUtil.waitFor(() -> "The videos could not be loaded.".equals(empty.getText().toString()));
        assertEquals(0, missing.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void subscribeButtonShowsWhileUntappedOpensTheUrlAndCloseFinishes() throws Exception {
        String url = AppConfig.instance.youtubeSubscribeUrl;
        AppConfig.instance.youtubeSubscribeUrl = null;
        assertEquals(View.GONE, start().findViewById(R.id.text_button_subscribe).getVisibility());
        AppConfig.instance.youtubeSubscribeUrl = url;

        ActivityYoutubePlaylist activity = start();
        View subscribe = activity.findViewById(R.id.text_button_subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        assertEquals("Subscribe", ((TextView) subscribe).getText().toString());
        subscribe.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(url), opened.getData());
        // Once tapped, the button hides at once, and a fresh start of the screen keeps it hidden,
        // so the tap is remembered beyond this activity.
        assertEquals(View.GONE, subscribe.getVisibility());
        assertEquals(View.GONE, start().findViewById(R.id.text_button_subscribe).getVisibility());

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
