/*
 * Runs the feature pack on a fully set-up activity and checks that the splash screen can be shown
 * and removed over and over, even when the engine's thread races the UI thread, and that the
 * in-game browser's dialog holds a WebView with JavaScript on.
 */
package com.dravaren.featurepack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import com.dravaren.demonhunter.gp.free.DemonHunterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeaturePackTest
{
	@Before
	public void start()
	{
		// setup() runs create, start and resume, so FeaturePack.getInstance() is ready for each
		// test.
		Robolectric.buildActivity(DemonHunterActivity.class).setup();
	}

	@Test
	public void splashShowsAgainAfterEveryRemoval() throws InterruptedException
	{
		SplashScreen splash = FeaturePack.getInstance().getSplashScreen();
		splash.showSplashScreen();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		assertNotNull(first.findViewById(R.id.splashscreen));

		splash.removeSplashScreen();
		assertFalse(first.isShowing());

		splash.showSplashScreen();
		Dialog second = ShadowDialog.getLatestDialog();
		// Every show builds a new dialog rather than reusing the removed one.
		assertNotSame(first, second);
		assertTrue(second.isShowing());

		// The engine's thread removes the splash before the UI thread has built it
		splash.removeSplashScreen();
		// Show and remove both run off the UI thread, so their UI work is only posted; joining
		// first means neither has run yet.
		Thread engine = new Thread(() -> { splash.showSplashScreen(); splash.removeSplashScreen(); });
		engine.start();
		engine.join();
		// Runs the posted work in order, so the removal meets a splash that was only just built.
		ShadowLooper.idleMainLooper();
		// The splash must end up hidden, and a later show must still work.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		splash.showSplashScreen();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void internalBrowserHoldsAWebViewWithJavaScript()
	{
		// Reads the private dialog field that WebHost fills on the UI thread.
		Dialog dialog = ReflectionHelpers.getField(FeaturePack.getInstance().getInternalBrowser(), "m_Dialog");
		WebView webView = dialog.findViewById(R.id.webview);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
	}
}
