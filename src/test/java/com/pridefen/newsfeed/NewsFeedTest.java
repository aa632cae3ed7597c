/*
 * Runs the news feed end to end under Robolectric, with a MockWebServer standing in for every
 * remote call. Its dispatcher answers the config, ads, news and image paths, and the volatile
 * fields let each test change those answers. The news and ad clients are pointed at the server
 * through system properties before NewsFeedHelper.initialize runs. Most tests build a Host
 * activity holding a feed fragment, then poll with waitUntil, which idles the main looper so
 * replies handled off the main thread reach the list. The last tests call Utils.orderData and
 * Utils.requestData directly to check how stories and ads are merged into rows.
 */
package com.pridefen.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.inveno.datasdk.XZDataAgent;
import com.inveno.datasdk.model.News;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.newsfeed.constant.Constants;
import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.refreshlayout.TwinklingRefreshLayout;
import com.pridefen.newsfeed.ui.NewsDetailActivity;
import com.pridefen.newsfeed.ui.NewsFragment;
import com.pridefen.newsfeed.utils.Dips;
import com.pridefen.newsfeed.utils.Utils;
import com.pridefen.newsfeed.view.MWebView;
import com.pridefen.newsfeed.view.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The news feed as a client uses it, through a support FragmentActivity hosting the news fragment. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    /**
     * The same key is passed to createFragment and named in the config reply's template, so the
     * config the server sends is the one for the Host's fragment.
     */
    static final String SLOT = "news_slot";
    /**
     * Image bytes returned for every /img.png request, so story rows and ads have a picture to
     * decode.
     */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /**
     * Minimal activity that puts one feed fragment for SLOT into a FrameLayout; onCreate reads the
     * static clickListener once, so a test must set it before building the activity.
     */
    public static class Host extends FragmentActivity {
        /**
         * Reset to null in tearDown so a listener set by one test is not picked up by the next
         * test's Host.
         */
        static OnNewsClickListener clickListener;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The root needs an id so the transaction below can name it as the fragment's
            // container.
            root.setId(0x00abcdef);
            setContentView(root);
            NewsFragment fragment = NewsFeedHelper.createFragment(SLOT);
            fragment.setOnNewsClickListener(clickListener);
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }

    /**
     * Also used to build the expected urls, e.g. server.url("/story1.html") in the tap test, so
     * those match whatever port the server took.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Written by the test thread and read by the dispatcher thread, hence volatile; newsCount is
     * how many stories each news reply holds, 12 unless a test lowers it.
     */
    volatile int newsCount = 12;
    /**
     * Setting either flag makes its branch below fall through to the 404 at the end, which is how
     * a failing ads or news request is produced.
     */
    volatile boolean adsFail, newsFail;
    /**
     * Held on the dispatcher thread before the ads reply, so the news reply can arrive first and
     * the first page stays pending for that long.
     */
    volatile long adsDelayMs;
    /**
     * Counts news replies, so a test can tell when a refresh or load-more actually reached the
     * server.
     */
    volatile int newsRequests;

    @Before
    public void setUp() throws Exception {
        // Routes by path prefix, so requests that carry a query string still match their branch.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/config.json")) {
                    return json("{\"template\":{\"" + SLOT + "\":{\"order\":[\"ct\"]}}}");
                } else if (path.startsWith("/ads.json") && !adsFail) {
                    // Sleeps only this request's handling, so the other replies are not held back.
                    SystemClock.sleep(adsDelayMs);
                    StringBuilder ads = new StringBuilder("{\"ads\":[");
                    for (int i = 1; i <= 3; i++) {
                        // Builds three ads titled "Ad 1" to "Ad 3", each with its image at this
                        // server's /img.png and a landing url ending in its number.
                        ads.append(i > 1 ? "," : "").append("{\"title\":\"Ad ").append(i).append("\",\"description\":\"Ad text\",\"image\":\"")
                                .append(server.url("/img.png")).append("\",\"final_url\":\"http://landing.test/").append(i).append("\"}");
                    }
                    return json(ads + "]}");
                } else if (path.startsWith("/news.json") && !newsFail) {
                    // Incremented before the body is built, so a reply with zero stories is
                    // counted too.
                    newsRequests++;
                    StringBuilder news = new StringBuilder("{\"news\":[");
                    for (int i = 1; i <= newsCount; i++) {
                        // Story i gets content id "c"+i, title "News "+i and a relative share_url
                        // such as story1.html; the tap test expects it resolved against the server
                        // root as server.url("/story1.html").
                        news.append(i > 1 ? "," : "").append("{\"content_id\":\"c").append(i).append("\",\"title\":\"News ").append(i)
                                .append("\",\"cpack\":\"p\",\"share_url\":\"story").append(i).append(".html\",\"images\":[{\"url\":\"img.png\"}]}");
                    }
                    return json(news + "]}");
                } else if (path.startsWith("/img.png")) {
                    return new MockResponse().setBody(new Buffer().write(PNG));
                }
                // Any other path, and the ads or news path while its fail flag is set, gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before initialize so the feed's clients use the mock server; tearDown clears both
        // properties.
        System.setProperty(Const.SERVER_KEY, server.url("/").toString());
        System.setProperty(XZDataAgent.NEWS_URL_PROPERTY, server.url("/news.json").toString());
        NewsFeedHelper.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Host.clickListener = null;
        System.clearProperty(Const.SERVER_KEY);
        System.clearProperty(XZDataAgent.NEWS_URL_PROPERTY);
        server.shutdown();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Up to 1500 rounds of idle, check, sleep 10 ms, so roughly 15 s before "timed out"; idling
     * first lets callbacks posted from background threads run before the condition is read.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static ListView list(Host host) {
        return (ListView) host.findViewById(ViewID.ID_NEWS_LISTVIEW);
    }

    /**
     * The loading view is looked for only among the refresh layout's direct children; its presence
     * means the first page is still pending.
     */
    static boolean hasProgress(Host host) {
        TwinklingRefreshLayout layout = (TwinklingRefreshLayout) host.findViewById(ViewID.ID_CONTENT_VIEW);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LoadingView) return true;
        }
        return false;
    }

    /**
     * Public and static so TwinklingRefreshLayoutTest reuses it. It sends a down at fromY, ten
     * moves in equal steps 10 ms apart and an up at toY, all at x 50; drag(layout, 100, 400)
     * passes 130, 160 and so on up to 400, a 300 px pull down, while 400 to 100 pulls up.
     */
    public static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /**
     * Counts rows, ads included, and also waits for the progress view to go, so the first page has
     * fully arrived when this returns.
     */
    Host startHost(int rows) throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        waitUntil(() -> list(host).getCount() == rows && !hasProgress(host));
        return host;
    }

    @Test
    public void firstPageMixesNewsAndAdsOnceUidIsReady() throws Exception {
        adsDelayMs = 1000; // keeps the first page (and the progress view) pending through setup()
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Holds because the ads reply is delayed 1 s while setup() returns at once.
        assertTrue(hasProgress(host));
        waitUntil(() -> list(host).getCount() == 12 && !hasProgress(host));
        ListView list = list(host);
        for (int i = 0; i < 12; i++) {
            // The 12 rows are nine stories plus three ads at positions 2, 6 and 10; with ads
            // failing, requestData returns just nine story rows.
            boolean ad = i == 2 || i == 6 || i == 10;
            assertTrue("row " + i, ad ? list.getItemAtPosition(i) instanceof CTAdvanceNative : list.getItemAtPosition(i) instanceof News);
        }
        // getChildAt takes an index among the views on screen; with the list still at the top,
        // child 0 is row 0 and child 2 is the first ad.
        View newsRow = list.getChildAt(0);
        View adRow = list.getChildAt(2);
        assertEquals(View.GONE, newsRow.findViewById(ViewID.ID_AD_HINT).getVisibility());
        assertEquals(View.VISIBLE, adRow.findViewById(ViewID.ID_AD_HINT).getVisibility());
        assertEquals("Ad 1", text(adRow, ViewID.ID_TITLE_VIEW));
        assertEquals("News 1", text(newsRow, ViewID.ID_TITLE_VIEW));
        // The first row's loading image hides once its picture has arrived, so the scrolling below
        // runs with images loaded.
        View loading = newsRow.findViewById(ViewID.ID_LOADING_IMAGE);
        waitUntil(() -> loading.getVisibility() == View.GONE);
        // Twelve scrolls of 100 px, idling after each so recycled row views are rebound; every row
        // on screen must show the ad hint only for ads and the browse layout only for stories, and
        // a story row must hide its description.
        for (int k = 0; k < 12; k++) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child i of the list shows the row at position getFirstVisiblePosition() + i.
                boolean ad = list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof CTAdvanceNative;
                assertEquals(ad ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(ViewID.ID_AD_HINT).getVisibility());
                assertEquals(ad ? View.GONE : View.VISIBLE, list.getChildAt(i).findViewById(ViewID.ID_BROWSE_LAYOUT).getVisibility());
                if (!ad) assertEquals(View.GONE, list.getChildAt(i).findViewById(ViewID.ID_DESC_VIEW).getVisibility());
            }
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMoreUntilNoMore() throws Exception {
        Host host = startHost(12);
        View layout = host.findViewById(ViewID.ID_CONTENT_VIEW);
        ListView list = list(host);
        // A second fragment for another slot, added with no container; waiting for a second news
        // request shows it fetched its own page, so the count is settled before the pulls below.
        host.getSupportFragmentManager().beginTransaction().add(NewsFeedHelper.createFragment("other_slot"), "other").commit();
        waitUntil(() -> newsRequests == 2);
        // A 300 px pull down triggers a refresh: a third news request, after which the header
        // collapses back to height 0.
        drag(layout, 100, 400);
        waitUntil(() -> newsRequests == 3 && layout.findViewById(ViewID.ID_HEAD_LAYOUT).getLayoutParams().height == 0);
        // The refresh replaces the page rather than appending to it, so there are still 12 rows.
        assertEquals(12, list.getCount());

        // Selecting the last row puts the list at its bottom, so the upward drag that follows is
        // taken as a pull to load more.
        list.setSelection(11);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 400, 100);
        waitUntil(() -> list.getCount() == 16);
        // Load-more adds 4 rows, and row 12 is "News 10", the first story the first page of nine
        // did not use.
        assertEquals("News 10", ((News) list.getItemAtPosition(12)).getTitle());

        list.setSelection(15);
        shadowOf(Looper.getMainLooper()).idle();
        drag(layout, 400, 100);
        // A third pull up gets the "no more data" toast and the count stays at 16.
        waitUntil(() -> "no more data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, list.getCount());
    }

    @Test
    public void emptyFirstPageShowsEmptyView() throws Exception {
        newsCount = 0;
        Host host = startHost(0);
        waitUntil(() -> host.findViewById(ViewID.ID_EMPTY_VIEW).getVisibility() == View.VISIBLE);
        // The empty view is looked up under the refresh layout, where the test expects the text
        // "has no data".
        assertEquals("has no data", text(host.findViewById(ViewID.ID_CONTENT_VIEW), ViewID.ID_EMPTY_VIEW));
    }

    @Test
    public void tappedStoryOpensDetailOrListenerAndIsReported() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        waitUntil(() -> list(host).getCount() == 12 && !hasProgress(host));
        // With no click listener set, tapping the first story starts NewsDetailActivity with the
        // story's resolved url in the "url" extra.
        list(host).getChildAt(0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        String url = server.url("/story1.html").toString();
        assertEquals(url, intent.getStringExtra("url"));

        // The detail screen is built from that same intent; it must show the title "NEWS", load
        // the url in its web view and finish when the back control is tapped.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("NEWS", text(detail.getWindow().getDecorView(), ViewID.ID_TITLE_TEXT));
        // The web view is found among the children of the title bar's parent.
        MWebView web = findWebView((ViewGroup) detail.findViewById(ViewID.ID_TITLE_LAYOUT).getParent());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        detail.findViewById(ViewID.ID_TITLE_BACK_CLICK).performClick();
        assertTrue(detail.isFinishing());

        // Pausing the host makes the fragment log its list exit; the four report lines, entry, row
        // shown, row clicked and exit, are collected from the XZReport log tag.
        controller.pause();
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XZReport")) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("list enter 0x010100") && log.contains("item show 0x010100 c1")
                && log.contains("item click 0x010100 c1") && log.contains("list exit 0x010100"));

        // A one-element array so the lambda can write to it; the listener is set before startHost
        // because Host reads it in onCreate.
        String[] clicked = new String[1];
        Host.clickListener = u -> clicked[0] = u;
        Host other = startHost(12);
        list(other).getChildAt(1).performClick();
        assertEquals(server.url("/story2.html").toString(), clicked[0]);
        // With a listener set, tapping the second story hands its url to the listener and starts
        // no activity.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    static MWebView findWebView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof MWebView) return (MWebView) parent.getChildAt(i);
        }
        return null;
    }

    @Test
    public void themeSettersChangeTitleBar() throws Exception {
        // The setters change these shared statics, so their values are saved here and written back
        // in the finally, keeping later tests on the default theme.
        int height = Constants.THEME_TITLE_HEIGHT_DIP, text = Constants.THEME_TITLE_TEXT_COLOR, theme = Constants.THEME_MAIN_COLOR;
        try {
            NewsFeedHelper.setCustomTitleHeightDip(64);
            NewsFeedHelper.setCustomTitleTextColor(0xFF112233);
            NewsFeedHelper.setCustomThemeColor(0xFF00AA00);
            NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class).setup().get();
            View title = detail.findViewById(ViewID.ID_TITLE_LAYOUT);
            // 64 dip converted with Dips at the test display's density.
            assertEquals(Dips.dipsToIntPixels(64), title.getHeight());
            assertEquals(0xFF00AA00, ((ColorDrawable) title.getBackground()).getColor());
            assertEquals(0xFF112233, ((TextView) title.findViewById(ViewID.ID_TITLE_TEXT)).getCurrentTextColor());
        } finally {
            Constants.THEME_TITLE_HEIGHT_DIP = height;
            Constants.THEME_TITLE_TEXT_COLOR = text;
            Constants.THEME_MAIN_COLOR = theme;
        }
    }

    @Test
    public void orderDataLeavesSpareAdsAndAppendsOneAtTheEndSlot() {
        // Null ads let adPositions find the ad rows by looking for nulls in the result.
        List<CTAdvanceNative> ads = Collections.nCopies(3, null);
        // Five stories and three ads give 7 rows with ads at 2 and 6, leaving one ad unused; two
        // stories give 3 rows with the one ad in the end slot, position 2.
        assertEquals(Arrays.asList(2, 6), adPositions(Utils.orderData(news(5), ads), 7));
        assertEquals(Arrays.asList(2), adPositions(Utils.orderData(news(2), ads), 3));
    }

    static List<News> news(int n) {
        List<News> list = new ArrayList<>();
        // Ids run c0 to c(n-1); the other fields are fixed values that the row order does not
        // depend on.
        for (int i = 0; i < n; i++) list.add(new News("c" + i, "t", null, "s", "p", "u", 0));
        return list;
    }

    /**
     * Checks the row count first, then returns the indexes of null rows, which here are the ad
     * rows.
     */
    static List<Integer> adPositions(List<Object> rows, int size) {
        assertEquals(size, rows.size());
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) if (rows.get(i) == null) positions.add(i);
        return positions;
    }

    /**
     * Calls requestData for SLOT directly and records either the row list or a failure. After the
     * first callback it sleeps adsDelayMs plus 200 ms and idles again, so a late second callback
     * would fail the one-answer check; it returns null after a failure.
     */
    List<Object> request(List<String> failures) throws Exception {
        List<List<Object>> answers = new ArrayList<>();
        Utils.requestData(RuntimeEnvironment.getApplication(), SLOT, false, new NewsFragment.OnDataCallback() {
            public void onSuccess(List<Object> objList) {
                answers.add(objList);
            }

            public void onFailed() {
                failures.add("failed");
            }
        });
        waitUntil(() -> answers.size() + failures.size() > 0);
        Thread.sleep(adsDelayMs + 200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size() + failures.size());
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void requestDataWaitsForBothAndKeepsNewsWhenAdsFail() throws Exception {
        List<String> failures = new ArrayList<>();
        // Ads held 300 ms means the news reply lands first; the one answer still holds an ad at
        // row 2, so requestData waits for both replies.
        adsDelayMs = 300;
        List<Object> rows = request(failures);
        assertEquals(12, rows.size());
        assertTrue(rows.get(2) instanceof CTAdvanceNative);

        adsFail = true;
        rows = request(failures);
        // With ads failing, the nine stories come back as rows on their own instead of a failure.
        assertEquals(9, rows.size());
        for (Object row : rows) assertTrue(row instanceof News);

        newsFail = true;
        adsFail = false;
        assertNull(request(failures));
        // failures is shared by all three calls, so a count of 1 means only the news failure
        // called onFailed.
        assertEquals(1, failures.size());
    }

    @Test
    public void shortFirstPageTurnsLoadMoreOff() throws Exception {
        // Five stories and the ads make a 7-row page, which per orderData puts ads at 2 and 6.
        newsCount = 5;
        Host host = startHost(7);
        list(host).setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        drag(host.findViewById(ViewID.ID_CONTENT_VIEW), 400, 100);
        // Gives any load-more request time to reach the server before checking that only the first
        // page was fetched and the footer stayed at height 0.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, newsRequests);
        assertEquals(0, host.findViewById(ViewID.ID_FOOT_LAYOUT).getLayoutParams().height);
    }
}
