/*
 * Exercises ImageLoader after TestUtil.server() has run in setUp. load makes one loadImage call
 * and blocks until the callback has reported twice. Each report is tagged when it did not arrive
 * on the main looper's thread, so matching the expected strings also shows that callbacks come on
 * the caller's thread. The tests cover a fresh download that fills FastCache and ImageCache, a
 * repeat made with the network cut, a drawable named by its resource id, and a failure.
 */
package com.talriro.talkingbooba.ui.images;

import android.graphics.Bitmap;
import android.os.Looper;

import com.talriro.talkingbooba.R;
import com.talriro.talkingbooba.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** ImageLoader loads on its pool through the disk and memory caches and reports on the caller's thread. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * This list is shared with the callbacks and cleared at the start of each load, so each
     * assertion sees only that load's reports.
     */
    private final List<String> mReports = new ArrayList<String>();
    /**
     * Only onImageLoadingEnded sets this, so after a failed load it still holds the previous
     * load's bitmap.
     */
    private Bitmap mBitmap;

    @Before
    public void setUp() throws Exception {
        TestUtil.server();
    }

    private void load(String url) throws Exception {
        mReports.clear();
        // Each load builds a new ImageLoader, so anything kept between loads lives outside the
        // loader, for example in FastCache and ImageCache.
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(url, new ImageLoader.ImageLoaderCallback() {
            @Override
            public void onImageLoadingStarted(ImageLoader loader) {
                report("started");
            }

            @Override
            public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap, String loadedUrl) {
                mBitmap = bitmap;
                report("ended " + loadedUrl);
            }

            @Override
            public void onImageLoadingFailed(ImageLoader loader, Throwable error) {
                report("failed");
            }
        });
        // Every load ends with two reports, started and then either ended or failed, so counting
        // to two also lets the failure test finish.
        TestUtil.waitFor(() -> mReports.size() == 2);
    }

    private void report(String what) {
        // A report made on any other thread gets a suffix, so it can never match the expected
        // strings.
        mReports.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? what : what + " off the caller's thread");
    }

    @Test
    public void loadsFromAUrlThroughTheDiskAndMemoryCaches() throws Exception {
        String url = "https://i.ytimg.com/vi/PLdances-8/default.jpg";
        // This check makes sure the first load below is not answered by a memory cache filled
        // earlier.
        assertNull(FastCache.getInstance().getFromCache(url));

        load(url);

        assertEquals("[started, ended " + url + "]", mReports.toString());
        assertEquals(120, mBitmap.getWidth());
        assertEquals(0xFF8E24AA, mBitmap.getPixel(60, 45));
        // assertSame shows that the memory cache holds the very bitmap passed to the callback, not
        // a copy.
        assertSame(mBitmap, FastCache.getInstance().getFromCache(url));
        assertNotNull(ImageCache.instance.getFromCache(url));

        // with the server gone, the disk cache answers
        TestUtil.serversUnreachable();
        // With the network cut, an ended report can only come from a cache.
        load(url);
        assertEquals("[started, ended " + url + "]", mReports.toString());
        assertEquals(90, mBitmap.getHeight());
    }

    @Test
    public void loadsADrawableById() throws Exception {
        // A URL made only of the resource id's digits; the ended report echoes that same string
        // back.
        load(String.valueOf(R.drawable.icon));

        assertEquals("[started, ended " + R.drawable.icon + "]", mReports.toString());
        // Sampling the centre pixel keeps the check independent of the drawable's size.
        assertEquals(0xFFE91E63, mBitmap.getPixel(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2));
        // Robolectric's decodeFile leaves an empty file behind for the disk cache's look-up of the id
        new File(String.valueOf(R.drawable.icon)).delete();
    }

    @Test
    public void reportsAFailure() throws Exception {
        // This id names no video, so the load ends with the failure callback and no ended report.
        load("https://i.ytimg.com/vi/no-such-video/default.jpg");

        assertEquals("[started, failed]", mReports.toString());
    }
}
