package com.fentalix.muscle.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link that a page follows inside the same WebView.
 */
public class WebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
