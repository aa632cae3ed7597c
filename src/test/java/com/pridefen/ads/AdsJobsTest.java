/*
 * Drives the ad SDK end to end through its client entry points, one test per kind of ad, against
 * the mock server from AdsTestBase. Each test builds a Rec to record the callbacks, starts a
 * request, then polls with waitFor, which idles the main looper, until the expected callback and
 * tracking requests have arrived. Tracking hits are counted on the server by path prefix. Each
 * Rec's event list is compared as one string, so a test pins both which callbacks fired and their
 * order.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.pridefen.ads.broadcast.DebugSwitchReceiver;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.CTServiceForNoSense;
import com.pridefen.ads.core.RequestCache;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.view.InterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** One test per use of the ad SDK, through CTService as a client calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest extends AdsTestBase {

    /**
     * Consumes the next started activity, so each call checks a different start and the intent
     * must be a VIEW of exactly url.
     */
    private void assertOpened(String url) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** A banner shows the ad's HTML with a close button; impression on arrival; tap and close. */
    @Test
    public void bannerShowsHtmlWithCloseButton() throws Exception {
        Rec rec = new Rec();
        CTNative banner = CTService.getBanner(slot("ct"), true, app, rec);
        // Both conditions are needed: ad 1's bak_imp_urls points at /track?imp=1, and a banner
        // sends that impression as soon as the ad arrives.
        waitFor(() -> rec.events.contains("succeed") && count("/track?imp=1") == 1);
        assertTrue(banner.isLoaded());
        WebView web = find(banner, WebView.class);
        // The banner's WebView gets ad 1's bak_html, the first ad in the default adsBody.
        assertEquals("<b>ad1</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        ImageView close = find(banner, ImageView.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        banner.getInteractionView().performClick();
        // Idling lets any click work posted to the main looper run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened("market://details?id=app1");
        close.performClick();
        // Success, then click, then close, and no fail: the exact list rules out extra or
        // reordered callbacks.
        assertEquals("[succeed, clicked, closed]", rec.events.toString());
    }

    /** An advance native has its fields; its layout counts one impression and opens the landing page. */
    @Test
    public void advanceNativeFieldsImpressionAndClick() throws Exception {
        Rec rec = new Rec();
        CTAdvanceNative ad = CTService.getAdvanceNative(slot("ct"), app, CTImageRatioType.RATIO_19_TO_10, rec);
        waitFor(() -> rec.events.contains("succeed"));
        // These are ad 1's title, description, icon, image and button as built by
        // AdsTestBase.ad(1).
        assertEquals("Title1|Desc1|http://icon1|http://img1|Get1", ad.getTitle() + "|" + ad.getDesc() + "|"
                + ad.getIconUrl() + "|" + ad.getImageUrl() + "|" + ad.getButtonStr());
        // Unlike a banner, an advance native sends no impression on arrival; settling first gives
        // any early request time to show up before the zero check.
        settle();
        assertEquals(0, count("/track?imp="));
        FrameLayout layout = new FrameLayout(app);
        // Placing the ad's layout in a container and registering it as the click area is what
        // triggers the impression.
        ad.addADLayoutToADContainer(layout);
        ad.registeADClickArea(layout);
        waitFor(() -> count("/track?imp=1") == 1);
        // After more waiting the count is still one, so the layout counts its impression only
        // once.
        settle();
        assertEquals(1, count("/track?imp="));
        layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened("market://details?id=app1");
        assertEquals("[succeed, clicked]", rec.events.toString());
    }

    /** A multi request hands over up to the asked number, each a child with its own ad. */
    @Test
    public void multiNativeAdsAreChildren() throws Exception {
        Rec rec = new Rec();
        // The server returns three ads for two asked, so the size check shows the result is capped
        // at the asked count.
        CTService.getMultiNativeAds(2, slot("ct"), app, CTImageRatioType.RATIO_19_TO_10, rec);
        waitFor(() -> rec.multi != null);
        assertEquals(2, rec.multi.size());
        assertEquals("Title2", rec.multi.get(1).getTitle());
        // Each child carries its own request id in RequestCache, and that request is not an
        // appwall one.
        assertFalse(RequestCache.get(rec.multi.get(1).getRequestId()).getCtRequest().isAppwall());
        View row = new View(app);
        rec.multi.get(1).registeADClickArea(row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened("market://details?id=app2");
        // Clicking the second child sends ad 2's impression only; ad 1's never goes out, so
        // impressions belong to each child.
        waitFor(() -> count("/track?imp=2") == 1);
        assertEquals(0, count("/track?imp=1"));
    }

    /** An interstitial waits, shows full screen, closes, and a second show records an error. */
    @Test
    public void interstitialShowsOnceAndCloses() throws Exception {
        Rec rec = new Rec();
        // Preloading only fetches; the ad must be loaded before showInterstitial has anything to
        // show.
        CTNative ad = CTService.preloadInterstitial(slot("ct"), true, app, rec);
        waitFor(() -> rec.events.contains("succeed"));
        assertTrue(ad.isLoaded());
        CTService.showInterstitial(ad);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building the activity from the started intent and calling setup drives it through
        // create, start and resume, so the ad is really attached.
        ActivityController<InterstitialActivity> c = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        assertSame(c.get(), ((View) ad.getParent()).getContext());
        waitFor(() -> count("/track?imp=1") == 1);
        // Closing finishes the activity; destroying it and idling lets the closed callback arrive
        // before the events are checked.
        CTService.closeInterstitial(ad);
        assertTrue(c.get().isFinishing());
        c.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[succeed, closed]", rec.events.toString());
        // A second show starts no activity and instead adds the error text to the ad's errors.
        CTService.showInterstitial(ad);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ad.getErrorsMsg(), ad.getErrorsMsg().contains("interstitial show no ad"));
    }

    /** FB fills the slot's template for a banner, logs to fb_imp and reports its click. */
    @Test
    public void fbFillsTemplate() throws Exception {
        // Only fb and admob are in this slot's order, and the queued fill makes FB answer for the
        // slot's FB id, "fb-" plus the slot.
        String slot = slot("fb.admob");
        NativeAd.queueFill("fb-" + slot, "T$1", "B", "Go", "http://i", "http://c", 4.5);
        Rec rec = new Rec();
        CTNative banner = CTService.getBanner(slot, false, app, rec);
        waitFor(() -> rec.events.contains("succeed") && count("/track?src=fb") == 1);
        String html = RequestCache.get(banner.getRequestId()).getH5String();
        // The template's placeholders take the fill's title, body, button text, rating and second
        // URL; the "$" in "T$1" stays literal text, which a Java regex replacement would instead
        // read as a group reference.
        assertEquals("<p>T$1|B|Go|4.5|http://c</p>", html);
        assertEquals(html, shadowOf(find(banner, WebView.class)).getLastLoadDataWithBaseURL().data);
        // The FB impression request sent to fb_imp carries the FB id as placement_id.
        assertTrue(paths.toString().contains("placement_id=fb-"));
        banner.getInteractionView().performClick();
        assertEquals("[succeed, clicked]", rec.events.toString());

        // A null rating leaves {$rank} empty; the same Rec is reused, so waiting for three events
        // waits for this second banner's success.
        NativeAd.queueFill("fb-" + slot, "T", "B", "Go", "http://i", "http://c", null);
        CTNative unrated = CTService.getBanner(slot, false, app, rec);
        waitFor(() -> rec.events.size() == 3);
        assertEquals("<p>T|B|Go||http://c</p>", RequestCache.get(unrated.getRequestId()).getH5String());
    }

    /** A no-sense ad counts its impression as soon as it arrives. */
    @Test
    public void noSenseAdCountsImpressionOnArrival() throws Exception {
        // The no-sense request takes no Context, so the application is set on the SDK's
        // ContextHolder first.
        ContextHolder.init(app);
        Rec rec = new Rec();
        CTServiceForNoSense.getNoSenseAd(slot("ct"), rec);
        waitFor(() -> rec.events.contains("succeed") && count("/track?imp=1") == 1);
    }

    /** The debug switch turns the log on and off; app info goes to the server once a day. */
    @Test
    public void debugSwitchAndDailyAppInfo() throws Exception {
        Rec rec = new Rec();
        CTService.getBanner(slot("ct"), false, app, rec);
        CTService.getBanner(slot("ct"), false, app, rec);
        // Two banners in a row, yet after settling the app info request for this package has gone
        // out just once.
        waitFor(() -> rec.events.size() == 2);
        settle();
        assertEquals(1, count("/app_info.json?pkg=" + app.getPackageName()));
        app.sendBroadcast(new Intent(DebugSwitchReceiver.ACTION).putExtra(DebugSwitchReceiver.EXTRA_DEBUG, true));
        // The broadcast reaches the receiver only when the main looper runs, so idling before
        // logging makes the switch take effect.
        shadowOf(Looper.getMainLooper()).idle();
        YeLog.d("probe on");
        app.sendBroadcast(new Intent(DebugSwitchReceiver.ACTION).putExtra(DebugSwitchReceiver.EXTRA_DEBUG, false));
        shadowOf(Looper.getMainLooper()).idle();
        YeLog.d("probe off");
        String logs = "";
        // Only DEBUG-level messages from Robolectric's captured log are joined, separated by ';'.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.type == Log.DEBUG) logs += item.msg + ";";
        assertTrue(logs, logs.contains("probe on"));
        assertFalse(logs, logs.contains("probe off"));
    }
}
