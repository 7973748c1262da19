/*
 * Groups the Activity's feature helpers behind one object: the constructor builds each helper from
 * the Activity. The host forwards start, stop, pause, resume, destroy and the result and
 * saved-state callbacks, and each goes only to the helpers that take part in it. The most recently
 * constructed instance can be reached through the static getInstance from construction until
 * destroy.
 */
package com.dravaren.featurepack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.ampush.AMPush;
import com.dravaren.featurepack.google.GooglePlay;
import com.dravaren.featurepack.google.GooglePlayStore;

public class FeaturePack 
{
	/**
	 * Null before the first construction and after destroy, so callers of getInstance must handle
	 * null.
	 */
	private static FeaturePack m_Instance = null;
	
	private final Activity m_Activity;
	
	private final Utilities m_Utilities;
	private final GooglePlay m_GooglePlay;
	private final GooglePlayStore m_GooglePlayStore;
	private final SplashScreen m_SplashScreen;
	private final InternalBrowser m_InternalBrowser;
	private final AMPush m_AMPush;
	
	public FeaturePack(Activity activity, Bundle savedInstanceState ) 
	{
		m_Instance = this;
		
		m_Activity = activity;
		
		m_Utilities = new Utilities(m_Activity);
		// Only GooglePlay and AMPush receive the saved state, which Android passes as null on a
		// fresh launch.
		m_GooglePlay = new GooglePlay(m_Activity,savedInstanceState);
		m_GooglePlayStore = new GooglePlayStore(m_Activity);
		m_SplashScreen = new SplashScreen(m_Activity); 
		m_InternalBrowser = new InternalBrowser(m_Activity);
		m_AMPush = new AMPush(m_Activity, savedInstanceState);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every result goes to both the store and GooglePlay, in that order, whatever the request
		// code.
		m_GooglePlayStore.onActivityResult(requestCode, resultCode, data);
		m_GooglePlay.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onSaveInstanceState(Bundle outState)
	{
		m_GooglePlay.onSaveInstanceState(outState);
	}
	
	public void destroy() 
	{
		m_GooglePlay.destroy();
		m_AMPush.destroy();
		// Cleared last, so getInstance still returns this object while the helpers shut down.
		m_Instance = null;
	}
	
	public void start()
	{
		m_GooglePlay.start();
	}

	public void stop()
	{
		m_GooglePlay.stop();
	}
	
	public void pause() 
	{
		m_GooglePlay.pause();
		m_AMPush.pause();
	}

	public void resume()
	{
		m_GooglePlay.resume();
		m_AMPush.resume();
	}

	public void onNewIntent(Intent newIntent)
	{
		
	}
	
	public static FeaturePack getInstance() 
	{
		return m_Instance;
	}
	
	public Activity getActivity() 
	{
		return m_Activity;
	}
	
	public SplashScreen getSplashScreen()
	{
		return m_SplashScreen;
	}
	
	public InternalBrowser getInternalBrowser() 
	{
		return m_InternalBrowser;
	}
	
	public GooglePlayStore getGooglePlayStore()
	{
		return m_GooglePlayStore;
	}
	
	public GooglePlay getGooglePlay()
	{
		return m_GooglePlay;
	}
	
	public AMPush getAMPush()
	{
		return m_AMPush;
	}
	
	public Utilities getUtilities()
	{
		return m_Utilities;
	}
}
