/*
 * Shared configuration holding the fixed values passed to the data SDK, the image sizes, the
 * request counts and the bundle keys. It also holds mutable static theme fields that
 * NewsFeedHelper's setters overwrite.
 */
package com.pridefen.newsfeed.constant;

import com.pridefen.newsfeed.utils.Dips;

public class Constants {
    public final static boolean DEBUG = true;

    public final static String KEY_TITLE = "title";
    public final static String KEY_APP_LAN = "language";
    public static final String PRODUCT_ID = "androidsdkin";
    /**
     * 合作伙伴
     */
    public static final String PROMOTION = "yeahmobi_in";

    public final static String VERSION_NAME = "1.0";

    public final static String COUNTRY_CODE = "IN";

    public final static String APP_KEY = "YOUR_APP_KEY";

    public final static String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * This is converted to pixels once, when Constants is first loaded.
     */
    public static final int IMAGE_WIDTH = Dips.dipsToIntPixels(100);
    public static final int IMAGE_HEIGHT = Dips.dipsToIntPixels(74);

    public static final int REQUEST_NEWS_NUM = 9;

    public static final int REQUEST_ADS_NUM = 3;

    /**
     * This field is mutable and starts at 0 until some code assigns it.
     */
    public static int MAIN_CONTENT_HEIGHT = 0;

    public final static String KEY_HAS_NO_DATA = "no_data";

    public final static String KEY_NO_MORE_DATA = "no_more";

    //-------------------------------------颜色---------------------------------------------
    public static int THEME_MAIN_COLOR = 0xFFFF522D;//主题颜色
    /**
     * The colors are ARGB ints, and the title height is in dip.
     */
    public static int THEME_TITLE_TEXT_COLOR = 0xFFFFFFFF;//标题文字的颜色
    public static int THEME_TITLE_HEIGHT_DIP = 50;//标题高度,单位dip
}
