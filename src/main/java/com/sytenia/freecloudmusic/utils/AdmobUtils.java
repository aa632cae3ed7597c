package com.sytenia.freecloudmusic.utils;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobUtils {
    // Placeholder AdMob unit of the player's ad card.
    public static final String DETAIL_AD = "ca-app-pub-0000000000000000/0000000000";

    /** Adds an ad view of that size and unit to the container and loads it. */
    public static NativeExpressAdView getAdView(AdSize adSize, String unitId, ViewGroup container) {
        NativeExpressAdView adView = new NativeExpressAdView(container.getContext());
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
