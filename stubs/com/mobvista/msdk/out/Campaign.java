/*
 * Stand-in for the Mobvista SDK (not served): a native ad's texts and image URLs, made by tests
 * and tries for MvNativeHandler.queueCampaign. It carries no preloaded drawables.
 */
package com.mobvista.msdk.out;

import android.graphics.drawable.Drawable;

public class Campaign {
    private final int type;
    private final String appName;
    private final String appDesc;
    private final String adCall;
    private final String iconUrl;
    private final String imageUrl;

    public Campaign(int type, String appName, String appDesc, String adCall, String iconUrl, String imageUrl) {
        this.type = type;
        this.appName = appName;
        this.appDesc = appDesc;
        this.adCall = adCall;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAdCall() {
        return adCall;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Drawable getIconDrawable() {
        return null;
    }

    public Drawable getBigDrawable() {
        return null;
    }
}
