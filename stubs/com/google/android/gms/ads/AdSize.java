/* Stand-in for Google Mobile Ads: an ad's size in dp (the stand-in draws nothing, so it only names it). */
package com.google.android.gms.ads;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
