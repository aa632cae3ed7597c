/*
 * Supplies view ids for layouts built in code without XML resources. Each static final field is
 * assigned once, from Utils.generateViewId, when ViewID is first initialized, in declaration
 * order, and it keeps that value for the rest of the process. The code that finds a view must read
 * the same field that was used when the view was built. NewsAdapter, for example, looks up row
 * children through the row ids.
 */
package com.pridefen.newsfeed.constant;

import com.pridefen.newsfeed.utils.Utils;

public class ViewID {
    public static final int ID_FRAGMENT_NEWS = Utils.generateViewId();
    public static final int ID_CONTENT_VIEW = Utils.generateViewId();
    public static final int ID_NEWS_LISTVIEW = Utils.generateViewId();
    public static final int ID_EMPTY_VIEW = Utils.generateViewId();

    /**
     * These ids are for the children of a news row, which NewsAdapter looks up when it creates its
     * holder.
     */
    public static final int ID_IMAGE_VIEW = Utils.generateViewId();
    public static final int ID_LOADING_IMAGE = Utils.generateViewId();
    public static final int ID_TITLE_VIEW = Utils.generateViewId();
    public static final int ID_DESC_VIEW = Utils.generateViewId();
    public static final int ID_IMAGE_PARENT = Utils.generateViewId();
    public static final int ID_AD_HINT = Utils.generateViewId();
    public static final int ID_BROWSE_LAYOUT = Utils.generateViewId();

    //head view
    public static final int ID_HEAD_LAYOUT = Utils.generateViewId();
    /**
     * These ids are for the pull-down header's arrow, progress indicator and hint, and the ids
     * below are the footer's equivalents.
     */
    public static final int ID_HEAD_ARROW_IMAGE = Utils.generateViewId();
    public static final int ID_HEAD_PROGRESS = Utils.generateViewId();
    public static final int ID_HEAD_HINT = Utils.generateViewId();

    //foot view
    public static final int ID_FOOT_LAYOUT = Utils.generateViewId();
    public static final int ID_FOOT_ARROW_IMAGE = Utils.generateViewId();
    public static final int ID_FOOT_PROGRESS = Utils.generateViewId();
    public static final int ID_FOOT_HINT = Utils.generateViewId();

    public static final int ID_TITLE_LAYOUT = Utils.generateViewId();
    public static final int ID_TITLE_TEXT = Utils.generateViewId();
    public static final int ID_TITLE_BACK_CLICK = Utils.generateViewId();
    public static final int ID_TITLE_BACK_IMAGE = Utils.generateViewId();

    public static final int ID_PROGRESS_LAYOUT = Utils.generateViewId();
}
