package com.pridefen.newsfeed.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pridefen.newsfeed.utils.Dips;

/**
 * Holds the content (its first added child, e.g. a list) with a refresh header above and a
 * load-more footer below. A pull down while the content is at its top, let go at the header's
 * height or further, refreshes; a pull up at the content's end does the same for loading more
 * while that is enabled. The owner ends either with refreshFinish / loadMoreFinish.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    /** Pull distance that starts a refresh or a load. */
    final int headHeight = Dips.dipsToIntPixels(60);
    private int overScrollHeight = headHeight;
    private boolean floatRefresh;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private PullListener pullListener;

    private final IHeaderView header;
    private final IBottomView footer;
    private final int touchSlop;
    private float downY;
    private int pull = PULL_NONE;
    private float offset;

    public TwinklingRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new RefreshStateView(context, true);
        footer = new RefreshStateView(context, false);
        // children 0 and 1; drawn over the content (see getChildDrawingOrder)
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
        setChildrenDrawingOrderEnabled(true);
    }

    /** How far the header or footer may be pulled past its own height. */
    public void setOverScrollHeight(int overScrollHeight) {
        this.overScrollHeight = overScrollHeight;
    }

    /** True: the header and footer float over the content; false: the content moves with them. */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setOnRefreshListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void refreshFinish() {
        header.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                refreshing = false;
                show(header.getView(), 0);
                header.reset();
                if (pullListener != null) {
                    pullListener.onFinishRefresh();
                }
            }
        });
    }

    public void loadMoreFinish() {
        footer.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                loadingMore = false;
                show(footer.getView(), 0);
                footer.reset();
                if (pullListener != null) {
                    pullListener.onFinishLoadMore();
                }
            }
        });
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return i < childCount - 2 ? i + 2 : i - (childCount - 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        return pull != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startPull(dy);
                if (pull == PULL_DOWN) {
                    pullTo(Math.max(0, Math.min(dy, headHeight + overScrollHeight)));
                } else if (pull == PULL_UP) {
                    pullTo(Math.max(0, Math.min(-dy, headHeight + overScrollHeight)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void startPull(float dy) {
        if (pull != PULL_NONE || refreshing || loadingMore || getChildCount() < 3) {
            return;
        }
        View content = getChildAt(2);
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) {
            pull = PULL_UP;
        }
    }

    private void pullTo(float distance) {
        offset = distance;
        float fraction = distance / headHeight;
        if (pull == PULL_DOWN) {
            show(header.getView(), distance);
            header.onPullingDown(fraction, headHeight + overScrollHeight, headHeight);
            if (pullListener != null) {
                pullListener.onPullingDown(this, fraction);
            }
        } else {
            show(footer.getView(), distance);
            footer.onPullingUp(fraction, headHeight + overScrollHeight, headHeight);
            if (pullListener != null) {
                pullListener.onPullingUp(this, fraction);
            }
        }
    }

    /** Lets go: the header or footer goes back to its own height and starts, or closes. */
    private void release() {
        float fraction = offset / headHeight;
        boolean reached = offset >= headHeight;
        if (pull == PULL_DOWN) {
            header.onPullReleasing(fraction, headHeight + overScrollHeight, headHeight);
            if (pullListener != null) {
                pullListener.onPullDownReleasing(this, fraction);
            }
            show(header.getView(), reached ? headHeight : 0);
            if (reached) {
                refreshing = true;
                header.startAnim(headHeight + overScrollHeight, headHeight);
                if (pullListener != null) {
                    pullListener.onRefresh(this);
                }
            }
        } else if (pull == PULL_UP) {
            footer.onPullReleasing(fraction, headHeight + overScrollHeight, headHeight);
            if (pullListener != null) {
                pullListener.onPullUpReleasing(this, fraction);
            }
            show(footer.getView(), reached ? headHeight : 0);
            if (reached) {
                loadingMore = true;
                footer.startAnim(headHeight + overScrollHeight, headHeight);
                if (pullListener != null) {
                    pullListener.onLoadMore(this);
                }
            }
        }
        pull = PULL_NONE;
        offset = 0;
    }

    /** Gives the header or footer its height and, unless they float, moves the content with it. */
    private void show(View view, float height) {
        view.getLayoutParams().height = (int) height;
        view.requestLayout();
        if (!floatRefresh) {
            float shift = view == header.getView() ? height : -height;
            for (int i = 2; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(shift);
            }
        }
    }
}
