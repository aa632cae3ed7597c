/*
 * An ImageView that sizes its image to the device width minus 22dp while keeping the image's
 * aspect ratio. An image within 10 px of square is first clipped to half its width in height,
 * giving 2:1. setImageBitmap actually scales the bitmap. setImageDrawable and setBackground only
 * use a converted bitmap to set the minimum size, then pass the original drawable on unchanged.
 */
package com.sytenia.freecloudmusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.sytenia.freecloudmusic.utils.DeviceUtils;
import com.sytenia.freecloudmusic.utils.DrawableUtils;

/**
 * 功能：自己定义的ImageView,设置图片,背景图片判断比例，重新绘制裁剪缩小,用于关注界面
 */
public class AdjustImageView4 extends ImageView {
    public AdjustImageView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdjustImageView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustImageView4(Context context) {
        super(context);
    }


    @Override
    public void setImageBitmap(Bitmap src) {
        if (src != null) {
            // Within 10 px counts as square: for example 400×405 differs by 5, so clipBitmap is
            // asked for 400×200.
            if (Math.abs(src.getWidth() - src.getHeight()) <= 10) {
                src = DrawableUtils.clipBitmap(src, src.getWidth(), src.getWidth() / 2);
            }
            //按屏幕宽度减去边距缩放图片
            int width = src.getWidth();
            int height = src.getHeight();
            // Converts 22dp to pixels and subtracts it from the screen width; on a 1080 px screen
            // at density 3 that is 1080 − 66 = 1014.
            int expectedWidth = (int) (DeviceUtils.getDeviceWidth(getContext()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
            // Multiplying before dividing keeps integer precision: a 400×200 bitmap gives 1014 ×
            // 200 / 400 = 507.
            int expectedHeight = expectedWidth * height / width;
            src = DrawableUtils.scaleTo(src, expectedWidth, expectedHeight);
            // The minimum size makes layout reserve the scaled height even before measuring the
            // bitmap.
            this.setMinimumWidth(expectedWidth);
            this.setMinimumHeight(expectedHeight);
        }
        // A null bitmap skips all resizing and goes straight to the superclass.
        super.setImageBitmap(src);
    }

    @Override
    public void setImageDrawable(Drawable d) {
        if (d != null) {
            // The bitmap is only measured; the clip and the ratio affect the computed minimum
            // height, not the drawable that is displayed.
            Bitmap src = DrawableUtils.drawable2Bitmap(getContext(), d);
            if (src != null) {
                if (Math.abs(src.getWidth() - src.getHeight()) <= 10) {
                    src = DrawableUtils.clipBitmap(src, src.getWidth(), src.getWidth() / 2);
                }
                int width = src.getWidth();
                int height = src.getHeight();
                int expectedWidth = (int) (DeviceUtils.getDeviceWidth(getContext()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
                int expectedHeight = expectedWidth * height / width;
                this.setMinimumWidth(expectedWidth);
                this.setMinimumHeight(expectedHeight);
            }
        }
        // The original, unclipped drawable is what the view shows.
        super.setImageDrawable(d);
    }

    @Override
    public void setBackground(Drawable background) {
        if (background != null) {
            // Same sizing rule as setImageDrawable, applied to the background.
            Bitmap src = DrawableUtils.drawable2Bitmap(getContext(), background);
            if (src != null) {
                if (Math.abs(src.getWidth() - src.getHeight()) <= 10) {
                    src = DrawableUtils.clipBitmap(src, src.getWidth(), src.getWidth() / 2);
                }
                //按屏幕宽度减去边距计算最小尺寸
                int width = src.getWidth();
                int height = src.getHeight();
                int expectedWidth = (int) (DeviceUtils.getDeviceWidth(getContext()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
                int expectedHeight = expectedWidth * height / width;
                this.setMinimumWidth(expectedWidth);
                this.setMinimumHeight(expectedHeight);
            }
        }
        // The background is set unchanged; only the minimum size reflects the clip and scale.
        super.setBackground(background);
    }
}
