/*
 * Tests the engine's Android side through a fully set-up activity and the Kernel it creates. It
 * covers text entry, the web host and alert dialog, the device id, the orientation lock, the
 * low-memory warning, immersive mode, the keep-screen-on flag and the network check. Kernel's own
 * code is not exercised directly; each test checks only what it leaves on the activity, window or
 * system service shadows.
 */
package com.dravaren.spark.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.dravaren.demonhunter.gp.free.DemonHunterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KernelTest {

	/**
	 * The three flags whose presence in the decor view's system UI visibility means immersive mode
	 * is on.
	 */
	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	private ActivityController<DemonHunterActivity> m_Controller;
	private DemonHunterActivity m_Activity;
	private Kernel m_Kernel;

	@Before
	public void start() {
		m_Controller = Robolectric.buildActivity(DemonHunterActivity.class).setup();
		m_Activity = m_Controller.get();
		// The Kernel the activity created during setup.
		m_Kernel = Kernel.getInstance();
	}

	@Test
	public void textInputHandsTypedTextToTheEngine() {
		InputMethodManager imm = (InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks for an entry box at x 10, y 20, 300 wide and 40 high; the test expects it to be
		// visible with the soft keyboard shown.
		m_Kernel.showTextInput(10, 20, 300, 40);
		assertTrue(m_Kernel.isKeyboardVisible());
		// The focused view in the window is expected to be the text entry.
		View entry = m_Activity.getWindow().getDecorView().findFocus();
		assertTrue(shadowOf(imm).isSoftInputVisible());

		// The connection the keyboard would use; the test expects text and key events sent through
		// it to be accepted.
		InputConnection connection = entry.onCreateInputConnection(new EditorInfo());
		assertTrue(connection.commitText("hunter", 1));
		assertTrue(connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

		// Back closes the keyboard and takes the entry away.
		assertTrue(entry.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// After Back, both the visible flag and the soft keyboard must be off.
		assertFalse(m_Kernel.isKeyboardVisible());
		assertFalse(shadowOf(imm).isSoftInputVisible());

		m_Kernel.showTextInput(0, 0, 100, 40);
		m_Kernel.hideTextInput();
		assertFalse(m_Kernel.isKeyboardVisible());
		// After hiding, no view in the window holds focus.
		assertNull(m_Activity.getWindow().getDecorView().findFocus());

		// A focus loss ends the input too.
		m_Kernel.showTextInput(0, 0, 100, 40);
		// Clearing focus on the entry is expected to end the input just as Back does.
		m_Activity.getWindow().getDecorView().findFocus().clearFocus();
		assertFalse(m_Kernel.isKeyboardVisible());
	}

	@Test
	public void webHostHoldsAWebViewWithJavaScript() {
		// Reads the private dialog field of the returned web host.
		Dialog dialog = ReflectionHelpers.getField(m_Kernel.createWebHost(), "m_Dialog");
		WebView webView = dialog.findViewById(R.id.webview);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// A WebViewClient must be set, so the links the page opens stay inside the WebView.
		assertNotNull(shadowOf(webView).getWebViewClient());
	}

	@Test
	public void alertDialogPlacesButtonsByOrder() {
		// With order 0 the labels fill neutral, negative and positive in turn: "B" is the second
		// label, so it lands in place 1, the negative button.
		m_Kernel.createAlertDialog("Title", "Message", 0, new String[] { "A", "B", "C" });
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("A", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals("B", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("C", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Any button press closes the dialog, once the main looper has run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(m_Activity.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// With order 1 and two labels, "A" takes the last place, positive, and "B" the one before
		// it, negative; neutral stays empty.
		m_Kernel.createAlertDialog("Title", "Message", 1, new String[] { "A", "B" });
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("B", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void deviceIdIsTheSha1OfAndroidIdAndExtra() {
		ContentResolver resolver = m_Activity.getContentResolver();
		// An id "a" with extra "bc" and an id "abc" with no extra give the same digest, since the
		// extra is appended without a separator.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a");
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", m_Kernel.getUniqueDeviceId("bc"));
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "abc");
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", m_Kernel.getUniqueDeviceId());
	}

	@Test
	public void orientationLockFollowsAutoRotate() {
		Display display = m_Activity.getWindowManager().getDefaultDisplay();
		ContentResolver resolver = m_Activity.getContentResolver();
		// Landscape configuration, auto-rotate off and the display at 270 degrees: a new Kernel is
		// expected to lock reverse landscape.
		RuntimeEnvironment.setQualifiers("+land");
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		shadowOf(display).setRotation(Surface.ROTATION_270);
		Kernel kernel = new Kernel(m_Activity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, m_Activity.getRequestedOrientation());
		assertTrue(kernel.isOrientationReversed());

		// With auto-rotate on, updating the lock is expected to allow both landscape directions
		// through the sensor.
		Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
		kernel.updateOrientationLock();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, m_Activity.getRequestedOrientation());

		// Rotations 180 and 270 count as reversed; 90 does not.
		shadowOf(display).setRotation(Surface.ROTATION_180);
		assertTrue(kernel.isOrientationReversed());
		shadowOf(display).setRotation(Surface.ROTATION_90);
		assertFalse(kernel.isOrientationReversed());
	}

	@Test
	public void lowMemoryWarningFinishesTheGameOnSmallDevices() {
		ActivityManager activityManager = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// On a device with 512 MiB of total memory, no warning dialog is expected.
		memory.totalMem = 512L * 1024 * 1024;
		shadowOf(activityManager).setMemoryInfo(memory);
		new Kernel(m_Activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// At 256 MiB a warning dialog is expected, and pressing its positive button finishes the
		// activity.
		memory.totalMem = 256L * 1024 * 1024;
		shadowOf(activityManager).setMemoryInfo(memory);
		new Kernel(m_Activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Demon Hunter "));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(m_Activity.getMainLooper()).idle();
		assertTrue(m_Activity.isFinishing());
	}

	@Test
	public void immersiveModeIsKeptAtStartResumeAndAfterTheBarsShow() {
		View decor = m_Activity.getWindow().getDecorView();
		// Immersive flags are expected already after setup.
		assertEquals(IMMERSIVE_FLAGS, decor.getSystemUiVisibility() & IMMERSIVE_FLAGS);

		decor.setSystemUiVisibility(0);
		// When the bars come back and the change is dispatched, the flags are expected to be set
		// again.
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE_FLAGS, decor.getSystemUiVisibility() & IMMERSIVE_FLAGS);

		decor.setSystemUiVisibility(0);
		// Resuming is also expected to restore them.
		m_Controller.pause().resume();
		assertEquals(IMMERSIVE_FLAGS, decor.getSystemUiVisibility() & IMMERSIVE_FLAGS);
	}

	@Test
	public void keepScreenOnSetsTheWindowFlag() {
		m_Kernel.setKeepScreenOn(true);
		// The window flag follows each call, on and off.
		assertTrue((m_Activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		m_Kernel.setKeepScreenOn(false);
		assertEquals(0, m_Activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void networkIsAvailableOnlyWhenConnected() {
		ConnectivityManager connectivity = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as unavailable; a connected Wi-Fi network reads as available.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(m_Kernel.isNetworkAvailable());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(m_Kernel.isNetworkAvailable());
	}
}
