package com.sytenia.freecloudmusic;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;

import com.sytenia.freecloudmusic.service.MusicService;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric makes this (found by its name) in place of MusicApplication in every test. The lock
 * screen binds MusicService from MusicApplication.onCreate; Robolectric answers a bind with a null
 * binder unless told before it, so this hands it the service's binder first, as Android would.
 * Tests and PlayerRun hand the same service the app's start command.
 */
public class TestMusicApplication extends MusicApplication {
    public final MusicService service = new MusicService();

    @Override
    public void onCreate() {
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, service, "attachBaseContext",
                ClassParameter.from(Context.class, this));
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MusicService.class), service.onBind(null));
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
