/*
 * Shared countdown for Utils.requestData; it starts at 1, so the second of two answers reads 0.
 */
package com.pridefen.newsfeed.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class RequsetCounter {
    public AtomicInteger count = new AtomicInteger(1);
}
