package com.pridefen.ads.core;

/**
 * A listener that does nothing; clients override only the calls they need.
 */
public class EmptyCTAdEventListener implements CTAdEventListener {
    @Override
    public void onAdviewGotAdSucceed(CTNative result) {
    }

    @Override
    public void onAdviewGotAdFail(CTNative result) {
    }

    @Override
    public void onAdviewClicked(CTNative result) {
    }

    @Override
    public void onAdviewClosed(CTNative result) {
    }
}
