/*
 * Robolectric tests of ActivitySplash's hand-off to MainActivity. After setup and idling, the
 * splash must have started MainActivity with the test-mode extra present and set to false, and
 * must be finishing. The second test drives the lifecycle by hand: a splash that is only created
 * and idled starts nothing and does not finish, and the start comes once it is started and
 * resumed.
 */
package com.talriro.talkingbooba;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void startsMainActivityOnceResumed() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        TestUtil.idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra(MainActivity.EXTRA_TEST_MODE));
        // The default of true makes this fail unless the extra really holds false, and hasExtra
        // above rules out a pass by absence.
        assertFalse(next.getBooleanExtra(MainActivity.EXTRA_TEST_MODE, true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void waitsWhilePausedThenStartsOnResume() {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).create();
        TestUtil.idle();
        // Creation alone, even after idling, must not start the next screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());

        controller.start().resume();
        // This is checked straight after resume, with no TestUtil.idle call in between.
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
