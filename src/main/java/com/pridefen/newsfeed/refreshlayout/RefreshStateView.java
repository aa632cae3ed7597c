package com.pridefen.newsfeed.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.utils.Dips;
import com.pridefen.newsfeed.view.CircularProgress;

/**
 * The refresh header (pull down) or the load-more footer (pull up): an arrow while pulling, a
 * spinner while busy, and a hint that tells whether letting go starts the refresh or load.
 */
public class RefreshStateView extends LinearLayout implements IHeaderView, IBottomView {

    private final ImageView arrow;
    private final CircularProgress progress;
    private final TextView hint;
    private final String pullText;
    private final String releaseText;
    private final String busyText;

    public RefreshStateView(Context context, boolean header) {
        super(context);
        setId(header ? ViewID.ID_HEAD_LAYOUT : ViewID.ID_FOOT_LAYOUT);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#eeeeee"));
        pullText = header ? "Pull down to refresh" : "Pull up to load more";
        releaseText = header ? "Release to refresh" : "Release to load more";
        busyText = header ? "Refreshing..." : "Loading...";

        arrow = new ImageView(context);
        arrow.setId(header ? ViewID.ID_HEAD_ARROW_IMAGE : ViewID.ID_FOOT_ARROW_IMAGE);
        arrow.setImageDrawable(new ColorDrawable(Color.parseColor("#909090")));
        addView(arrow, new LayoutParams(Dips.dipsToIntPixels(4), Dips.dipsToIntPixels(16)));
        progress = new CircularProgress(context);
        progress.setId(header ? ViewID.ID_HEAD_PROGRESS : ViewID.ID_FOOT_PROGRESS);
        addView(progress, new LayoutParams(Dips.dipsToIntPixels(20), Dips.dipsToIntPixels(20)));
        hint = new TextView(context);
        hint.setId(header ? ViewID.ID_HEAD_HINT : ViewID.ID_FOOT_HINT);
        hint.setTextSize(13);
        hint.setTextColor(Color.parseColor("#606060"));
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(Dips.dipsToIntPixels(10), 0, 0, 0);
        addView(hint, hintParams);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float maxHeight, float finalHeight) {
        arrow.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        hint.setText(busyText);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        pulling(fraction);
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        pulling(fraction);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeight, float height) {
        pulling(fraction);
    }

    private void pulling(float fraction) {
        arrow.setRotation(fraction >= 1 ? 180 : 0);
        hint.setText(fraction >= 1 ? releaseText : pullText);
    }

    @Override
    public void onFinish(OnAnimEndListener endListener) {
        endListener.onAnimEnd();
    }

    @Override
    public void reset() {
        arrow.setVisibility(VISIBLE);
        arrow.setRotation(0);
        progress.setVisibility(GONE);
        hint.setText(pullText);
    }
}
