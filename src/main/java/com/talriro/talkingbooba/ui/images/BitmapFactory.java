package com.talriro.talkingbooba.ui.images;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the bitmaps of a cache so that they can be freed at once when memory runs out. With recycle
 * set, freeAll also recycles them; otherwise it only lets them go.
 */
public class BitmapFactory {
    private final boolean mRecycle;
    private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();

    public BitmapFactory(boolean recycle) {
        mRecycle = recycle;
    }

    public synchronized void freeAll() {
        if (mRecycle) {
            for (Bitmap bitmap : mBitmaps) {
                bitmap.recycle();
            }
        }
        mBitmaps.clear();
    }
}
