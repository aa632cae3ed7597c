/*
 * Contract for the pull-up footer view: it tracks drag and release heights, animates, and reports
 * completion through OnAnimEndListener.
 */
package com.pridefen.newsfeed.refreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void startAnim(float maxBottomHeight, float finalDragOffset);

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish(OnAnimEndListener endListener);

    void reset();
}
