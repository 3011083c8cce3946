package com.garrimex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that loads a page and keeps following links inside itself.
 */
public class JLWebView extends WebView {

	public JLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadUrl(String url) {
		getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, followed links load in this view instead of being handed to
		// another app.
		setWebViewClient(new WebViewClient());
		loadUrl(url);
	}
}
