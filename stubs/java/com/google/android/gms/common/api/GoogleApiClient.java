package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served by the registries here); the
 * sign-in service is not rebuilt. The player counts as signed in when the device holds a Google
 * account. Otherwise connecting fails with a resolution that opens the system's account chooser.
 */
public class GoogleApiClient
{
	private static final String ACCOUNT_TYPE = "com.google";

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context m_Context;
		private ConnectionCallbacks m_Callbacks = null;
		private OnConnectionFailedListener m_FailedListener = null;

		public Builder(Context context)
		{
			m_Context = context;
		}

		/**
		 * Ignored here; Play services registers the API.
		 */
		public Builder addApi(Api api)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
		{
			m_Callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
		{
			m_FailedListener = listener;
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(this);
		}
	}

	private final Builder m_Builder;

	private GoogleApiClient(Builder builder)
	{
		m_Builder = builder;
	}

	@SuppressWarnings("deprecation")
	public void connect()
	{
		if(AccountManager.get(m_Builder.m_Context).getAccountsByType(ACCOUNT_TYPE).length > 0)
		{
			// Runs inside connect(); Play services calls back asynchronously.
			m_Builder.m_Callbacks.onConnected(null);
			return;
		}
		Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE }, false, null, null, null, null);
		m_Builder.m_FailedListener.onConnectionFailed(new ConnectionResult(chooser));
	}

	/**
	 * Nothing is held open between connections.
	 */
	public void disconnect()
	{
	}
}
