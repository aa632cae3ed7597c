package com.pridefen.newsfeed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on that opens the links it is shown inside itself (a plain
 * WebViewClient keeps every navigation in the view).
 */
public class MWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public MWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
