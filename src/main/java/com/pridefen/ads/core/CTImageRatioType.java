package com.pridefen.ads.core;

/**
 * The width to height ratio of the image a native ad asks for.
 */
public enum CTImageRatioType {
    RATIO_1_TO_1, RATIO_19_TO_10
}
