/*
 * Runs an ad-using activity under Robolectric, then prints what the ad callbacks logged and what
 * the screen shows. In onCreate, DemoActivity requests a banner, an advance native and a preloaded
 * interstitial. Each request gets a Listener that appends "<name> loaded", "<name> failed: ..." or
 * "<name> clicked" to the shared log. The test pumps the main looper until three entries arrive or
 * ten seconds pass, then walks the view tree with describe. If showing the interstitial started
 * InterstitialActivity, that intent is replayed into a real activity so its full-screen content
 * can be described too.
 */
package com.pridefen.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.EmptyCTAdEventListener;
import com.pridefen.ads.view.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the ad SDK: a screen with a banner, an advance native laid out by the app, and an
 * interstitial shown once loaded. Needs the stand-in ad server (stubs/adserver) on port 8080.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    public static class DemoActivity extends Activity {
        /**
         * All three listeners write here, and the test waits for the size to reach 3: one entry
         * per request, whether it loaded or failed.
         */
        final List<String> log = new ArrayList<String>();
        LinearLayout root;
        /**
         * Kept as a field because the interstitial's success callback must pass the object
         * returned by preloadInterstitial to showInterstitial. The callback runs later from the
         * looper, after this field has been assigned.
         */
        CTNative interstitial;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            setContentView(root);

            CTNative banner = CTService.getBanner("demo_banner", true, this, new Listener("banner"));
            // Full width, 150 px high.
            root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));

            CTService.getAdvanceNative("demo_native", this, CTImageRatioType.RATIO_19_TO_10,
                    new Listener("native") {
                        @Override
                        public void onAdviewGotAdSucceed(CTNative result) {
                            // The inherited handler logs "native loaded" before the card is built.
                            super.onAdviewGotAdSucceed(result);
                            CTAdvanceNative ad = (CTAdvanceNative) result;
                            TextView card = new TextView(DemoActivity.this);
                            card.setText(ad.getTitle() + " - " + ad.getDesc() + " [" + ad.getButtonStr() + "]");
                            // The native ad is itself a view: the app's card goes inside it, and
                            // the ad is then added under the banner. So it appears only once the
                            // ad has loaded.
                            ad.addADLayoutToADContainer(card);
                            root.addView(ad);
                        }
                    });

            interstitial = CTService.preloadInterstitial("demo_interstitial", false, this, new Listener("interstitial") {
                @Override
                public void onAdviewGotAdSucceed(CTNative result) {
                    super.onAdviewGotAdSucceed(result);
                    // Showing the ad right after preloading is what starts the
                    // InterstitialActivity that the test looks for.
                    CTService.showInterstitial(interstitial);
                }
            });
        }

        /**
         * An inner class, not a static one, so that every listener can append to the activity's
         * log.
         */
        class Listener extends EmptyCTAdEventListener {
            final String name;

            Listener(String name) {
                this.name = name;
            }

            @Override
            public void onAdviewGotAdSucceed(CTNative result) {
                log.add(name + " loaded");
            }

            @Override
            public void onAdviewGotAdFail(CTNative result) {
                log.add(name + " failed: " + result.getErrorsMsg());
            }

            @Override
            public void onAdviewClicked(CTNative result) {
                log.add(name + " clicked");
            }
        }
    }

    @Test
    public void showAds() throws Exception {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs whatever background HTTP callbacks have posted, and the
        // short sleep lets more arrive. The loop stops at three log entries or after 10 s,
        // whichever comes first, so an unreachable server only delays the output.
        while (activity.log.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Ad callbacks: " + activity.log);
        System.out.println("Screen: " + describe(activity.root));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, for example when the
        // interstitial failed. The class-name check skips any other activity.
        if (intent != null && InterstitialActivity.class.getName().equals(intent.getComponent().getClassName())) {
            InterstitialActivity full = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
            System.out.println("Interstitial, full screen: " + describe(full.findViewById(android.R.id.content)));
        }
    }

    /** What a view shows: its texts and the HTML of its web views. */
    static String describe(View view) {
        if (view instanceof WebView) {
            // Robolectric's shadow records the HTML last passed to loadDataWithBaseURL, and that
            // HTML is what a web view shows here.
            return "web(" + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data + ") ";
        }
        if (view instanceof TextView) {
            return "text(" + ((TextView) view).getText() + ") ";
        }
        String res = "";
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only VISIBLE children count; INVISIBLE and GONE ones add nothing. For example, a
                // group holding a visible TextView "Hi" and a gone WebView yields "text(Hi) ".
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) res += describe(group.getChildAt(i));
            }
        }
        return res;
    }
}
