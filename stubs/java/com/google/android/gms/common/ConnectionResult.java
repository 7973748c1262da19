package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (not served by the registries here): a failed
 * connection, with the screen that can resolve it.
 */
public class ConnectionResult
{
	private final Intent m_Resolution;

	public ConnectionResult(Intent resolution)
	{
		m_Resolution = resolution;
	}

	public boolean hasResolution()
	{
		return m_Resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException
	{
		// Starts an Intent, not a PendingIntent.
		activity.startActivityForResult(m_Resolution, requestCode);
	}
}
