package com.pridefen.ads.vo;

/**
 * Which of an ad's URLs TrackManager requests.
 */
public enum TrackType {
    BAK_IMP_TRACK
}
