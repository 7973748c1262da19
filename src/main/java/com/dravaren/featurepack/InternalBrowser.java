package com.dravaren.featurepack;

import android.app.Activity;

import com.dravaren.spark.kernel.WebHost;

/**
 * The in-game browser: a WebHost with the feature pack's own style and layout.
 */
public class InternalBrowser extends WebHost
{
	/**
	 * The layout must hold a WebView with the id R.id.webview.
	 */
	public InternalBrowser(Activity activity)
	{
		super(activity, R.style.InternalBrowser, R.layout.internalbrowser);
	}
}
