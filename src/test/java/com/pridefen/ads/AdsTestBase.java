/*
 * Shared setup for the ad SDK tests: each test gets a fresh MockWebServer whose address goes into
 * the system property named by Const.SERVER_KEY, and every request path is kept in paths.
 * config.json is built from the requested slot id, ads.json returns adsBody with status adsCode,
 * and any other path, such as tracking, gets an empty 204. Tests count paths by prefix with count
 * and poll with waitFor, which idles the main looper so posted callbacks run.
 */
package com.pridefen.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.MultiAdsEventListener;
import com.pridefen.ads.external.FbAdFrenquencyController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad server on mockwebserver. A slot id names its sources in order before '#' ("ct.fb#3");
 * its FB id is "fb-" + slot (empty for a slot with "#noid"), its AdMob id "am-" + slot.
 */
public abstract class AdsTestBase {
    /**
     * Static and never reset, so every slot() call in a run gets a new suffix and no two tests
     * share a slot id.
     */
    static final AtomicInteger slots = new AtomicInteger();
    protected MockWebServer server;
    protected Application app;
    /**
     * Written on the server's dispatcher thread and read by tests, hence synchronized; iterating
     * it still needs the lock, which count takes.
     */
    protected final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    /**
     * These three are volatile because tests change them on the test thread while the dispatcher
     * thread reads them.
     */
    protected volatile String adsBody;
    protected volatile int adsCode = 200;
    protected volatile int configCode = 200;

    /** Records what the client hears. */
    protected static class Rec extends MultiAdsEventListener {
        final List<String> events = new ArrayList<>();
        List<CTAdvanceNative> multi;

        @Override public void onAdviewGotAdSucceed(CTNative r) { events.add("succeed"); }
        @Override public void onAdviewGotAdFail(CTNative r) { events.add("fail"); }
        @Override public void onAdviewClicked(CTNative r) { events.add("clicked"); }
        @Override public void onAdviewClosed(CTNative r) { events.add("closed"); }
        /**
         * Stays null until the multi result arrives, which is what multiNativeAdsAreChildren waits
         * on.
         */
        @Override public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> res) { multi = res; }
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the FB back-off state an earlier test's no-fill may have left.
        FbAdFrenquencyController.lastErrorCode = 0;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                paths.add(r.getPath());
                if (r.getPath().startsWith("/config.json")) {
                    // The config body follows the slot_id parameter and is sent even when
                    // configCode is an error status.
                    return new MockResponse().setResponseCode(configCode).setBody(config(r.getRequestUrl().queryParameter("slot_id")));
                }
                if (r.getPath().startsWith("/ads.json")) {
                    return new MockResponse().setResponseCode(adsCode).setBody(adsBody);
                }
                return new MockResponse().setResponseCode(204);
            }
        });
        server.start();
        // The SDK must see this before any request; stopServer clears it again.
        System.setProperty(Const.SERVER_KEY, server.url("/").toString());
        // Set after start because server.url needs the running server; three ads unless a test
        // replaces it.
        adsBody = "{\"ads\":[" + ad(1) + "," + ad(2) + "," + ad(3) + "]}";
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(Const.SERVER_KEY);
        server.shutdown();
    }

    String ad(int n) {
        // Ad n's final_url ends in "app" plus n and its impression URL is /track?imp=n on this
        // server, which lets tests tell the ads' impressions apart.
        return "{\"final_url\":\"market://details?id=app" + n + "\",\"bak_html\":\"<b>ad" + n + "</b>\","
                + "\"bak_imp_urls\":[\"" + server.url("/track?imp=" + n) + "\"],\"title\":\"Title" + n
                + "\",\"description\":\"Desc" + n + "\",\"icon\":\"http://icon" + n + "\",\"image\":\"http://img" + n
                + "\",\"button\":\"Get" + n + "\",\"rating\":\"4\"}";
    }

    String config(String slot) {
        // Text before '#' becomes the order array, so "ct.fb#3" gives "ct","fb"; slot() always
        // adds a '#', which substring needs.
        String order = "\"" + slot.substring(0, slot.indexOf('#')).replace(".", "\",\"") + "\"";
        String fbId = slot.contains("#noid") ? "" : "fb-" + slot;
        // admob_imp and fb_imp point at this server's /track with a src parameter so their hits
        // can be counted; tl is the template an FB fill is put into.
        return "{\"admob_imp\":\"" + server.url("/track?src=admob") + "\",\"fb_imp\":\"" + server.url("/track?src=fb")
                + "\",\"template\":{\"" + slot + "\":{\"order\":[" + order + "],\"fbId\":\"" + fbId
                + "\",\"admobId\":\"am-" + slot + "\",\"tl\":\"<p>{$title}|{$desc}|{$btntext}|{$rank}|{$img}</p>\"}}}";
    }

    static String slot(String order) {
        // The third call of slot("ct.fb") in a run returns "ct.fb#3".
        return order + "#" + slots.incrementAndGet();
    }

    int count(String pathPrefix) {
        int n = 0;
        synchronized (paths) {
            for (String p : paths) if (p.startsWith(pathPrefix)) n++;
        }
        return n;
    }

    /** Idles the main looper until cond holds, letting background requests answer. */
    void waitFor(Callable<Boolean> cond) throws Exception {
        // Five seconds at most; the failure message lists every request seen, to show what did
        // arrive.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling before each check runs callbacks that finished background work posted to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out; requests: " + paths);
            // The short sleep lets background threads and the server progress between idles.
            Thread.sleep(10);
        }
    }

    /** Lets late requests and answers arrive, so counts can be checked for "only one". */
    void settle() throws Exception {
        long end = System.currentTimeMillis() + 200;
        // Reuses waitFor's idling for 200 ms, so late answers posted in that time also run.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth first in child order, the root included; the first match wins and null means none.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
