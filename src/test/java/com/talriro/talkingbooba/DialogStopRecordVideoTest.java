/*
 * Opens the stop-record dialog on a bare activity and records, in order, which listener callbacks
 * fire when its buttons are pressed or a touch lands outside it. The button labels come from the
 * Localization messages set in setUp.
 */
package com.talriro.talkingbooba;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Button;

import com.talriro.talkingbooba.utility.Localization;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stop-record dialog, opened on an activity by the code that uses it. */
@RunWith(RobolectricTestRunner.class)
public class DialogStopRecordVideoTest {
    /**
     * Callback names in the order they arrive, compared through the list's toString.
     */
    private final List<String> mReports = new ArrayList<String>();
    private DialogStopRecordVideo mDialog;

    @Before
    public void setUp() {
        Bundle messages = new Bundle();
        // The stored value carries quotes, but the button shows Play without them, so the quotes
        // are removed on display.
        messages.putString("share_button_play", "\"Play\"");
        messages.putString("share_window_title", "Share");
        // Localization holds these messages statically, and they are set before the dialog is
        // built, so its labels come from them.
        Localization.setLocalizedMessages(messages);

        mDialog = new DialogStopRecordVideo(Robolectric.buildActivity(Activity.class).setup().get());
        mDialog.setOnStopRecordDialogListener(new DialogStopRecordVideo.IStopRecordDialogListener() {
            @Override
            public void onPlay() {
                mReports.add("play");
            }

            @Override
            public void onShare() {
                mReports.add("share");
            }

            @Override
            public void onDismiss() {
                mReports.add("dismiss");
            }

            @Override
            public void onCancel() {
                mReports.add("cancel");
            }
        });
        mDialog.show();
    }

    @Test
    public void showsPlayShareAndCloseAndReportsEach() {
        Button play = (Button) mDialog.findViewById(R.id.button_play);
        Button share = (Button) mDialog.findViewById(R.id.button_share);
        assertTrue(mDialog.isShowing());
        assertEquals("Play", play.getText().toString());
        assertEquals("Share", share.getText().toString());

        play.performClick();
        share.performClick();
        assertEquals("[play, share]", mReports.toString());
        // Play and share only report; the dialog stays open after both.
        assertTrue(mDialog.isShowing());

        mDialog.findViewById(R.id.button_close).performClick();
        // The main looper is run before checking, so any posted dismiss work has completed.
        TestUtil.idle();
        assertFalse(mDialog.isShowing());
        assertEquals("[play, share, dismiss]", mReports.toString());
    }

    @Test
    public void touchOutsideCancels() {
        // An outside touch at -10,-10 cancels the dialog, which reports cancel before dismiss.
        mDialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        TestUtil.idle();

        assertFalse(mDialog.isShowing());
        assertEquals("[cancel, dismiss]", mReports.toString());
    }
}
