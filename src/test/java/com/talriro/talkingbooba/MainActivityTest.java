/*
 * Runs MainActivity's content load against the stub server and checks what it hands VideoActivity
 * in the intent extras: the chosen video file, the sizes, and the actions, triggers and buttons.
 * It also checks AppConfig and Localization after the load. Other tests rerun the load to show
 * that a second run, an unreachable server, and a newer version that cannot be fetched all start
 * from the cached content. Having no server and no cache, or no resolution that fits, ends in a
 * toast and a finish.
 */
package com.talriro.talkingbooba;

import android.content.Intent;
import android.graphics.Rect;

import com.talriro.talkingbooba.model.Action;
import com.talriro.talkingbooba.model.AppConfig;
import com.talriro.talkingbooba.model.ButtonData;
import com.talriro.talkingbooba.model.Trigger;
import com.talriro.talkingbooba.utility.Localization;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

/** The content is fetched from the server stand-in, or taken from the cache, and handed to VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix that every VideoActivity extra key read here starts with.
     */
    private static final String EXTRA = "com.iricom.buba.VideoActivity.";
    /**
     * The server's copy of the chosen video, compared byte for byte with the downloaded file.
     */
    private static final String SERVER_VIDEO = "stubs/content/server_structure/2014-06-01/240x320/video.mp4";

    @Before
    public void setUp() throws Exception {
        TestUtil.server();
        // Localization is static, so messages left by another test are cleared; the first
        // assertion of localizedMessagesWinOverStringResources relies on this.
        Localization.setLocalizedMessages(null);
    }

    private static Intent load() throws Exception {
        // The intent MainActivity started, or null when it finished without starting one.
        return shadowOf(TestUtil.loadContent().get()).getNextStartedActivity();
    }

    @Test
    public void firstRunDownloadsEverythingAndStartsVideoActivity() throws Exception {
        Intent intent = load();

        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // 240x320 is the largest of 160x240, 240x320 and 720x1280 that fits the 320x470 screen
        File video = new File(intent.getStringArrayExtra(EXTRA + "location")[0]);
        assertTrue(video.getPath(), video.getPath().endsWith("/2014-06-01/240x320/video.mp4"));
        assertArrayEquals(Files.readAllBytes(new File(SERVER_VIDEO).toPath()), Files.readAllBytes(video.toPath()));
        assertEquals(240, intent.getIntExtra(EXTRA + "videoWidth", 0));
        assertEquals(320, intent.getIntExtra(EXTRA + "videoHeight", 0));
        // The screen size is passed alongside the video's 240x320, which VideoActivity maps
        // between.
        assertEquals(320, intent.getIntExtra(EXTRA + "screenWidth", 0));
        assertEquals(470, intent.getIntExtra(EXTRA + "screenHeight", 0));

        ArrayList<Action> actions = intent.getParcelableArrayListExtra(EXTRA + "actions");
        // Five actions, each 1500 ms long and each starting where the previous one ends, covering
        // 0 to 7500.
        assertEquals("[Buba action idle, params: 0 1500, Buba action laugh, params: 1500 3000, Buba action jump, params: 3000 4500, "
                + "Buba action dance, params: 4500 6000, Buba action dizzy, params: 6000 7500]", actions.toString());
        ArrayList<Trigger> triggers = intent.getParcelableArrayListExtra(EXTRA + "triggers");
        assertEquals(4, triggers.size());
        Trigger head = triggers.get(0);
        assertEquals(Trigger.TriggerType.TAP, head.type);
        // The trigger is stored as left, top, width and height: 70,20 with 100x80 gives the rect
        // from 70,20 to 170,100.
        assertEquals(new Rect(70, 20, 170, 100), new Rect(head.tapLeft, head.tapTop, head.tapLeft + head.tapWidth, head.tapTop + head.tapHeight));
        assertEquals(Trigger.TriggerType.SHAKE, triggers.get(2).type);
        assertEquals(Trigger.TriggerType.ROTATE, triggers.get(3).type);

        ArrayList<ButtonData> buttons = intent.getParcelableArrayListExtra(EXTRA + "buttons");
        assertEquals(3, buttons.size());
        // the first button's section has no anchor entry
        assertEquals(ButtonData.ANCHOR_TOP, buttons.get(0).anchor);
        ButtonData laugh = buttons.get(1);
        // imageRect picks the laugh sprite's area of the single buttons image: the 48x48 cell from
        // x 48 to 96.
        assertEquals(new Rect(48, 0, 96, 48), laugh.imageRect);
        assertEquals(ButtonData.ANCHOR_BOTTOM, laugh.anchor);
        // The third button has android 0; VideoActivityTest shows that such a button is not placed
        // on screen.
        assertEquals(0, buttons.get(2).android);
        assertTrue(new File(intent.getStringExtra(EXTRA + "buttons_image")).isFile());

        assertEquals("PLsongs", AppConfig.instance.youtubePlaylist1);
        assertEquals("PLdances", AppConfig.instance.youtubePlaylist3);
        assertEquals("UCbooba-channel", AppConfig.instance.youtubeChannel);
        assertEquals("https://beta.content-server.example/server_structure/2014-06-01/", AppConfig.instance.baseUrl);
    }

    @Test
    public void secondRunOfTheSameVersionStartsFromTheCache() throws Exception {
        File video = new File(load().getStringArrayExtra(EXTRA + "location")[0]);
        // Stamping a fixed modification time makes any rewrite of the file on the second run
        // visible.
        assertTrue(video.setLastModified(1000));

        Intent intent = load();

        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getPath(), intent.getStringArrayExtra(EXTRA + "location")[0]);
        // The time is unchanged, so the second run used the cached file without downloading it
        // again.
        assertEquals(1000, video.lastModified());
    }

    @Test
    public void unreachableServerFallsBackToTheCache() throws Exception {
        String video = load().getStringArrayExtra(EXTRA + "location")[0];
        TestUtil.serversUnreachable();

        Intent intent = load();

        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video, intent.getStringArrayExtra(EXTRA + "location")[0]);
        assertEquals(3, intent.getParcelableArrayListExtra(EXTRA + "buttons").size());
    }

    @Test
    public void newVersionThatFailsToDownloadLeavesTheCachedOneCurrent() throws Exception {
        String video = load().getStringArrayExtra(EXTRA + "location")[0];
        // a server that lists a newer version without its files
        File stubs = new File("target/stubs-newer-version");
        new File(stubs, "content/server_structure").mkdirs();
        new File(stubs, "server").mkdirs();
        Files.copy(new File("stubs/server/youtube.properties").toPath(), new File(stubs, "server/youtube.properties").toPath(), REPLACE_EXISTING);
        String versionIni = new String(Files.readAllBytes(new File("stubs/content/server_structure/version.ini").toPath()), "UTF-8");
        Files.write(new File(stubs, "content/server_structure/version.ini").toPath(), versionIni.replace("2014-06-01", "2014-07-01").getBytes("UTF-8"));
        StubServer.startForThisJvm(stubs);
        // The newer version cannot be fetched, so the load still starts from the cached video.
        assertEquals(video, load().getStringArrayExtra(EXTRA + "location")[0]);
        // With no server at all, the next load must still treat the cached version as current
        // rather than the failed newer one.
        TestUtil.serversUnreachable();

        Intent intent = load();

        assertNotNull(intent);
        assertEquals(video, intent.getStringArrayExtra(EXTRA + "location")[0]);
    }

    @Test
    public void unreachableServerWithoutCacheToastsAndFinishes() throws Exception {
        TestUtil.serversUnreachable();

        MainActivity activity = TestUtil.loadContent().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The content could not be downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w100dp-h150dp")
    public void noResolutionFittingTheScreenToastsAndFinishes() throws Exception {
        MainActivity activity = TestUtil.loadContent().get();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The content could not be downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void localizedMessagesWinOverStringResources() throws Exception {
        // Before the load, the string resource supplies the text.
        assertEquals("The content could not be downloaded.", Localization.getString("downloading_content_error"));

        load();

        // After the load, the content's messages replace the resource text; a key found nowhere
        // returns an empty string.
        assertEquals("The character could not be loaded.", Localization.getString("downloading_content_error"));
        assertEquals("Play", Localization.getString("share_button_play"));
        assertEquals("Talking Booba", Localization.getString("app_name"));
        assertEquals("", Localization.getString("no_such_message"));
    }
}
