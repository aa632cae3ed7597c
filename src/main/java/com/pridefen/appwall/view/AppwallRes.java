/*
 * Supplies the app wall's code-built views with shared view ids, pixel sizes and theme colors.
 * ViewUtil and ItemView pass the integer constants to setId, so the widgets can be found again by
 * those ids. The size helpers turn dp values into pixels using the display density of
 * ContextHolder's context, so that context must be set before any of them runs. The color getters
 * read AppwallHelper.customizeColor each time they are called, so it must be set up before views
 * are built.
 */
package com.pridefen.appwall.view;

import com.pridefen.appwall.AppwallHelper;

import mobi.galrifen.mvc.model.ContextHolder;

public class AppwallRes {

	/**
	 * Ids 1 to 17 are all distinct; a new id must not reuse one of them or lookups in the same
	 * view tree become ambiguous.
	 */
	public static final int BACK_IMAGE = 1;
	public static final int BANNER_IMAGE = 2;
	public static final int ICON_IMAGE = 3;
	public static final int LOADING = 4;
	public static final int CONTAINER = 5;
	public static final int GRIDVIEW = 6;
	public static final int ITEM_TITLE = 7;
	public static final int ITEM_ICON = 8;
	public static final int ICON_ACTION = 9;
	public static final int TITLE = 10;
	public static final int ITEM_STARLAY = 11;
	public static final int BACK_CLICK = 12;
	public static final int TITLE_BTN = 13;
	public static final int MARKET = 14;
	public static final int FEATURED = 15;
	public static final int BANNER_AREA = 16;
	public static final int BANNER_CONTAINER = 17;

	/**
	 * With density 2.0, 80 dp gives 160 px.
	 */
	public static int getGridIconHeight() {
		return dip2px(80);
	}

	// 50dip
	public static int getProgressBarHeight() {
		return dip2px(50);
	}

	/**
	 * These two fixed ids lie outside the 1 to 17 range used by the constants above, so they
	 * cannot clash with them.
	 */
	public static int getViewPagerId() {
		return 901;
	}

	public static int getViewPagerIndicatorId() {
		return 902;
	}

	/**
	 * Unlike the height getters, this value is returned as is, with no density conversion.
	 */
	public static int getIndicatorTextSize() {
		return 16;
	}

	public static int getIndicatorTabHeight() {
		return dip2px(40);
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example, 40
	 * dp at density 1.33 gives 53.2 + 0.5 = 53.7, which becomes 53.
	 */
	private static int dip2px(int dipValue) {
		float reSize = ContextHolder.getContext().getResources().getDisplayMetrics().density;
		return (int) ((dipValue * reSize) + 0.5);
	}

	/**
	 * Uses scaledDensity, which also includes the user's font-size setting, rather than plain
	 * density.
	 */
	private static int sp2px(float spValue) {
		final float fontScale = ContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	
	/**
	 * The color is read when the getter is called, so a view keeps the color it got when it was
	 * built even if customizeColor changes later.
	 */
	public static int getMainThemeColor(){
		return AppwallHelper.customizeColor.getMainThemeColor();
	}
	
	public static int getMainBgColor(){
		return AppwallHelper.customizeColor.getMainBackgroundColor();
	}
	
	public static int getTitleTextColor(){
		return AppwallHelper.customizeColor.getTitleTextColor();
	}
	
	public static int getSlideBarColor(){
		return AppwallHelper.customizeColor.getSlideBarColor();
	}
	
	public static int getSelectedTextColor(){
		return AppwallHelper.customizeColor.getSelectedTextColor();
	}
	
	public static int getUnselectedTextColor(){
		return AppwallHelper.customizeColor.getUnSelectedTextColor();
	}

	public static int getCellHeadColor(){
		return AppwallHelper.customizeColor.getCellHeadColor();
	}
	
	public static int getCellBgColor(){
		return AppwallHelper.customizeColor.getCellBackgroundColor();
	}
}
