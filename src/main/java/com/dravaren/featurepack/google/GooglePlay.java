package com.dravaren.featurepack.google;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The player's sign-in to Google Play Games. A failed connection that can be resolved opens the
 * sign-in screen once; the flag that it is under way survives the activity being recreated.
 */
public class GooglePlay implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static final int REQUEST_SIGN_IN = 9001;
	
	private static final String STATE_RESOLVING = "GooglePlay.resolving";
	
	private final Activity m_Activity;
	private final GoogleApiClient m_Client;
	/**
	 * True while the sign-in screen is open. connect() is held back then, so another failure
	 * cannot open a second screen.
	 */
	private boolean m_Resolving = false;
	
	public GooglePlay(Activity activity, Bundle savedInstanceState)
	{
		m_Activity = activity;
		m_Client = new GoogleApiClient.Builder(activity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API)
			.build();
		
		if(savedInstanceState != null)
		{
			m_Resolving = savedInstanceState.getBoolean(STATE_RESOLVING, false);
		}
	}
	
	public void start()
	{
		// While sign-in is under way, onActivityResult does the connecting.
		if(!m_Resolving)
		{
			m_Client.connect();
		}
	}
	
	public void stop()
	{
		m_Client.disconnect();
	}
	
	public void pause()
	{
	}
	
	public void resume()
	{
	}
	
	public void destroy()
	{
	}
	
	/**
	 * Other request codes leave the flag untouched.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode != REQUEST_SIGN_IN) return;
		
		m_Resolving = false;
		// Any other result leaves the player signed out until the next start.
		if(resultCode == Activity.RESULT_OK)
		{
			m_Client.connect();
		}
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		// Saved so that a recreated activity skips connect() and opens no second sign-in screen.
		outState.putBoolean(STATE_RESOLVING, m_Resolving);
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// Only one resolution at a time; a failure without a resolution is left alone.
		if(m_Resolving || !result.hasResolution()) return;
		
		m_Resolving = true;
		try
		{
			result.startResolutionForResult(m_Activity, REQUEST_SIGN_IN);
		}
		catch(IntentSender.SendIntentException e)
		{
			// The screen never opened, so the next start() connects again.
			m_Resolving = false;
		}
	}
}
