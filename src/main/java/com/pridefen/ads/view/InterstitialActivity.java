/*
 * Shows a request's ad full screen: showMe starts the activity with the request id, onCreate looks
 * the request up in RequestCache and moves its ad view under a close button, and onDestroy takes
 * the view back out and reports the close. A static map from request id to the live activity lets
 * closeMeByRequestId finish it from outside.
 */
package com.pridefen.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.CTMsgEnum;
import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.core.RequestCache;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one loaded ad full screen with a close button. Opening marks the request opened and
 * closing tells the client.
 */
public class InterstitialActivity extends Activity {
    /**
     * An entry is added at the end of a successful onCreate and removed in onDestroy.
     */
    private static final Map<Integer, InterstitialActivity> shown = new HashMap<Integer, InterstitialActivity>();
    private RequestHolder holder;
    private int requestId;

    public static void showMe(CTNative ctNative) {
        Context context = ctNative.getContext().getApplicationContext();
        Intent intent = new Intent(context, InterstitialActivity.class);
        intent.putExtra(RequestHolder.KEY_REQUEST_ID, ctNative.getRequestId());
        // Starting an activity from the application context needs a new task, as there is no
        // calling activity to stack it on.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no screen for that id is showing.
     */
    public static void closeMeByRequestId(int requestId) {
        InterstitialActivity activity = shown.get(requestId);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features have to be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestId = getIntent().getIntExtra(RequestHolder.KEY_REQUEST_ID, -1);
        holder = RequestCache.get(requestId);
        // A missing id (-1) or a request no longer in RequestCache closes the screen at once;
        // holder is then null, so onDestroy sends no close message.
        if (holder == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        CTNative ad = holder.getCTNative();
        // A view can have only one parent, so the ad is detached from wherever it was before being
        // added here.
        Utils.removeFromParent(ad);
        root.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(this);
        close.setImageBitmap(Const.closeButtonBitmap);
        close.setContentDescription("Close");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dp2px(32), Utils.dp2px(32));
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        root.addView(close, lp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
        shown.put(requestId, this);
        holder.sendAdMsg(CTMsgEnum.MSG_ID_INTERSTITIAL_AD_ON_OPEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (holder != null) {
            shown.remove(requestId);
            Utils.removeFromParent(holder.getCTNative());
            // Sent on every destroy of a shown ad, whether the close button, back press or
            // closeMeByRequestId ended it.
            holder.sendAdMsg(CTMsgEnum.MSG_ID_AD_CLICK_CLOSED);
        }
    }
}
