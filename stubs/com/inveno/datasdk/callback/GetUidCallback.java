/*
 * Stand-in for the Inveno data SDK (not served): told once the SDK's user id is ready, on the main
 * thread.
 */
package com.inveno.datasdk.callback;

public interface GetUidCallback {
    void onReady(String uid);
}
