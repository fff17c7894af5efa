/*
 * Keeps one process-wide LRU map from asset path to decoded drawable. loadBitmap either answers
 * from the map at once or starts the ImageLoadTask it is given. That task decodes on a pool
 * thread, stores the result through put and sets it on the caller's view later.
 */
package com.mivorio.dev623844.app687091;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Decoded photos by asset path, up to an eighth of the memory the app may use.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // Converts maxMemory from bytes to kilobytes, then takes an eighth. A 64 MB heap gives a
        // budget of 8192 KB, so sizeOf must count in kilobytes too.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // The +1 keeps a tiny bitmap from counting as zero. A 100x100 ARGB_8888 bitmap is
                // 40000 bytes, which gives 39 + 1 = 40 KB.
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * synchronized, so two threads cannot each create an instance. The context argument is not
     * used.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting the task that decodes it off the main thread
     * and caches it.
     */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // Each miss starts the task passed in. A path requested again before its decode
            // finishes starts a second decode, and the later put replaces the earlier entry.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
