/*
 * Stand-in for Facebook Audience Network: a native ad. A load answers "no fill" (error 1001) unless
 * a test or a try queued a fill (queueFill) for the placement id; the answer comes later on the
 * main looper. A click on the registered view reports the ad click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Unlike the real Audience Network native ad, this one ignores its context and the media cache
 * flag.
 */
public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Rating {
        private final double value;

        Rating(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    private static final Map<String, LinkedList<NativeAd>> QUEUED = new HashMap<String, LinkedList<NativeAd>>();

    /** Made only by tests and tries: the next load of this placement id gets these texts and image URLs. */
    public static synchronized void queueFill(String placementId, String title, String body, String callToAction,
                                              String iconUrl, String coverUrl, Double rating) {
        NativeAd fill = new NativeAd(null, placementId);
        fill.title = title;
        fill.body = body;
        fill.callToAction = callToAction;
        fill.icon = new Image(iconUrl);
        fill.cover = new Image(coverUrl);
        fill.rating = rating == null ? null : new Rating(rating);
        LinkedList<NativeAd> fills = QUEUED.get(placementId);
        if (fills == null) QUEUED.put(placementId, fills = new LinkedList<NativeAd>());
        fills.add(fill);
    }

    private static synchronized NativeAd take(String placementId) {
        LinkedList<NativeAd> fills = QUEUED.get(placementId);
        return fills == null ? null : fills.poll();
    }

    private final String placementId;
    private AdListener adListener;
    private View registeredView;
    private String title;
    private String body;
    private String callToAction;
    private Image icon = new Image(null);
    private Image cover = new Image(null);
    private Rating rating;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAd fill = take(placementId);
                if (fill != null) {
                    title = fill.title;
                    body = fill.body;
                    callToAction = fill.callToAction;
                    icon = fill.icon;
                    cover = fill.cover;
                    rating = fill.rating;
                    adListener.onAdLoaded(NativeAd.this);
                } else {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) registeredView.setOnClickListener(null);
        registeredView = null;
    }

    /**
     * The body is empty here, so the listener is never attached to the registered view, whereas
     * the real SDK passes it on to that view.
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    /**
     * Always an image with a null URL here, where the real SDK gives the served AdChoices icon.
     */
    public Image getAdChoicesIcon() {
        return new Image(null);
    }

    /**
     * Always null here; the real SDK returns the AdChoices link of the served ad.
     */
    public String getAdChoicesLinkUrl() {
        return null;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    /**
     * Always null here; the real SDK returns the subtitle of the served ad.
     */
    public String getAdSubtitle() {
        return null;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Rating getAdStarRating() {
        return rating;
    }
}
