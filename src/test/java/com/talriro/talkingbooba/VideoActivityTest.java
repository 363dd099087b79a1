/*
 * Starts VideoActivity from the intent a real content load produced, with TestUtil supplying the
 * video's duration, an accelerometer and the surface callback, then checks which span of the video
 * each input plays. A create listener collects every MediaPlayer, player() returns the newest, and
 * assertPlays runs the main looper's clock forward to see where playback stops. Taps go through
 * the window's dispatch and sensor readings through the shadow sensor manager. The last two tests
 * drive the error dialog kept under the tag "video_error".
 */
package com.talriro.talkingbooba;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoActivity as MainActivity's extras feed it, with the device's part done by TestUtil. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Filled by the create listener registered in setUp, so a player created by a retry shows up
     * as a second entry.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();
    private Intent mIntent;

    @Before
    public void setUp() throws Exception {
        TestUtil.server();
        mIntent = shadowOf(TestUtil.loadContent().get()).getNextStartedActivity();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    private VideoActivity start() throws IOException {
        return TestUtil.startVideoActivity(mIntent).get();
    }

    private MediaPlayer player() {
        return mPlayers.get(mPlayers.size() - 1);
    }

    /** The player goes to from and plays; with the clock run on, it stops at to (checked every 20 ms). */
    private void assertPlays(int from, int to) {
        TestUtil.idle();
        assertTrue(player().isPlaying());
        assertEquals(from, player().getCurrentPosition());
        // Running the clock 200 ms past the span's length gives the stop check time to act; the
        // stop must then fall within 20 ms after to, for example 1500 to 1519 for the idle action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(to - from + 200));
        assertFalse(player().isPlaying());
        int stoppedAt = player().getCurrentPosition();
        assertTrue(stoppedAt + " ms", stoppedAt >= to && stoppedAt < to + 20);
    }

    private static void tap(VideoActivity activity, float x, float y) {
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void accelerate(VideoActivity activity, float x, float y, float z) {
        SensorManager sensors = (SensorManager) activity.getSystemService(VideoActivity.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void firstActionPlaysThenTapsInsideTriggersPlayTheirActions() throws Exception {
        VideoActivity activity = start();
        // With no input, the first action, 0 to 1500, plays as soon as the activity starts.
        assertPlays(0, 1500);

        // the screen is 320x470, the video 240x320: the head (70,20 100x80) is at 93..227, 29..147
        tap(activity, 160, 88);
        // The tap maps to about 120,60 in the video (x times 240/320, y times 320/470), which is
        // inside the head, and plays 3000 to 4500.
        assertPlays(3000, 4500);
        // the belly (80,160 80x80)
        tap(activity, 160, 290);
        // 160,290 maps to about 120,197, inside the belly's rows 160 to 240, and plays 1500 to
        // 3000.
        assertPlays(1500, 3000);
    }

    @Test
    public void tapOutsideEveryTriggerPlaysNothing() throws Exception {
        VideoActivity activity = start();
        assertPlays(0, 1500);

        // 160,200 maps to about 120,136, which is below the head (rows 20 to 100) and above the
        // belly (from row 160).
        tap(activity, 160, 200);

        TestUtil.idle();
        assertFalse(player().isPlaying());
        assertEquals(1500, player().getCurrentPosition());
    }

    @Test
    public void shakeAndTurnOfThePhonePlayTheirActions() throws Exception {
        VideoActivity activity = start();
        assertPlays(0, 1500);
        float g = SensorManager.GRAVITY_EARTH;
        // A reading of g straight along y, a phone at rest, starts nothing.
        accelerate(activity, 0, g, 0);
        TestUtil.idle();
        assertFalse(player().isPlaying());

        // A reading of 2g, 2g, g has a magnitude of 3g and plays 4500 to 6000.
        accelerate(activity, 2 * g, 2 * g, g);
        assertPlays(4500, 6000);

        // Gravity moved onto the x axis plays 6000 to 7500.
        accelerate(activity, g, 0, 0);
        assertPlays(6000, 7500);
    }

    @Test
    public void shownButtonsShowTheirSpritesWhereTheirAnchorsSayAndPlayTheirActions() throws Exception {
        VideoActivity activity = start();
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.loutButtons);

        // "record" has android = 0
        assertEquals(2, buttons.getChildCount());
        View dance = buttons.getChildAt(0);
        assertEquals("dance", dance.getContentDescription());
        View laugh = buttons.getChildAt(1);
        assertEquals("laugh", laugh.getContentDescription());
        // in the video's scale: 8,8 from the top left; 184 from the left, 8 up from the bottom
        assertEquals(11, dance.getLeft());
        assertEquals(12, dance.getTop());
        assertEquals(245, laugh.getLeft());
        assertEquals(470 - 12, laugh.getBottom());
        // Each button shows its own cell of the shared buttons image, so the centre pixel at 24,24
        // differs between them.
        assertEquals(0xFFE53935, sprite(dance).getPixel(24, 24));
        assertEquals(0xFF1E88E5, sprite(laugh).getPixel(24, 24));

        assertPlays(0, 1500);
        dance.performClick();
        assertPlays(4500, 6000);
    }

    private static Bitmap sprite(View button) {
        return ((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap();
    }

    @Test
    public void videoThatCannotBeOpenedShowsTheErrorDialogAndExitFinishes() throws Exception {
        String video = mIntent.getStringArrayExtra("com.iricom.buba.VideoActivity.location")[0];
        ShadowMediaPlayer.addException(DataSource.toDataSource(video), new IOException("unreadable"));
        VideoActivity activity = start();

        AlertDialog dialog = errorDialog(activity);
        assertEquals("The video cannot be played.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtil.idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void playbackErrorShowsTheErrorDialogAndRetryOpensTheVideoAgain() throws Exception {
        VideoActivity activity = start();
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        TestUtil.idle();

        errorDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.idle();

        // Retry built a second player, which plays from 0 again, and the dialog fragment is gone.
        assertEquals(2, mPlayers.size());
        assertPlays(0, 1500);
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("video_error"));
    }

    private static AlertDialog errorDialog(VideoActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("video_error");
        return (AlertDialog) fragment.getDialog();
    }
}
