/*
 * Pins how the SDK chooses and falls back between ad sources, using the mock server and slot
 * naming from AdsTestBase. The helpers start a request and wait only for its first callback, so
 * each test can read the request's errors text right after success or failure. Server answers are
 * switched step by step through adsBody, adsCode and configCode, and each change holds for the
 * rest of that test.
 */
package com.pridefen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTImageRatioType;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.external.FbAdFrenquencyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad flow rests on: source order, forced source, FB back-off, errors text. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest extends AdsTestBase {

    private CTNative banner(String slot, Rec rec) throws Exception {
        CTNative banner = CTService.getBanner(slot, false, app, rec);
        // Any callback ends the wait, so callers can assert on success and failure alike.
        waitFor(() -> !rec.events.isEmpty());
        return banner;
    }

    private CTAdvanceNative fbNative(String slot, Rec rec) throws Exception {
        CTAdvanceNative ad = CTService.getAdvanceNative(slot, app, CTImageRatioType.RATIO_1_TO_1, rec);
        waitFor(() -> !rec.events.isEmpty());
        return ad;
    }

    /** Each source's failure is recorded in the slot's order and the next is tried. */
    @Test
    public void sourcesFallBackInOrderWithErrorsText() throws Exception {
        // An empty ads list makes the ct source report no fill.
        adsBody = "{\"ads\":[]}";
        Rec rec = new Rec();
        CTNative failed = banner(slot("ct.fb.admob"), rec);
        assertEquals("[fail]", rec.events.toString());
        // Errors keep the slot's order ct, fb, admob, each code 4 with its source's own message;
        // nothing was queued for FB or AdMob, so both fail too.
        assertEquals("[CTError{code=4, msg=CT no fill}, CTError{code=4, msg=FB SDK ERROR:::ERR=1001:::MSG=No fill},"
                + " CTError{code=4, msg=ADMOB SDK ERROR:::ERRCODE=3}]", failed.getErrorsMsg());

        // From here ads.json answers 500 while AdMob has a fill: the ct failure is recorded as
        // code 3 with the status, and AdMob fills the banner.
        adsCode = 500;
        String slot = slot("ct.admob");
        AdRequest.queueFill("am-" + slot);
        Rec rec2 = new Rec();
        CTNative filled = banner(slot, rec2);
        assertEquals("[succeed]", rec2.events.toString());
        assertNotNull(find(filled, AdView.class));
        assertEquals("[CTError{code=3, msg=CT ads request failed:::500}]", filled.getErrorsMsg());
        // AdMob's success is reported on admob_imp with its unit id.
        waitFor(() -> count("/track?src=admob&admob_unit_id=am-") == 1);

        // With config.json answering 404 the request fails, and its one error is the config error,
        // code 1, with the status.
        configCode = 404;
        Rec rec3 = new Rec();
        assertEquals("[CTError{code=1, msg=Config request failed:::404}]", banner(slot("ct"), rec3).getErrorsMsg());
        assertEquals("[fail]", rec3.events.toString());
    }

    /** A source forced on the CTNative is the only one tried. */
    @Test
    public void forcedSourceIsTheOnlyOneTried() throws Exception {
        String slot = slot("ct.fb");
        AdRequest.queueFill("am-" + slot);
        Rec rec = new Rec();
        CTNative banner = CTService.getBanner(slot, false, app, rec);
        // The forced source is set on the returned banner right after the request starts, and ct
        // and fb are passed over.
        banner.setAdSourceType(AdTemplateConfig.AdSourceType.admob);
        waitFor(() -> !rec.events.isEmpty());
        assertEquals("[succeed]", rec.events.toString());
        assertNotNull(find(banner, AdView.class));
        // No ads.json request at all shows the ct source was never asked.
        assertEquals(0, count("/ads.json"));
    }

    /** After FB's no fill (1001) it is not asked for 40 minutes; an empty FB id fails at once. */
    @Test
    public void fbBackOffAndEmptyId() throws Exception {
        String slot = slot("fb");
        // Nothing is queued for this first request, so FB answers no fill (1001) and the back-off
        // begins.
        fbNative(slot, new Rec());
        NativeAd.queueFill("fb-" + slot, "Fb", "B", "Go", "http://i", "http://c", null);
        Rec rec = new Rec();
        // Even with a fill queued, the next request fails with the frequency controller's error
        // and FB's fill stays unused.
        assertEquals("[CTError{code=4, msg=FB FREQUENCY CONTROLLER:::ERR=1001}]", fbNative(slot, rec).getErrorsMsg());
        assertEquals("[fail]", rec.events.toString());
        // A "#noid" slot gets an empty FB id in its config, which fails with its own message.
        assertEquals("[CTError{code=4, msg=Empty FB id}]", fbNative(slot("fb#noid"), new Rec()).getErrorsMsg());

        // Moving the last error time back by MINUTES_40 puts it outside the back-off window, so
        // the queued fill is served now.
        FbAdFrenquencyController.lastErrorTime -= FbAdFrenquencyController.MINUTES_40;
        Rec rec2 = new Rec();
        CTAdvanceNative ad = fbNative(slot, rec2);
        // The fill's title, button text and second URL come back as title, button string and image
        // URL.
        assertEquals("Fb|Go|http://c", ad.getTitle() + "|" + ad.getButtonStr() + "|" + ad.getImageUrl());
        View row = new View(app);
        ad.registeADClickArea(row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[succeed, clicked]", rec2.events.toString());
    }
}
