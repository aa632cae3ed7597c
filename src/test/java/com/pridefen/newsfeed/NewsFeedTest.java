package com.pridefen.newsfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.inveno.datasdk.XZDataAgent;
import com.inveno.datasdk.model.News;
import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.refreshlayout.TwinklingRefreshLayout;
import com.pridefen.newsfeed.ui.NewsFragment;
import com.pridefen.newsfeed.view.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The news feed's jobs N1-N4, through a support FragmentActivity hosting the news fragment. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    static final String SLOT = "news_slot";
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    public static class Host extends FragmentActivity {
        static OnNewsClickListener clickListener;
        NewsFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(0x00abcdef);
            setContentView(root);
            fragment = NewsFeedHelper.createFragment(SLOT);
            fragment.setOnNewsClickListener(clickListener);
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        }
    }

    final MockWebServer server = new MockWebServer();
    volatile int newsCount = 12;
    volatile boolean adsFail;
    volatile int newsRequests;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/config.json")) {
                    return json("{\"template\":{\"" + SLOT + "\":{\"order\":[\"ct\"]}}}");
                } else if (path.startsWith("/ads.json") && !adsFail) {
                    StringBuilder ads = new StringBuilder("{\"ads\":[");
                    for (int i = 1; i <= 3; i++) {
                        ads.append(i > 1 ? "," : "").append("{\"title\":\"Ad ").append(i).append("\",\"image\":\"")
                                .append(server.url("/img.png")).append("\",\"final_url\":\"http://landing.test/").append(i).append("\"}");
                    }
                    return json(ads + "]}");
                } else if (path.startsWith("/news.json")) {
                    newsRequests++;
                    StringBuilder news = new StringBuilder("{\"news\":[");
                    for (int i = 1; i <= newsCount; i++) {
                        news.append(i > 1 ? "," : "").append("{\"content_id\":\"c").append(i).append("\",\"title\":\"News ").append(i)
                                .append("\",\"cpack\":\"p\",\"share_url\":\"story").append(i).append(".html\",\"images\":[{\"url\":\"img.png\"}]}");
                    }
                    return json(news + "]}");
                } else if (path.startsWith("/img.png")) {
                    return new MockResponse().setBody(new Buffer().write(PNG));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(Const.SERVER_KEY, server.url("/").toString());
        System.setProperty(XZDataAgent.NEWS_URL_PROPERTY, server.url("/news.json").toString());
        NewsFeedHelper.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Host.clickListener = null;
        server.shutdown();
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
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

    static boolean hasProgress(Host host) {
        TwinklingRefreshLayout layout = (TwinklingRefreshLayout) host.findViewById(ViewID.ID_CONTENT_VIEW);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LoadingView) return true;
        }
        return false;
    }

    @Test
    public void firstPageMixesNewsAndAdsOnceUidIsReady() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        final Host host = controller.get();
        assertTrue(hasProgress(host));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list(host).getCount() == 12;
            }
        });
        assertTrue(!hasProgress(host));
        ListView list = list(host);
        for (int i = 0; i < 12; i++) {
            boolean ad = i == 2 || i == 6 || i == 10;
            assertTrue("row " + i, ad ? list.getItemAtPosition(i) instanceof CTAdvanceNative : list.getItemAtPosition(i) instanceof News);
        }
        View newsRow = list.getChildAt(0);
        View adRow = list.getChildAt(2);
        assertEquals(View.GONE, newsRow.findViewById(ViewID.ID_AD_HINT).getVisibility());
        assertEquals(View.VISIBLE, adRow.findViewById(ViewID.ID_AD_HINT).getVisibility());
        assertEquals("Ad 1", ((android.widget.TextView) adRow.findViewById(ViewID.ID_TITLE_VIEW)).getText().toString());
        assertEquals("News 1", ((android.widget.TextView) newsRow.findViewById(ViewID.ID_TITLE_VIEW)).getText().toString());
        final View loading = newsRow.findViewById(ViewID.ID_LOADING_IMAGE);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
    }
}
