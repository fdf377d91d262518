/*
 * Shows a full-screen WebView with JavaScript on, loads the "url" string extra of the launching
 * intent, and keeps followed links inside the same view.
 */
package com.mellatix.ejian;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5 支付页：在 WebView 中打开 extras 里的 "url"
 */
public class H5PayDemoActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
