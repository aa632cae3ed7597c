/*
 * Sets up the app process: it initializes the Facebook SDK with the application context, then
 * creates a BatteryProtectorNew for this application.
 */
package com.sytenia.freecloudmusic;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.sytenia.freecloudmusic.battery.BatteryProtectorNew;

public class MusicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        new BatteryProtectorNew(this);
    }
}
