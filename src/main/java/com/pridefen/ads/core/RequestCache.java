/*
 * Maps request ids to RequestHolder objects through weak references, so the cache itself keeps no
 * holder alive. Both methods synchronize on the class.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.utils.YeLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RequestCache {
    private static Map<Integer, WeakReference<RequestHolder>> cache = new HashMap<>();

    public static synchronized RequestHolder get(int requestId) {
        RequestHolder res;
        WeakReference<RequestHolder> cacheItem = cache.get(requestId);
        // A cleared reference counts as absent: get logs an error and returns null, so callers
        // must handle null.
        if (cacheItem != null && cacheItem.get() != null) {
            res = cacheItem.get();
        } else {
            YeLog.e("RequestCache::no item found");
            res = null;
        }
        return res;
    }

    static synchronized void add(RequestHolder params) {
        // Adding an id again replaces its earlier entry.
        cache.put(params.getRequestId(), new WeakReference<>(params));
    }
}
