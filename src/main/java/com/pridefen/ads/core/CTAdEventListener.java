package com.pridefen.ads.core;

/**
 * What a client hears about its ad; each call comes on the main looper.
 */
public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative result);

    void onAdviewGotAdFail(CTNative result);

    void onAdviewClicked(CTNative result);

    void onAdviewClosed(CTNative result);
}
