package com.pridefen.newsfeed.cache;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread: the memory cache answers at once, otherwise
 * the loading image shows until the background work (processBitmap) hands the bitmap back on the
 * main looper. A view that was asked for another url meanwhile keeps its newer image.
 */
public abstract class ImageWorker {

    public interface OnImageLoadedListener {
        void onImageLoaded(boolean success);
    }

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> mPending = new WeakHashMap<>();
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(cacheParams);
    }

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, null);
    }

    public void loadImage(final String url, final ImageView imageView, final OnImageLoadedListener listener) {
        if (url == null || imageView == null) {
            return;
        }
        Bitmap cached = mImageCache.getBitmapFromMemCache(url);
        if (cached != null) {
            mPending.remove(imageView);
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onImageLoaded(true);
            }
            return;
        }
        mPending.put(imageView, url);
        imageView.setImageBitmap(mLoadingBitmap);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = processBitmap(url);
                    if (bitmap != null) {
                        mImageCache.addBitmapToMemCache(url, bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(mPending.get(imageView))) {
                            return;
                        }
                        mPending.remove(imageView);
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        }
                        if (listener != null) {
                            listener.onImageLoaded(result != null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on a background thread: the bitmap for this url, or null when it cannot be had.
     */
    protected abstract Bitmap processBitmap(String url);
}
