/*
 * Drives PushGcmIntentService under Robolectric: deliver starts the service with a message intent,
 * then reads the notifications the shadowed notification manager holds, and the tests check how
 * the intent's extras become the notification's title, text, icon and tap target.
 */
package com.talriro.talkingbooba.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talriro.talkingbooba.ActivitySplash;
import com.talriro.talkingbooba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push stand-in hands each message to PushGcmIntentService, which posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushGcmIntentServiceTest {

    private static List<Notification> deliver(Intent message) {
        // create() runs onCreate, and startCommand(0, 1) calls onStartCommand on this thread with
        // flags 0 and start id 1.
        Robolectric.buildService(PushGcmIntentService.class, message).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The list covers every notification posted so far in this test, not only this delivery's,
        // because Robolectric gives each test a fresh application.
        return shadowOf(notifications).getAllNotifications();
    }

    private static String extra(Notification notification, String key) {
        // Throws a NullPointerException, and so fails the test, when the notification lacks the
        // extra.
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void messageWithTitleBecomesOneNotificationThatOpensTheSplash() {
        List<Notification> shown = deliver(new Intent().putExtra("header", "News").putExtra("title", "New songs are here"));

        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The intent's header extra becomes the notification title, and its title extra becomes
        // the body text checked next.
        assertEquals("News", extra(notification, Notification.EXTRA_TITLE));
        assertEquals("New songs are here", extra(notification, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_push, notification.getSmallIcon().getResId());
        // The saved intent is the one the PendingIntent was built from, read back through
        // Robolectric's shadow.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("ispush", false));
    }

    @Test
    public void noTitleShowsNothingAndAnEmptyHeaderGivesTheAppName() {
        // This message posts nothing, so the count of 1 below comes from the second message alone.
        assertEquals(0, deliver(new Intent().putExtra("header", "News")).size());

        List<Notification> shown = deliver(new Intent().putExtra("header", "").putExtra("title", "Hello"));

        assertEquals(1, shown.size());
        assertEquals("Talking Booba", extra(shown.get(0), Notification.EXTRA_TITLE));
    }
}
