/*
 * Provides one shared pool of three worker threads for image work. The threads are named
 * "AsyncImageView #1", "#2" and so on, and each runs one priority step below the main thread when
 * that stays within the valid range. The pool is created on the first getExecutor call and reused
 * after that. ImageUtils.getInSampleSize estimates a decode sample factor. It decodes the image at
 * 1/32 scale to learn its approximate full size, divides that by the screen size, or a third of it
 * for a vertical screen, and returns the larger ratio.
 */
package com.talriro.talkingbooba.ui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.talriro.talkingbooba.App;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageExecutor {

    public static final ImageExecutor instance = new ImageExecutor();
    private static final int CORE_POOL_SIZE = 3;
    private final ThreadFactory mThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncImageView #" + mCount.getAndIncrement());
            int priority = Looper.getMainLooper().getThread().getPriority();            
            // Lowers the priority by one only when the result stays at or above MIN_PRIORITY.
            if ((priority - 1) >= Thread.MIN_PRIORITY) {
                priority--;
            }
            thread.setPriority(priority);
            return thread;
        }
    };
    private ExecutorService mExecutorService;

    public ExecutorService getExecutor() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE, mThreadFactory);
        }
        return mExecutorService;
    }

    public static class ImageUtils {

        public static int getInSampleSize(String uriToImage, boolean verticalScreen, boolean serverPhoto) {            
                                                
            // Decoding at 1/32 scale keeps memory use small; multiplying back gives dimensions
            // rounded to multiples of 32.
            int decodeInSampleSize = 32;
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            try {
                InputStream photoInputStream = serverPhoto ? new URL(uriToImage).openStream() : App.getInstance().getContentResolver().openInputStream(Uri.parse(uriToImage));
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = decodeInSampleSize;                
                Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(photoInputStream, null, options);
                photoInputStream.close();
                bitmapWidth = bitmap.getWidth() * decodeInSampleSize;
                bitmapHeight = bitmap.getHeight() * decodeInSampleSize;                
                bitmap.recycle();
                
                
                WindowManager wm = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                
                // Integer division. Example: a 4096x3072 image decodes as 128x96 and is scaled
                // back to 4096x3072. On a vertical 1080x1920 screen the divisors are 360 and 640,
                // giving 11 and 4, so 11 is returned.
                bitmapWidth /= display.getWidth() / (verticalScreen ? 3 : 1);
                bitmapHeight /= display.getHeight() / (verticalScreen ? 3 : 1);
            } catch (Exception error) {
               Log.e("error", "error", error);
            }
            return bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;
        }
    }
}
