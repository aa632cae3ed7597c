package com.pridefen.newsfeed.refreshlayout;

/**
 * Receives pull, release, refresh and load-more events from TwinklingRefreshLayout. The pull
 * fractions are half of PullUpFraction.
 */
public interface PullListener {

    /**
     * 正在随着手指滑动,下拉的距离小于HeadHeight
     *
     * @param fraction 是PullUpFraction的1/2倍
     */
    void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction);

    /**
     * 正在随着手指滑动,上拉的距离小于BottomHeight
     *
     * @param fraction 是PullUpFraction的1/2倍,最终在onPullUpReleasing赋值给PullUpFraction
     */
    void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction);

    /**
     * 绘制从MaxHeadHeight回到 ExtendHeight 的动画.
     * <p>
     * 注意, MaxHeadHeight指OverScrollHeight可能多大
     * ExtendHeight 是指 当手指Up，Anim要回到什么高度,这个高度就是ExtendHeight
     *
     * @param fraction 是PullUpFraction的1/2倍, 避免回到ExtendHeight产生跳动，让最终值在 FINISHED状态才赋值
     */
    void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    /**
     * 绘制从MaxHeadHeight回到 ExtendHeight 的动画.
     * <p>
     * 注意, MaxHeadHeight指OverScrollHeight可能多大
     * ExtendHeight 是指 当手指Up，Anim要回到什么高度,这个高度就是ExtendHeight
     *
     * @param fraction 是PullUpFraction的1/2倍, 避免回到ExtendHeight产生跳动，让最终值在 FINISHED状态才赋值
     */
    void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    /**
     * Called when a pull-down refresh starts. onFinishRefresh is its matching end.
     */
    void onRefresh(TwinklingRefreshLayout refreshLayout);

    void onFinishRefresh();

    /**
     * Called when a pull-up load-more starts. onFinishLoadMore is its matching end.
     */
    void onLoadMore(TwinklingRefreshLayout refreshLayout);

    void onFinishLoadMore();

}
