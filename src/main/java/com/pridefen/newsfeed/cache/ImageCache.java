package com.pridefen.newsfeed.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of decoded bitmaps plus a disk cache of downloaded files in the app's cache folder.
 * One cache per unique name, shared by every fetcher that asks for it.
 */
public class ImageCache {

    private static final Map<String, ImageCache> sCaches = new HashMap<>();

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;

    private ImageCache(ImageCacheParams params) {
        mDiskCacheDir = params.diskCacheDir;
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        if (params.initDiskCacheOnCreate) {
            mDiskCacheDir.mkdirs();
        }
    }

    /**
     * The cache for params' unique name, made on first use; it outlives the screens that use it.
     */
    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        ImageCache cache = sCaches.get(params.uniqueName);
        if (cache == null) {
            cache = new ImageCache(params);
            sCaches.put(params.uniqueName, cache);
        }
        return cache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    /**
     * The file that holds (or will hold) the download of this url.
     */
    public File getDiskCacheFile(String url) {
        mDiskCacheDir.mkdirs();
        return new File(mDiskCacheDir, hashKey(url));
    }

    private static String hashKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    public static class ImageCacheParams {
        final String uniqueName;
        final File diskCacheDir;
        int memCacheSize = 1024 * 1024;
        public boolean roundCorner = false;
        public boolean initDiskCacheOnCreate = false;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
            this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
        }

        /**
         * Memory cache size as a share of the VM's largest heap.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }
}
