package com.pridefen.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import mobi.galrifen.mvc.model.ContextHolder;

/**
 * The app wall's entry: init preloads every tab and the title ad, showAppwall opens the wall.
 */
public class AppwallHelper {
    public static String slotId;
    public static Context context;
    public static CustomizeColor customizeColor = new CustomizeColor();

    public static void init(Context context, String slotId) {
        AppwallHelper.context = context.getApplicationContext();
        AppwallHelper.slotId = slotId;
        ContextHolder.init(context);
        ModelAds.loadAllData();
    }

    public static void setThemeColor(CustomizeColor customizeColor) {
        if (customizeColor != null) {
            AppwallHelper.customizeColor = customizeColor;
        }
    }

    public static void showAppwall(Context context, String slotId) {
        AppwallHelper.slotId = slotId;
        Intent intent = new Intent(context, AppwallActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
