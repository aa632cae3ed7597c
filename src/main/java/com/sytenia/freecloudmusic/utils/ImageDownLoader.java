/*
 * Loads an image address into an ImageView with Glide, which fetches the image in the background.
 */
package com.sytenia.freecloudmusic.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageDownLoader {
    public static void downloadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
