/*
 * Checks two ad views alone: AdDialog shows a queued campaign and closes when its button is
 * tapped, and AdjustImageView4 rescales a bitmap to the screen width less 22 dp.
 */
package com.sytenia.freecloudmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.sytenia.freecloudmusic.view.AdDialog;
import com.sytenia.freecloudmusic.view.AdjustImageView4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    @Test
    public void adDialogShowsTheAdAndItsClickDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The campaign is queued before the dialog is built, so it is there when the dialog asks
        // for its ad under that id.
        MvNativeHandler.queueCampaign("4109", new Campaign(1, "Puzzle", "Think", "", null, null));
        AdDialog dialog = new AdDialog(activity);
        dialog.show();
        PlayerHost.idle();
        View root = dialog.getWindow().getDecorView();
        // Once the ad is shown the progress bar is hidden and the ad layout visible.
        assertEquals(View.GONE, root.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ad_rela).getVisibility());
        assertEquals("Puzzle", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        // A type 1 campaign with empty button text shows "Install now".
        assertEquals("Install now", ((TextView) root.findViewById(R.id.tv_click)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        root.findViewById(R.id.tv_click).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adjustImageView4ScalesToTheScreenWidthLess22dp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdjustImageView4 view = new AdjustImageView4(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // Expected width is the screen width in pixels minus 22 dp converted at the display
        // density; the asserts allow 1 px for rounding.
        int expected = activity.getResources().getDisplayMetrics().widthPixels - (int) (22 * density);
        // near square: cut to half its width, then scaled
        view.setImageBitmap(Bitmap.createBitmap(100, 96, Bitmap.Config.ARGB_8888));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(expected, shown.getWidth(), 1);
        assertEquals(expected / 2, shown.getHeight(), 1);
    }
}
