package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /** The width x height middle part of src. */
    public static Bitmap clipBitmap(Bitmap src, int width, int height) {
        width = Math.min(width, src.getWidth());
        height = Math.min(height, src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2, width, height);
    }

    public static Bitmap scaleTo(Bitmap src, int width, int height) {
        if (width <= 0 || height <= 0) return src;
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** The drawable's bitmap, or a drawing of it at its own size; null when it has no size. */
    public static Bitmap drawable2Bitmap(Context context, Drawable d) {
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }
}
