/*
 * Passed to a header or footer's onFinish to signal that the animation has ended.
 */
package com.pridefen.newsfeed.refreshlayout;

public interface OnAnimEndListener {

    void onAnimEnd();

}
