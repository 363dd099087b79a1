/*
 * Loads bitmaps off the main thread on the shared ImageExecutor pool and reports progress to a
 * callback through a Handler. loadImage queues an ImageFetcher, which first posts a start message
 * and then resolves the url. A numeric url is a drawable resource id. Any other url is looked up
 * in the disk cache and, on a miss, decoded from a content or file uri or downloaded, with
 * downloads written back to the disk cache. The fetcher then posts either a failure or the bitmap
 * with its url. The handler relays both to the callback and puts each finished bitmap in
 * FastCache.
 */
package com.talriro.talkingbooba.ui.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talriro.talkingbooba.App;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ImageLoader {

    /**
     * Shared by all instances and built by the first constructor only, so its target density comes
     * from the first context passed in.
     */
    private static android.graphics.BitmapFactory.Options sDefaultOptions;
    private static ExecutorService sExecutor;
    private static final int ON_START = 0x100;
    private static final int ON_FAIL = 0x101;
    private static final int ON_END = 0x102;

    public ImageLoader(Context context) {
        if (sExecutor == null) {
            sExecutor = ImageExecutor.instance.getExecutor();
        }
        if (sDefaultOptions == null) {
            sDefaultOptions = new android.graphics.BitmapFactory.Options();
            sDefaultOptions.inDither = true;
            sDefaultOptions.inScaled = true;
            sDefaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            // With inScaled, a decode scales from 160 dpi to the screen density; on a 480 dpi
            // screen, a 100-pixel-wide image comes out 300 pixels wide.
            sDefaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        }
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback) {
        return loadImage(url, callback, null);
    }

    public Future<?> loadImage(String url, ImageLoaderCallback callback, android.graphics.BitmapFactory.Options options) {
        // The returned Future can cancel a fetch that is still waiting in the queue.
        return sExecutor.submit(new ImageFetcher(url, callback, options));
    }

    private class ImageFetcher implements Runnable {

        private final ImageHandler mHandler;
        private String mUrl;
        private android.graphics.BitmapFactory.Options mOptions;

        public ImageFetcher(String url, ImageLoaderCallback callback, android.graphics.BitmapFactory.Options options) {
            mUrl = url;
            // The handler is created here, on the thread calling loadImage, so that thread must
            // have a Looper and receives every callback.
            mHandler = new ImageHandler(url, callback, ImageLoader.this);
            mOptions = options;
        }

        @Override
        public void run() {
            try {
                // Each task lowers the priority of the pool thread it runs on, and pool threads
                // are reused, so priority keeps dropping until it reaches MIN_PRIORITY.
                int priority = Thread.currentThread().getPriority();
                if (priority > Thread.MIN_PRIORITY) {
                    priority--;
                }
                Thread.currentThread().setPriority(priority);
                Handler handler = mHandler;
                handler.sendMessage(Message.obtain(handler, ON_START));

                Bitmap bitmap = null;
                Throwable failure = null;

                // a numeric url is a drawable resource id
                int res = 0;
                try {
                    // A non-numeric url throws here, leaving res at 0 and sending the fetch to the
                    // url branch below; "0" also takes that branch.
                    res = Integer.valueOf(mUrl);
                    bitmap = ImageCache.instance.getFromCache(mUrl);
                    if (bitmap == null) {
                        if (res != 0) {
                            // The drawable must be a BitmapDrawable. Otherwise the cast throws,
                            // the exception is swallowed, res stays non-zero, and the load fails
                            // with a null cause.
                            bitmap = ((BitmapDrawable) App.getInstance().getResources().getDrawable(res)).getBitmap();
                            if (bitmap != null) {
                                ImageCache.instance.putToCache(mUrl, bitmap);
                            }
                        }
                    }
                } catch (Exception error) {
                }
                if (res == 0) {
                    try {
                    	boolean sample = false;
                        // The disk cache is checked first with the url as given, trailing "_"
                        // included.
                        bitmap = ImageCache.instance.getFromCache(mUrl);                        
                        if (bitmap == null) {
                        	// a trailing "_" marks a sampled image; it is stripped for loading and restored for caching
                        	if (mUrl.endsWith("_")) {
                        		mUrl = mUrl.substring(0, mUrl.length() - 1);
                        		sample = true;
                        	}
                            boolean needToCache;
                            InputStream photoInputStream;
                            android.graphics.BitmapFactory.Options options;
                            // Local content and file uris are decoded with fresh default options,
                            // which also replace mOptions, and are never written to the disk
                            // cache.
                            if (mUrl.startsWith("content:") || mUrl.startsWith("file:")) {                            	
                                photoInputStream = App.getInstance().getContentResolver().openInputStream(Uri.parse(mUrl));
                                options = mOptions = new android.graphics.BitmapFactory.Options();
                                needToCache = false;
                            } else {                            	
                                needToCache = true;
                                photoInputStream = new URL(mUrl).openStream();
                                // Remote images use the caller's options or, when none are given,
                                // the shared density-scaling defaults.
                                options = mOptions == null ? sDefaultOptions : mOptions;
                            }
                            try {
                            	
                                bitmap = android.graphics.BitmapFactory.decodeStream(photoInputStream, null, options);
                            } catch (OutOfMemoryError error) {                            	
                                FastCache.getInstance().onMemoryEnd();
                            } finally {
                                // The stream is closed in every case, including after an
                                // OutOfMemoryError.
                                photoInputStream.close();
                            }
                            if (sample) {
                            	// Restored so the cache write and the callback use the url the
                            	// caller passed.
                            	mUrl += "_";
                            }
                            if (bitmap != null && needToCache) {
                                ImageCache.instance.putToCache(mUrl, bitmap);
                            }

                        }
                    } catch (Throwable error) {
                        // Catching Throwable lets errors as well as exceptions become the reported
                        // cause.
                        failure = error;
                    }
                }
                if (bitmap == null) {
                    // On failure, any disk cache file for this url is deleted, and an Exception
                    // naming the url is reported, with the error that stopped the load as its cause.
                    ImageCache.instance.removeFromCache(mUrl);
                    handler.sendMessage(Message.obtain(handler, ON_FAIL, new Exception(mUrl, failure)));
                } else {                	 
                    // Bitmap and url travel as one array because a Message carries a single obj.
                    handler.sendMessage(Message.obtain(handler, ON_END, new Object[]{bitmap, mUrl}));
                }
            } catch (Exception error) {
                // If posting a message throws, the error is only logged and the callback hears
                // nothing more.
                Log.e("ImageLoader", "image load from server error", error);
            }
        }
    }

    public interface ImageLoaderCallback {

        public void onImageLoadingStarted(ImageLoader loader);

        public void onImageLoadingEnded(ImageLoader loader, Bitmap bitmap, String url);

        public void onImageLoadingFailed(ImageLoader loader, Throwable error);
    }

    /**
     * Static, with the loader held in an explicit field instead of as an enclosing instance.
     */
    private static class ImageHandler extends Handler {

        private final ImageLoaderCallback mCallback;
        private ImageLoader imageLoader;

        private ImageHandler(String url, ImageLoaderCallback callback, ImageLoader loader) {
            mCallback = callback;
            imageLoader = loader;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_START:
                    if (mCallback != null) {
                        mCallback.onImageLoadingStarted(imageLoader);
                    }
                    break;
                case ON_FAIL:
                    if (mCallback != null) {
                        mCallback.onImageLoadingFailed(imageLoader, (Throwable) msg.obj);
                    }
                    break;
                case ON_END:
                    Object[] objArray = (Object[]) msg.obj;
                    Bitmap bmp = (Bitmap) objArray[0];
                    if (mCallback != null) {
                        // The finished bitmap goes into the memory cache only when a callback is
                        // set.
                        FastCache.getInstance().putToCache((String) objArray[1], bmp);
                        mCallback.onImageLoadingEnded(imageLoader, bmp, (String) objArray[1]);
                    }
                    break;
                default:
                    // Any other message code falls through to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
