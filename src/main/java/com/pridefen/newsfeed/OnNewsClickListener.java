/*
 * Lets a host handle clicks on items in place of the built-in detail screen.
 */
package com.pridefen.newsfeed;

/**
 * 如果你想自定义管理点击进入新闻详情
 */

public interface OnNewsClickListener {
    void onNewItemClick(String url);
}
