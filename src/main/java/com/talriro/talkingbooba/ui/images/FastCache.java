/*
 * Keeps decoded bitmaps in memory for the whole process, keyed by url. It holds them through soft
 * references, so the runtime can reclaim them under memory pressure. The single instance is
 * created lazily with double-checked locking. put and get are synchronized on that instance, and
 * get returns null both for an unknown url and for one whose bitmap has been collected.
 */
package com.talriro.talkingbooba.ui.images;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastCache {

    public final static int MAX_CACHE = 26 * 1024 * 1024;
    private List<String> urls;
    private Map<String, SoftReference<Bitmap>> map;
    private BitmapFactory bitmapFactory;
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile FastCache instance = null;
    private static Object lock = new Object();

    private FastCache() {
        urls = new ArrayList<String>();
        map = new HashMap<String, SoftReference<Bitmap>>();
        bitmapFactory = new BitmapFactory(true);
    }

    public static FastCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FastCache();
                }
            }
        }
        return instance;
    }

    public synchronized void putToCache(String url, Bitmap bitmap) {
        map.put(url, new SoftReference<Bitmap>(bitmap));
    }

    public synchronized Bitmap getFromCache(String url) {
        SoftReference<Bitmap> reference = map.get(url);
        return reference == null ? null : reference.get();
    }

    /**
     * ImageLoader calls this after a decode runs out of memory; the soft-reference map is left as
     * it is.
     */
    public void onMemoryEnd() {
        bitmapFactory.freeAll();
        urls.clear();
    }
}
