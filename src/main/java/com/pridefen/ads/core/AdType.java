package com.pridefen.ads.core;

/**
 * The kinds of ad a request asks for.
 */
public enum AdType {
    NATIVE, BANNER, INTERSTITIAL, NOSENSE
}
