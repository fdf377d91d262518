/*
 * Places a thin horizontal ProgressBar at the top of a WebView and drives it from WebChromeClient
 * progress callbacks.
 */
package com.mellatix.ejian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private final ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Matches the 0–100 range that onProgressChanged reports.
		progressbar.setMax(100);
		// 3 dp converted to pixels; e.g. 9 px at density 3.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		addView(progressbar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		// This client drives the bar; a later setWebChromeClient call on this view would replace
		// it and the bar would stop updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成后隐藏进度条
				progressbar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
				progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
