package com.dravaren.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for android.app.NativeActivity's onCreate under Robolectric, which cannot run it: it
 * looks for the engine's library through a dex class loader. Only Activity's own onCreate runs, so
 * the activity starts without the native engine.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity
{
	@RealObject
	private NativeActivity m_RealActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState)
	{
		// @Direct runs Activity's own code, not NativeActivity's override.
		reflector(ActivityReflector.class, m_RealActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
