/*
 * Hosts the news feed fragment in an activity under Robolectric, waits for its list to fill,
 * prints each row as news or ad, and taps the first row. NewsActivity sets up NewsFeedHelper and a
 * theme color, then adds the fragment for ad slot "demo_native" into a FrameLayout that it gives
 * an id. The test finds the list by ViewID.ID_NEWS_LISTVIEW and pumps the main looper for up to
 * fifteen seconds while the list is empty.
 */
package com.pridefen.newsfeed.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.inveno.datasdk.model.News;
import com.pridefen.ads.core.CTAdvanceNative;
import com.pridefen.newsfeed.NewsFeedHelper;
import com.pridefen.newsfeed.constant.ViewID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A user of the news feed: a screen that hosts the news fragment, news from the news stand-in
 * (stubs/newsserver on port 8090) mixed with native ads from the ad server stand-in
 * (stubs/adserver on port 8080).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsExample {

    public static class NewsActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NewsFeedHelper.initialize(this);
            NewsFeedHelper.setCustomThemeColor(0xFF2B6CB0);
            FrameLayout root = new FrameLayout(this);
            // add() looks up the container by this id, so the FrameLayout needs one before the
            // transaction is committed.
            root.setId(0x00abcdef);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .add(root.getId(), NewsFeedHelper.createFragment("demo_native")).commit();
        }
    }

    @Test
    public void showNews() throws Exception {
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // setup() drives the activity from create through resume, which runs the committed
        // transaction, so the fragment's views exist by this point.
        ListView list = (ListView) activity.findViewById(ViewID.ID_NEWS_LISTVIEW);
        long end = System.currentTimeMillis() + 15000;
        // Idling runs the main-looper posts from the network callbacks. The loop ends as soon as
        // the list has any row, or after 15 s.
        while (list.getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("News feed, " + list.getCount() + " rows:");
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Any row that is not a News is cast to CTAdvanceNative, so the list is expected to
            // hold only these two kinds.
            System.out.println("  " + i + ": " + (row instanceof News ? "news  " + ((News) row).getTitle()
                    : "AD    " + ((CTAdvanceNative) row).getTitle() + " - " + ((CTAdvanceNative) row).getDesc()));
        }
        if (list.getCount() > 0) {
            // Clicks the first laid-out row's view. The activity it starts is read back from the
            // shadow together with its "url" extra.
            list.getChildAt(0).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("Tapping row 0 opens " + intent.getComponent().getShortClassName() + " with " + intent.getStringExtra("url"));
        }
    }
}
