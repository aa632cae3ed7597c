/*
 * Stand-in for the Inveno data SDK (not served): the answer to a news page request, on the main
 * thread.
 */
package com.inveno.datasdk.callback;

import com.inveno.datasdk.model.News;

import java.util.List;

public interface GetNewsListCallback {
    void onSuccess(List<News> list);

    void onFailed(String message);
}
