/*
 * Static entry points for embedding the news feed: initialize starts the data SDK with fixed
 * values from Constants, and createFragment builds a NewsFragment for a slot id. The three setters
 * overwrite public static theme fields in Constants, so each call replaces the previous value for
 * the whole process.
 */
package com.pridefen.newsfeed;

import android.content.Context;
import android.support.annotation.IntRange;

import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.ui.NewsFragment;
import com.pridefen.newsfeed.utils.Utils;
import com.inveno.datasdk.XZSDKManager;

public class NewsFeedHelper {

    public static NewsFragment createFragment(String slotId) {
        return NewsFragment.newInstance(slotId);
    }

    /**
     * 初始化数据平台SDK
     *
     * @param context
     */
    public static void initialize(Context context) {
        // The application context is passed instead of the caller's context. The language argument
        // is read through Utils.getStringRes using the key "language".
        XZSDKManager.init(context.getApplicationContext(), Constants.PRODUCT_ID, Constants.PROMOTION, Constants.VERSION_NAME, Utils.getStringRes(Constants.KEY_APP_LAN), Constants.COUNTRY_CODE, Constants.APP_KEY, Constants.APP_SECRET);
    }

    /**
     * 设置定制的标题高度(单位dip)
     * @param titleHeightDip
     */
    public static void setCustomTitleHeightDip(@IntRange(from = 0, to = 100) int titleHeightDip) {
        // @IntRange is only a lint hint and is not checked at run time, so an out-of-range value
        // is stored as given.
        Constants.THEME_TITLE_HEIGHT_DIP = titleHeightDip;
    }

    /**
     * 设置定制的标题文字颜色
     * @param titleTextColor
     */
    public static void setCustomTitleTextColor(int titleTextColor) {
        Constants.THEME_TITLE_TEXT_COLOR = titleTextColor;
    }

    /**
     * 设置定制的主题颜色
     * @param themeColor
     */
    public static void setCustomThemeColor(int themeColor) {
        Constants.THEME_MAIN_COLOR = themeColor;
    }
}
