package com.talriro.talkingbooba;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from its launcher against the server stand-in, following
 * the activities that the app itself starts. With -Dactivity=Name it lets the app fetch its content as at
 * launch, then starts that activity instead of the character screen (as the host would). Each screen's
 * activity and visible texts are printed, and a PNG of it is written under target/screens/.
 * It does the device's part and no more: the clock runs with real time, and VideoActivity gets the
 * content video's duration for its media player, an accelerometer and its surface's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final long STEP_MS = 50;
    /** How long the last screen is left to load before it is shown. */
    private static final long LAST_SCREEN_MS = 4000;
    private final File mScreens = new File("target/screens");
    private int mScreenCount;
    private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();
    /** The app's AsyncTasks run in order on one thread, as on a device, once the screen is being followed. */
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor();
    private final Object mFollowing = new Object();
    private boolean mIsFollowing;

    @Test
    public void start() throws Exception {
        TestUtil.server();
        mScreens.mkdirs();
        for (File old : mScreens.listFiles()) {
            old.delete();
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        ShadowPausedAsyncTask.overrideExecutor(task -> mBackground.execute(() -> {
            awaitFollowing();
            task.run();
        }));
        Application app = RuntimeEnvironment.getApplication();
        String wanted = System.getProperty("activity", "");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            if (!wanted.isEmpty() && intent.getComponent().getClassName().equals(VideoActivity.class.getName())) {
                intent = new Intent(app, Class.forName(getClass().getPackage().getName() + "." + wanted));
                wanted = "";
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            setFollowing(false);
            ActivityController<? extends Activity> controller = type == VideoActivity.class
                    ? TestUtil.startVideoActivity(intent) : Robolectric.buildActivity(type, intent).setup();
            intent = follow(controller.get());
        }
    }

    /**
     * Lets the screen work with the clock following real time, looking at it after each task of the main
     * thread: it is shown when a dialog comes up (once laid out), and before it hands
     * on to the next activity, or after LAST_SCREEN_MS when it is the last one.
     */
    private Intent follow(Activity activity) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dialog shownDialog = null;
        boolean shown = false;
        CharSequence shownToast = ShadowToast.getTextOfLatestToast();
        setFollowing(true);
        for (long waited = 0; waited <= LAST_SCREEN_MS; waited += STEP_MS) {
            do {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != shownDialog && dialog.isShowing()
                        && dialog.getWindow().getDecorView().getWidth() > 0) {
                    shownDialog = dialog;
                    show(activity, dialog);
                    shown = true;
                }
                CharSequence toast = ShadowToast.getTextOfLatestToast();
                if (toast != null && !toast.equals(shownToast)) {
                    shownToast = toast;
                    System.out.println("  toast: " + toast);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null || activity.isFinishing()) {
                    if (!shown) {
                        show(activity, null);
                    }
                    return next;
                }
                if (!looper.isIdle()) {
                    looper.runOneTask();
                }
            } while (!looper.isIdle());
            Thread.sleep(STEP_MS);
            ShadowSystemClock.advanceBy(Duration.ofMillis(STEP_MS));
        }
        show(activity, null);
        for (MediaPlayer player : mPlayers) {
            System.out.println("  video at " + player.getCurrentPosition() + " ms, " + (player.isPlaying() ? "playing" : "stopped"));
        }
        return null;
    }

    private void setFollowing(boolean following) {
        synchronized (mFollowing) {
            mIsFollowing = following;
            mFollowing.notifyAll();
        }
    }

    private void awaitFollowing() {
        synchronized (mFollowing) {
            while (!mIsFollowing) {
                try {
                    mFollowing.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void show(Activity activity, Dialog dialog) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (dialog != null ? " with " + dialog.getClass().getSimpleName() : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, decor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog instanceof ProgressDialog) {
            System.out.println("  progress: " + ((ProgressDialog) dialog).getProgress() + "%");
        }
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            printTexts(dialogDecor, dialogDecor);
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        File file = new File(mScreens, String.format("%02d-%s.png", ++mScreenCount, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file.getPath() + ")");
    }

    /** Prints the texts that show in the window (not those of the pager's pages beside it, say). */
    private static void printTexts(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || at[0] >= window.getWidth() || at[1] >= window.getHeight()
                || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(window, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
