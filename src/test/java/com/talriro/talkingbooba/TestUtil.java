package com.talriro.talkingbooba;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the server stand-in, waiting for the app's background work, and
 * the device's part for VideoActivity.
 */
public class TestUtil {
    private static StubServer sServer;

    /** Starts the server stand-in once for this class loader and points the JVM's proxy at it. */
    public static synchronized StubServer server() throws Exception {
        if (sServer == null) {
            sServer = StubServer.startForThisJvm(new File("stubs"));
        }
        System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
        System.setProperty("https.proxyPort", String.valueOf(sServer.port()));
        return sServer;
    }

    /** Points the JVM's proxy at a closed port: every server is out of reach until server() is called again. */
    public static void serversUnreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs MainActivity as the splash starts it, until it starts the next activity or finishes. */
    public static ActivityController<MainActivity> loadContent() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.EXTRA_TEST_MODE, false)).setup();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null || controller.get().isFinishing());
        return controller;
    }

    /**
     * Starts VideoActivity with the device's part done: the media player knows the content video's
     * duration, the phone has an accelerometer, and the video's surface reports that it was created.
     */
    public static ActivityController<VideoActivity> startVideoActivity(Intent intent) throws IOException {
        String video = intent.getStringArrayExtra("com.iricom.buba.VideoActivity.location")[0];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(durationMs(new File(video)), 0));
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().postCreate(null).resume().visible();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.video_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        return controller;
    }

    /** The duration that an mp4's movie header (mvhd) gives, in milliseconds. */
    static int durationMs(File mp4) throws IOException {
        byte[] data = Files.readAllBytes(mp4.toPath());
        for (int i = 0; i + 8 < data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                ByteBuffer header = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                boolean longTimes = header.getInt() >>> 24 == 1;
                header.position(header.position() + (longTimes ? 16 : 8));
                long timescale = header.getInt();
                long duration = longTimes ? header.getLong() : header.getInt() & 0xffffffffL;
                return (int) (duration * 1000 / timescale);
            }
        }
        throw new IOException("no movie header in " + mp4);
    }
}
