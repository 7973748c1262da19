package com.dravaren.spark.kernel;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog holding a WebView with JavaScript on, which keeps the links it opens inside itself. It
 * is built on the UI thread; nothing here shows it.
 */
public class WebHost {

	/**
	 * Stays null until the UI thread has run the builder; the constructor may return first.
	 */
	private Dialog m_Dialog = null;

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
				m_Dialog = new Dialog(activity, style);
				m_Dialog.setContentView(layout);

				// With no R.id.webview in the layout this is null, and the next line throws.
				WebView webView = m_Dialog.findViewById(R.id.webview);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new WebViewClient());
			}
		});
	}
}
