/*
 * Checks the refresh layout's pull-down rules on a bare layout wrapping a plain view: a release
 * short of the header height does not refresh, one past it refreshes once and holds the header
 * open, a further pull while refreshing adds no event, and refreshFinish closes the header.
 */
package com.pridefen.newsfeed.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.pridefen.newsfeed.NewsFeedTest;
import com.pridefen.newsfeed.constant.ViewID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull thresholds of the refresh layout around a content view. */
@RunWith(RobolectricTestRunner.class)
public class TwinklingRefreshLayoutTest {

    @Test
    public void releasePastHeaderHeightRefreshesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TwinklingRefreshLayout layout = new TwinklingRefreshLayout(activity);
        layout.setOverScrollHeight(0);
        layout.addView(new View(activity));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        final StringBuilder events = new StringBuilder();
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                events.append("released ");
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                events.append("refresh ");
            }

            @Override
            public void onFinishRefresh() {
                events.append("finished ");
            }
        });
        View header = layout.findViewById(ViewID.ID_HEAD_LAYOUT);
        // headHeight is read straight from the layout, which is why this test lives in the
        // layout's package.
        int head = layout.headHeight;

        // Ends 5 px short of the header height: the release is reported, no refresh starts, and
        // the header is back at height 0.
        NewsFeedTest.drag(layout, 100, 100 + head - 5);
        assertEquals("released ", events.toString());
        assertEquals(0, header.getLayoutParams().height);

        // Ends 50 px past the header height: one refresh starts and the header stays open at
        // exactly headHeight.
        NewsFeedTest.drag(layout, 100, 100 + head + 50);
        assertEquals("released released refresh ", events.toString());
        assertEquals(head, header.getLayoutParams().height);
        // A second pull while refreshing adds no event; only refreshFinish appends "finished" and
        // collapses the header.
        NewsFeedTest.drag(layout, 100, 100 + head + 50);
        layout.refreshFinish();
        assertEquals("released released refresh finished ", events.toString());
        assertEquals(0, header.getLayoutParams().height);
    }
}
