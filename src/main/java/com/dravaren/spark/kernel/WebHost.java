package com.dravaren.spark.kernel;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog over the game holding a WebView with JavaScript on, which keeps the links it opens
 * inside itself. It is built and shown on the UI thread.
 */
public class WebHost {

	public WebHost(Activity activity) {
		this(activity, R.style.WebHost, R.layout.webhost);
	}

	/**
	 * For dialogs of the same kind with their own style and layout, whose WebView has the id
	 * R.id.webview.
	 */
	protected WebHost(final Activity activity, final int style, final int layout) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = new Dialog(activity, style);
				dialog.setContentView(layout);

				WebView webView = (WebView) dialog.findViewById(R.id.webview);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
				dialog.show();
			}
		});
	}
}
