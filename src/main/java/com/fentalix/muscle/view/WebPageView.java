/*
 * Shows the page passed as "target_url" in a full-screen WebView with a custom user agent,
 * JavaScript enabled, no caching and cookies accepted. The WebClient loads each followed link in
 * the same view, shows the LOADING progress dialog when a page starts and removes it when the page
 * finishes, and cancels loads that hit an SSL error. Downloads are handed to another app through
 * an ACTION_VIEW intent. The back key, or a script closing its window, finishes the activity.
 */
package com.fentalix.muscle.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentalix.muscle.log.MyLog;
import com.fentalix.musclewatch.R;

public class WebPageView extends AbstractView {

	private static final String TAG = "WebPageView";
	private String targetUrl;
	private WebPageView mContext;
	private String targetPage;
	/**
	 * Public and static, so the cookie manager set up in onCreate can be reached from other
	 * classes.
	 */
	public static CookieManager cookieManager;
	private WebView mWebView;
	public final static int LOADING = 1001;
	private final static String ua = "MoFangAPP_RADISH";
	/**
	 * Static because the static createLoadingDialog reads it, so onCreate must set it before any
	 * loading dialog is built.
	 */
	public static String tip;
	private Toast mToast;
	private int mFlag;
	private Activity activity;
	private String catid;

	@Override
	@SuppressLint("ShowToast")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;
		setContentView(R.layout.web_page);
		tip = getString(R.string.load);
		// One toast is reused by showToast; setText replaces its message, so repeated calls show
		// the latest text instead of queuing separate toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		activity = this;
		mWebView = (WebView) findViewById(R.id.webview_page);
		ChromeClient client = new ChromeClient();
		mWebView.setWebChromeClient(client);
		WebClient wClient = new WebClient();
		mWebView.setWebViewClient(wClient);

		WebSettings settings = mWebView.getSettings();
		settings.setUserAgentString(ua);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The CookieSyncManager instance is created before CookieManager is used, as older
		// platform versions require.
		CookieSyncManager.createInstance(this);
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		targetUrl = getIntent().getStringExtra("target_url");
		// Without a target_url nothing loads and no download listener is set.
		if (targetUrl != null) {
			mWebView.loadUrl(targetUrl);
			mWebView.invalidate();
			mWebView.setDownloadListener(new DownloadListener() {

				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					// The download URL is opened with ACTION_VIEW, leaving the transfer to
					// whichever app handles it; startActivity throws ActivityNotFoundException if
					// no app does.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		MyLog.d(TAG, "onConfigrationChanged");
		super.onConfigurationChanged(newConfig);
		final Display mDisplay = getWindowManager().getDefaultDisplay();
		final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		int widthPixels = mDisplayMetrics.widthPixels / (mDisplayMetrics.densityDpi);
		int heightPixels = mDisplayMetrics.heightPixels / (mDisplayMetrics.densityDpi);
	}

	@Override
	public void onBackPressed() {
		// Removes the WebView's child views, then finishes without calling the superclass's
		// onBackPressed.
		mWebView.removeAllViews();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the back key is consumed; every other key returns false and is not passed to the
		// superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBackPressed();
			result = true;
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only LOADING builds the progress dialog; the showDialog and removeDialog calls in
		// WebClient use this id.
		switch (id) {
		case LOADING:
			dialog = createLoadingDialog(this);
			dialog.setCancelable(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context) {
		// Returning false from onSearchRequested keeps the search key from opening search while
		// the dialog is shown.
		ProgressDialog dialog = new ProgressDialog(context) {
			@Override
			public boolean onSearchRequested() {
				return false;
			}
		};
		dialog.setMessage(tip);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * Divides each pixel dimension by densityDpi with integer division and treats a diagonal of 9
	 * or more as a tablet; for example 1600x2560 at 320 dpi gives 5 and 8, a diagonal of about
	 * 9.43, so it returns true.
	 */
	private boolean isTablet() {
		final Display mDisplay = getWindowManager().getDefaultDisplay();
		final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		int widthPixels = mDisplayMetrics.widthPixels
				/ (mDisplayMetrics.densityDpi);
		int heightPixels = mDisplayMetrics.heightPixels
				/ (mDisplayMetrics.densityDpi);
		double screenDiagonal = Math.sqrt(widthPixels * widthPixels
				+ heightPixels * heightPixels);
		if (screenDiagonal >= 9)
			return true;
		else
			return false;
	}

	public boolean isTablet(Context context) {
		// Both large and xlarge count as a tablet.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	final class ChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// A script closing its window finishes the whole activity, not just the page.
			activity.finish();
		}

	}

	final class WebClient extends WebViewClient {

		long startTime;
		long endTime = 0;

		/**
		 * Loading the URL here and returning true keeps navigation inside this WebView instead of
		 * opening another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书无效时不继续加载
			handler.cancel();
		}

		public void onPageFinished(WebView view, String url) {
				// The isFinishing check keeps the dialog from being touched once the activity is
				// finishing; it pairs with the showDialog call in onPageStarted.
				if (activity != null && !activity.isFinishing()) {
					removeDialog(LOADING);
				}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (activity != null && !activity.isFinishing()) {
					showDialog(LOADING);
				}
		}
	}

	/**
	 * param is a string resource id, and the single shared toast shows it.
	 */
	public void showToast(int param) {
		mToast.setText(param);
		mToast.show();
	}

}
