/*
 * Shows a single web page under a title bar: launchDetail puts the URL into the "url" extra and
 * starts the activity, onCreate builds the whole layout in code and loads that URL into an
 * MWebView, and onDestroy tears the web view down.
 */
package com.pridefen.newsfeed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pridefen.newsfeed.constant.ViewID;
import com.pridefen.newsfeed.utils.ViewUtils;
import com.pridefen.newsfeed.view.MWebView;

public class NewsDetailActivity extends Activity {

    private MWebView mWebView;
    private RelativeLayout rootLayout;

    public static void launchDetail(Context c, String url) {
        Intent intent = new Intent(c, NewsDetailActivity.class);
        intent.putExtra("url",url);
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(ViewUtils.getTitleView(this));

        mWebView = new MWebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the web view below the view with id ViewID.ID_TITLE_LAYOUT in rootLayout instead
        // of overlapping it.
        params.addRule(RelativeLayout.BELOW, ViewID.ID_TITLE_LAYOUT);
        mWebView.setLayoutParams(params);
        rootLayout.addView(mWebView);

        setContentView(rootLayout);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Detaches the web view from rootLayout so it is no longer in the window when destroy
        // runs.
        rootLayout.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
}
