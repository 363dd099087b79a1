/*
 * Checks YoutubeSubscriber.subscribeIfNeed against the stub server's YouTube API, using a client
 * that sends a fixed bearer token. The outcome is read two ways: the "yt_subscribed" preference,
 * which the subscriber sets from background work, and the count of this client's subscriptions to
 * the test's channel.
 */
package com.talriro.talkingbooba.model;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.talriro.talkingbooba.ActivityYoutubePlaylist;
import com.talriro.talkingbooba.TestUtil;
import com.talriro.talkingbooba.utility.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** YoutubeSubscriber against the YouTube stand-in, with a signed-in client built here. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSubscriberTest {
    private YouTube mClient;
    private String mChannel;

    @Before
    public void setUp() throws Exception {
        TestUtil.server();
        // Built on the same transport and JSON factory that ActivityYoutubePlaylist exposes.
        mClient = new YouTube.Builder(ActivityYoutubePlaylist.HTTP_TRANSPORT, ActivityYoutubePlaylist.JSON_FACTORY,
                new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                        request.getHeaders().setAuthorization("Bearer test-token");
                    }
                }).setApplicationName("test").build();
        // a channel of this test's own, as the stand-in keeps its subscriptions while it runs
        mChannel = "UCtest-" + System.nanoTime();
        // The subscriber is given only the client, so the channel is set in AppConfig for each
        // test.
        AppConfig.instance.youtubeChannel = mChannel;
    }

    private int subscriptions() throws Exception {
        // Counts this client's subscriptions filtered to the test's channel, so 1 means exactly
        // one subscription and 0 means none.
        return mClient.subscriptions().list("id").setForChannelId(mChannel).setMine(true).execute().getItems().size();
    }

    private static boolean subscribed() {
        return PreferencesManager.getInst().get("yt_subscribed", false);
    }

    @Test
    public void subscribesOnceWhenNotSubscribed() throws Exception {
        PreferencesManager.getInst().put("yt_permitted", true);

        YoutubeSubscriber.subscribeIfNeed(mClient);
        // The second call comes after the mark is set and adds no second subscription.
        TestUtil.waitFor(YoutubeSubscriberTest::subscribed);
        YoutubeSubscriber.subscribeIfNeed(mClient);

        assertEquals(1, subscriptions());
    }

    @Test
    public void onlyMarksWhenAlreadySubscribed() throws Exception {
        ResourceId channel = new ResourceId().setKind("youtube#channel").setChannelId(mChannel);
        // The subscription exists before the subscriber runs, so the subscriber has to find it
        // rather than insert another.
        mClient.subscriptions().insert("snippet", new Subscription().setSnippet(new SubscriptionSnippet().setResourceId(channel))).execute();
        PreferencesManager.getInst().put("yt_permitted", true);

        // a second insert would be refused as a duplicate and leave the mark unset
        YoutubeSubscriber.subscribeIfNeed(mClient);
        TestUtil.waitFor(YoutubeSubscriberTest::subscribed);

        assertEquals(1, subscriptions());
    }

    @Test
    public void doesNothingWithoutPermissionOrClient() throws Exception {
        // Called before yt_permitted is put, so this call must neither subscribe nor mark.
        YoutubeSubscriber.subscribeIfNeed(mClient);
        PreferencesManager.getInst().put("yt_permitted", true);
        // With permission given but a null client, there is nothing to call through.
        YoutubeSubscriber.subscribeIfNeed(null);
        // Nothing can be polled for work that should not happen, so a sleep and an idle give any
        // background work time to run first.
        Thread.sleep(300);
        TestUtil.idle();

        assertFalse(subscribed());
        assertEquals(0, subscriptions());
    }
}
