package com.talriro.talkingbooba.ui.images;

import android.graphics.Bitmap;
import android.util.Log;

import com.talriro.talkingbooba.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class ImageCache {

    public static final ImageCache instance;
    /**
     * Soft limit of 50 MB: the check runs before each write, so the total can pass it by one
     * image.
     */
    public static final long CACHE_SIZE = 50 * 1024 * 1024;
    public static final int IMAGE_COMPRESS_QUALITY = 100;
    public static final String JPEG = ".jpg";
    public static final String CURRENT_COMPRESS_FORMAT = JPEG;
    private static final String HTTP_PREFIX = "http";
    private static final long MB = 1024 * 1024;
    private static final long KB = 1024;
    private static final String FILE_PREFIX = "file://";
    private String mCachePath = null;
    private volatile long mCurrentCacheSize;
    // cache file names that must not be read back from the cache
    private Set<String> mExcludedNames = new HashSet<String>();

    static {
        instance = new ImageCache();
    }

    private ImageCache() {
        mCachePath = App.getInstance().getCacheDir().getAbsolutePath() + File.separator;
        // Seeded from the files already on disk, so the limit also counts images left by earlier
        // runs.
        mCurrentCacheSize = getCacheSize();
    }

    public String putToCache(Bitmap bitmap) {
        return putToCache(getRandomFileName(), bitmap);
    }

    public String putToCache(String url, Bitmap bitmap) {
        String file = toImageName(url);
        boolean success = false;
        if (bitmap != null) {
            success = saveToSD(file, bitmap);
        }
        return success ? FILE_PREFIX + file : null;
    }

    /**
     * Kept in memory only: the file stays on disk, but getFromCache returns null for it for the
     * rest of the process.
     */
    public void addToGulag(String url) {     	
        mExcludedNames.add(toImageName(url));
    }

    public Bitmap getFromCache(String url) {
        if (url.startsWith(FILE_PREFIX)) {
            url = url.substring(FILE_PREFIX.length());
        } else if (url.startsWith(HTTP_PREFIX)) {
            url = toImageName(url);
        }        
        Bitmap bitmap = null;        
        if (!mExcludedNames.contains(url)) {
        	        	       	
            try {
                bitmap = android.graphics.BitmapFactory.decodeFile(url);
            } catch (OutOfMemoryError e) {
                System.gc();
                bitmap = android.graphics.BitmapFactory.decodeFile(url);
            }
        }        
        return bitmap;
    }

    public synchronized boolean removeFromCache(String url) {
        try {
            String file = toImageName(url);
            File imgFile = new File(file);
            long fileSize = imgFile.length();
            // The size is read before deleting, and a failed delete leaves the running total
            // unchanged.
            if (imgFile.delete()) {
                mCurrentCacheSize -= fileSize;
                return true;
            }
        } catch (Exception error) {
            Log.e("error", "error delete from cache", error);
        }
        return false;
    }

    private synchronized boolean saveToSD(String url, Bitmap bitmap) {
        boolean result = false;
        if (mCachePath != null) {
            try {
                if (mCurrentCacheSize > CACHE_SIZE) {
                    // Frees the current total minus one sixth of the limit. Example: at 52 MB, one
                    // sixth of 50 MB is 8,738,133 bytes, so about 43.7 MB is deleted and about 8.3
                    // MB is left.
                    removeOldImages(mCurrentCacheSize - CACHE_SIZE / 6);
                }
                File f = new File(url);
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                // CURRENT_COMPRESS_FORMAT is JPEG, so this always writes JPEG at full quality.
                bitmap.compress(JPEG.equals(CURRENT_COMPRESS_FORMAT) ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, IMAGE_COMPRESS_QUALITY, fo);
                fo.close();
                
                // Counted after the stream is closed, from the file's length on disk.
                mCurrentCacheSize += f.length();
                result = true;
            } catch (IOException error) {
                Log.e("error", "error ImageCacheClient", error);
            }
        }
        return result;
    }

    private String getRandomFileName() {
        String fileName = mCachePath + UUID.randomUUID().toString();
        // Underscores are appended until no file with that name exists.
        while (fileExist(fileName + CURRENT_COMPRESS_FORMAT)) {
            fileName += "_";
        }
        return fileName + CURRENT_COMPRESS_FORMAT;
    }

    private boolean fileExist(String fileName) {
        return new File(fileName).exists();
    }

    private String toImageName(String url) {
        return mCachePath + url.replace("/", "_").replace(":", "_").replace(".", "_").replace("-", "_") + CURRENT_COMPRESS_FORMAT;
    }

    private long getCacheSize() {
        long size = 0;
        File cacheFile = new File(mCachePath);
        File files[] = cacheFile.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only plain files are counted; subdirectories and their contents are not.
                if (f.isFile()) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    public synchronized void eraseCache() {
        File cacheFile = new File(mCachePath);
        File files[] = cacheFile.listFiles();
        for (File f : files) {
            if (f.isFile()) {
            	long fileSize = f.length();
                if (f.delete()) {
                	mCurrentCacheSize -= fileSize;
                }
            }
        }
    }

    public synchronized void removeOldImages(long sizeForClean) {
        long totalSize = 0;
        File cacheFile = new File(mCachePath);
        File files[] = cacheFile.listFiles();
        // Files are deleted in the order listFiles returns them, which the platform does not
        // define as age order, and deletion stops once the freed bytes reach sizeForClean.
        for (File f : files) {
            long size = f.length();
            if (f.delete()) {
                totalSize += size;
            }
            if (totalSize >= sizeForClean) {
                break;
            }
        }
        // Clamped at zero so the running total never goes negative.
        mCurrentCacheSize = totalSize > mCurrentCacheSize ? 0 : mCurrentCacheSize - totalSize;
    }
}
