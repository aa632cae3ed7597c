package com.pridefen.newsfeed.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image into the disk cache and decodes it no larger than needed for the asked width
 * and height.
 */
public class ImageFetcher extends ImageWorker {

    private final int mImageWidth;
    private final int mImageHeight;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageFetcher(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    @Override
    protected Bitmap processBitmap(String url) {
        File file = getImageCache().getDiskCacheFile(url);
        if (!file.exists() && !download(url, file)) {
            return null;
        }
        Bitmap bitmap = decodeSampled(file.getPath(), mImageWidth, mImageHeight);
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }

    private static boolean download(String url, File file) {
        File tmp = null;
        HttpURLConnection conn = null;
        try {
            // One temporary file per download: rows that show the same url load it at once.
            tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
