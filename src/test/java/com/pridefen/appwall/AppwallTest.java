/*
 * Exercises the app wall against a local MockWebServer: the config names only the "ct" source for
 * slot1, and ads.json answers by its appwall_cat parameter with one "header" ad when there is
 * none, no ads for "2" and three for any other category. The locale is forced to English so labels
 * can be compared, then restored. Each test calls AppwallHelper.init and waits until the title ad
 * and each tab's model have loaded, then checks the models or drives AppwallActivity under
 * Robolectric, idling the main looper so model updates and clicks take effect.
 */
package com.pridefen.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridefen.appwall.view.AppwallRes;

import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app wall against the ad SDK's "ct" source served by a mockwebserver: 3 ads in tabs 0 and 1, none in tab 2. */
@RunWith(RobolectricTestRunner.class)
public class AppwallTest {
    private MockWebServer server;
    private Application app;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/config.json")) {
                    return new MockResponse().setBody("{\"template\":{\"slot1\":{\"order\":[\"ct\"]}}}");
                }
                String cat = request.getRequestUrl().queryParameter("appwall_cat");
                // A request without appwall_cat is the title ad's, one ad; "1" gives three ads
                // named c1-0, c1-1 and c1-2.
                int n = cat == null ? 1 : "2".equals(cat) ? 0 : 3;
                StringBuilder ads = new StringBuilder("{\"ads\":[");
                for (int i = 0; i < n; i++) {
                    String name = cat == null ? "header" : "c" + cat + "-" + i;
                    // Each final_url is /landing/ plus the ad's name on this server, so the opened
                    // URL tells which ad was tapped.
                    ads.append(i > 0 ? "," : "").append("{\"title\":\"").append(name)
                            .append("\",\"button\":\"Get\",\"final_url\":\"").append(server.url("/landing/" + name)).append("\"}");
                }
                return new MockResponse().setBody(ads.append("]}").toString());
            }
        });
        server.start();
        // Points the SDK's requests at this server; tearDown clears it.
        System.setProperty("com.pridefen.ads.SERVER", server.url("/").toString());
        // The map is static, so without clearing, models loaded by an earlier test would be reused
        // and no new load would happen.
        ModelAds.modelMap.clear();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        System.clearProperty("com.pridefen.ads.SERVER");
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForModels() throws InterruptedException {
        // Up to 1000 rounds of 20 ms, about 20 seconds, then it returns without failing and later
        // assertions catch a model that never finished.
        for (int i = 0; i < 1000; i++) {
            // Busy while the title ad has not arrived or any tab's model is still loading.
            boolean busy = ModelTitleAd.getInstance().getTitleAd() == null;
            for (int c = 0; c < AppwallActivity.TAB_TITLE.length; c++) {
                busy |= ModelAds.getModel(c).isLoading();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(20);
            // Idling applies results that loads posted to the main looper, which is where loading
            // ends.
            idle();
        }
    }

    private void initAndWait() throws InterruptedException {
        AppwallHelper.init(app, "slot1");
        waitForModels();
    }

    private static FragmentAdBaseGrid shown(AppwallActivity a) {
        // The pager id serves as the fragment container, so the fragment found there is the tab on
        // screen.
        return (FragmentAdBaseGrid) a.getFragmentManager().findFragmentById(AppwallRes.getViewPagerId());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** AppwallHelper.init preloads every tab and the title ad; setThemeColor colours the wall. */
    @Test
    public void initPreloadsTabsAndTitleAd() throws Exception {
        initAndWait();
        // Tab 0 got three ads, tab 1's third is c1-2, and tab 2 got none, matching the dispatcher.
        assertEquals(3, ModelAds.getModel(0).getData().size());
        assertEquals("c1-2", ModelAds.getModel(1).getData().get(2).getTitle());
        assertTrue(ModelAds.getModel(2).isEmpty());
        assertEquals("header", ModelTitleAd.getInstance().getTitleAd().getTitle());

        CustomizeColor color = new CustomizeColor();
        color.setMainThemeColor(Color.RED);
        AppwallHelper.setThemeColor(color);
        assertEquals(Color.RED, AppwallRes.getMainThemeColor());
        // Sets a default CustomizeColor again so the red theme does not carry into other tests.
        AppwallHelper.setThemeColor(new CustomizeColor());
    }

    /** AppwallHelper.showAppwall opens the wall: title, three tabs, Featured with the header ad, a tapped ad opens its landing page. */
    @Test
    public void showAppwallOpensTabsOfAds() throws Exception {
        initAndWait();
        AppwallHelper.showAppwall(app, "slot1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppwallActivity.class.getName(), intent.getComponent().getClassName());
        // The wall is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppwallActivity a = Robolectric.buildActivity(AppwallActivity.class, intent).setup().get();
        idle();

        assertEquals("Market", text(a.getWindow().getDecorView(), AppwallRes.MARKET));
        ViewGroup tabs = (ViewGroup) a.findViewById(AppwallRes.getViewPagerIndicatorId());
        assertEquals(3, tabs.getChildCount());
        assertEquals("Tools", ((TextView) tabs.getChildAt(2)).getText().toString());

        FragmentAdBaseGrid f = shown(a);
        View root = f.getView();
        assertEquals("Featured", text(root, AppwallRes.FEATURED));
        assertEquals("header", text(root, AppwallRes.TITLE));
        assertEquals("Get", text(root, AppwallRes.TITLE_BTN));
        GridView grid = (GridView) root.findViewById(AppwallRes.GRIDVIEW);
        // Tab 0 has three ads, yet its grid shows two and the first cell is c0-1, so c0-0 is not
        // in the grid.
        assertEquals(2, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("c0-1", text(cell, AppwallRes.ITEM_TITLE));
        cell.performClick();
        idle();
        // The tap opens the tapped ad's final_url as a VIEW intent.
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertEquals(server.url("/landing/c0-1").toString(), landing.getDataString());

        a.findViewById(AppwallRes.BACK_CLICK).performClick();
        assertTrue(a.isFinishing());
    }

    /** Tabs switch the grid: Games has no header and all its ads; Tools, with none, shows loading then empty. */
    @Test
    public void tabsSwitchGridsAndShowEmptyOverlay() throws Exception {
        initAndWait();
        // Built without an intent, unlike the previous test.
        AppwallActivity a = Robolectric.buildActivity(AppwallActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) a.findViewById(AppwallRes.getViewPagerIndicatorId());
        // Tapping the second tab switches the pager to category 1, after which the shown fragment
        // is looked up again.
        tabs.getChildAt(1).performClick();
        idle();
        FragmentAdBaseGrid f = shown(a);
        assertEquals(1, f.adCategory);
        // Games has its banner container hidden and all three of its ads in the grid.
        assertEquals(View.GONE, f.getView().findViewById(AppwallRes.BANNER_CONTAINER).getVisibility());
        assertEquals(3, ((GridView) f.getView().findViewById(AppwallRes.GRIDVIEW)).getAdapter().getCount());

        tabs.getChildAt(2).performClick();
        idle();
        f = shown(a);
        ViewGroup root = (ViewGroup) f.getView();
        // Tools' model is empty and loading again by the time its view shows, so the loading
        // overlay, a ProgressBar, is the one visible.
        assertTrue(ModelAds.getModel(2).isLoading());
        assertTrue(shownOverlay(root) instanceof ProgressBar);
        waitForModels();
        // Once the load ends with no ads, the empty overlay, an ImageView, is the only one
        // visible.
        assertTrue(shownOverlay(root) instanceof ImageView);
    }

    /** The content of the one overlay (a child above the ads area) that shows. */
    private static View shownOverlay(ViewGroup root) {
        View shown = null;
        // Starts at 1 because child 0 is the ads area; each later child wraps an overlay, and more
        // than one visible fails.
        for (int i = 1; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertNull(shown);
                shown = ((ViewGroup) root.getChildAt(i)).getChildAt(0);
            }
        }
        return shown;
    }

    /** Labels follow the language; an unknown language falls back to English, an unknown key gives null. */
    @Test
    public void stringResFallsBackToEnglish() {
        Locale.setDefault(Locale.GERMAN);
        // German gives the German label, an unknown language "xx" falls back to English, and an
        // unknown key gives null.
        assertEquals("Spiele", Utils.getStringRes("games"));
        Locale.setDefault(new Locale("xx"));
        assertEquals("Games", Utils.getStringRes("games"));
        assertNull(Utils.getStringRes("nothing"));
    }
}
