package com.pridefen.ads.core;

/**
 * The category of ads asked for by keywords.
 */
public enum CTAdsCat {
    TYPE_DEFAULT
}
