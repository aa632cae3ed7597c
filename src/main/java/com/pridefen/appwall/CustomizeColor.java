package com.pridefen.appwall;

import android.graphics.Color;

/**
 * The app wall's colours. The main theme colour (title bar, buttons, chosen tab) is the one a
 * client sets; the others keep readable defaults on a light background.
 */
public class CustomizeColor {
    private int mainThemeColor = Color.parseColor("#ff1e88e5");

    public void setMainThemeColor(int mainThemeColor) {
        this.mainThemeColor = mainThemeColor;
    }

    public int getMainThemeColor() {
        return mainThemeColor;
    }

    public int getMainBackgroundColor() {
        return Color.parseColor("#fff2f2f2");
    }

    public int getTitleTextColor() {
        return Color.WHITE;
    }

    public int getSlideBarColor() {
        return mainThemeColor;
    }

    public int getSelectedTextColor() {
        return mainThemeColor;
    }

    public int getUnSelectedTextColor() {
        return Color.parseColor("#ff757575");
    }

    public int getCellHeadColor() {
        return Color.parseColor("#ff313131");
    }

    public int getCellBackgroundColor() {
        return Color.WHITE;
    }
}
