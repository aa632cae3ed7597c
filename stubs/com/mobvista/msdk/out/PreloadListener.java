/* Stand-in for the Mobvista SDK (not served): the preload result. */
package com.mobvista.msdk.out;

public interface PreloadListener {
    void onPreloadSucceed();

    void onPreloadFaild(String message);
}
