/*
 * Checks ImageFetcher against a MockWebServer serving PNG bodies. Each test builds a fetcher asked
 * for 50 px images, sets an optional loading bitmap and attaches an ImageCache whose disk cache
 * opens at creation and whose memory cache gets 10 percent. A shared listener appends each load's
 * success flag to results, and waitForResults polls until the expected count arrives. Together the
 * tests cover decoding to the asked size and memory-cache reuse across fetchers that share a cache
 * name. They also cover several views loading one url at once and a failed download.
 */
package com.pridefen.newsfeed.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {
    private MockWebServer server;
    private Activity activity;
    /**
     * One flag per finished load, in completion order, written by the listener below.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final ImageWorker.OnImageLoadedListener listener = new ImageWorker.OnImageLoadedListener() {
        @Override
        public void onImageLoaded(boolean success) {
            results.add(success);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Fetchers built with the same cacheName share cached images, which is how the first test's
     * second load finds the bitmap without a request.
     */
    private ImageFetcher fetcher(String cacheName, Bitmap loading) {
        ImageFetcher f = new ImageFetcher(activity, 50);
        f.setLoadingImage(loading);
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, cacheName);
        params.initDiskCacheOnCreate = true;
        params.setMemCacheSizePercent(0.1f);
        f.addImageCache(activity.getFragmentManager(), params);
        return f;
    }

    private void waitForResults(int n) throws InterruptedException {
        // Up to 500 rounds of sleep and idle, about 5 s, stopping early once n results are in; the
        // assert then fails if too few or too many arrived.
        for (int i = 0; i < 500 && results.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, results.size());
    }

    private static Bitmap bitmapOf(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** Loading image first, then the download decoded near the asked size; the next load comes from memory. */
    @Test
    public void downloadsDecodesSmallerAndCaches() throws Exception {
        // A 200 px square source against the asked 50 px size; the decoded bitmap is expected to
        // come out 50 px wide, a quarter of the source.
        Bitmap big = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        Bitmap loading = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ImageFetcher f = fetcher("t1", loading);
        ImageView view = new ImageView(activity);
        String url = server.url("/a.png").toString();

        f.loadImage(url, view, listener);
        // The loading bitmap is in the view right after loadImage returns, before the download
        // finishes.
        assertSame(loading, bitmapOf(view));
        waitForResults(1);
        assertTrue(results.get(0));
        Bitmap shown = bitmapOf(view);
        assertEquals(50, shown.getWidth());

        ImageView other = new ImageView(activity);
        // Same cache name with no loading image: the result is counted with no waiting, the view
        // gets the very same Bitmap, and the server still saw only one request.
        fetcher("t1", null).loadImage(url, other, listener);
        assertEquals(2, results.size());
        assertSame(shown, bitmapOf(other));
        assertEquals(1, server.getRequestCount());
    }

    /** Views that ask for one url at the same time, as the news rows do, each get the image. */
    @Test
    public void sameUrlAtOnceLoadsInEveryView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // One throttled reply per load, each slower than the last (20, 35 and 50 ms per chunk), so
        // the three loads of one url overlap and finish at different times.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray()))
                    .throttleBody(png.size() / 8 + 1, 20 + 15 * i, TimeUnit.MILLISECONDS));
        }
        ImageFetcher f = fetcher("t3", null);
        String url = server.url("/same.png").toString();
        for (int i = 0; i < 3; i++) {
            f.loadImage(url, new ImageView(activity), listener);
        }
        waitForResults(3);
        assertEquals(Arrays.asList(true, true, true), results);
    }

    /** A failed download reports false and leaves the loading image. */
    @Test
    public void failedDownloadKeepsLoadingImage() throws Exception {
        // The only queued reply is a 404, so the load must report false and leave the loading
        // bitmap in place.
        server.enqueue(new MockResponse().setResponseCode(404));
        Bitmap loading = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(activity);
        fetcher("t2", loading).loadImage(server.url("/missing.png").toString(), view, listener);
        waitForResults(1);
        assertEquals(false, results.get(0));
        assertSame(loading, bitmapOf(view));
    }
}
