/*
 * Hosts the native game in a NativeActivity. The class initializer loads the shared libraries, and
 * onCreate builds a Kernel and then a FeaturePack. Each later lifecycle callback calls the
 * superclass first and then passes on to one or both objects. On stop and destroy the FeaturePack
 * is handled before the Kernel, the reverse of the order they were set up.
 */
package com.dravaren.demonhunter.gp.free;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;

import com.dravaren.featurepack.FeaturePack;
import com.dravaren.spark.kernel.Kernel;

@SuppressWarnings("deprecation")
public class DemonHunterActivity extends NativeActivity
{
	static
	{
		System.out.println("Loading Spark CE libraries...");
		System.out.println("Spark CE libraries loaded.");
		// Runs once, when the class is first loaded and before any activity instance exists; the
		// game's own library is loaded last, after the others.
		System.loadLibrary("freetype"); 
		System.loadLibrary("ogg");
		System.loadLibrary("openal");
		System.loadLibrary("theora");
		System.loadLibrary("tremor");
		System.loadLibrary("DemonHunterActivity"); 
		System.out.println("Spark CE libraries loaded.");
	}
	
	private FeaturePack m_FeaturePack = null;
	private Kernel m_Kernel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both objects are non-null from here until onDestroy, and the other callbacks use them
		// without null checks.
		m_Kernel = new Kernel(this);
		m_FeaturePack = new FeaturePack(this, savedInstanceState);
	}
	
	@Override
	protected void onDestroy() 
	{
		m_FeaturePack.destroy();
		m_Kernel.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		m_FeaturePack.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		m_FeaturePack.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		m_Kernel.start();
		m_FeaturePack.start();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		m_FeaturePack.stop();
		m_Kernel.stop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		m_Kernel.pause();
		m_FeaturePack.pause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		m_Kernel.resume();
		m_FeaturePack.resume();
	} 
	
	@Override
	public void onBackPressed() 
	{
		// Back presses are swallowed: super is not called, so the key never finishes the activity.
		return;
	}
	
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		super.onNewIntent(newIntent);
		m_FeaturePack.onNewIntent(newIntent);
	}
}
