/*
 * Contract for the pull-down header view: it receives drag fraction and heights while pulling and
 * releasing, animates, and signals through OnAnimEndListener when its finishing animation ends.
 */
package com.pridefen.newsfeed.refreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /**
     * 让Head高度增加到 maxHeadHeight  , finalDrag 最终的高度
     *
     * @param maxHeadHeight
     * @param finalDrag
     */
    void startAnim(float maxHeadHeight, float finalDrag);

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void onFinish(OnAnimEndListener listener);

    void reset();
}
