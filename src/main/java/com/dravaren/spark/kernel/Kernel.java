/*
 * Wraps one Activity and gives the native side device services: text input handed to TextInput,
 * network state, total memory with a low-memory warning, keep-screen-on, orientation locking and
 * immersive mode. The constructor stores the instance in a static field that getInstance returns
 * until destroy clears it. It also syncs the orientation lock, runs the memory check and installs
 * the immersive-mode listener. Dialog and keep-screen-on work is posted with runOnUiThread, while
 * resume and the constructor apply the immersive flags on the calling thread.
 */
package com.dravaren.spark.kernel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;

public class Kernel {

	/**
	 * Each constructor overwrites this field and destroy sets it to null, so only the most
	 * recently built Kernel is reachable, and getInstance returns null after destroy.
	 */
	private static Kernel m_Instance = null;

	public Kernel(Activity activity) {
		m_Instance = this;
		m_Activity = activity;

		// Start from the opposite state so that updateOrientationLock() applies the current setting.
		boolean isLocked = isOrientationLocked();
		m_WasOrientationLocked = !isLocked;
		updateOrientationLock();
		
		m_TextInput = new TextInput(activity);

		// On a low-memory device this posts the warning dialog during construction, and closing
		// that dialog in any way finishes the activity.
		showLowMemoryWarningIfApplicable();
		
		// Below KitKat this does nothing; otherwise it sets the immersive flags now and reapplies
		// them whenever the system UI visibility changes.
		ensureImmersiveMode();
	}

	public void destroy()
	{
		// Only the static reference is cleared; this object still holds the activity and the text
		// input.
		m_Instance = null;
	}

	public void start() {
	}

	public void stop() {
	}

	public void pause() {
	}

	public void resume() {
		// Reapplies the immersive flags directly on the calling thread, unlike enterImmersiveMode,
		// which posts the work to the UI thread.
		setSystemUiVisibilityMode();
	}

	public static Kernel getInstance() {
		return m_Instance;
	}

	private final Activity m_Activity;

	// Whether the orientation was locked at the last update.
	private boolean m_WasOrientationLocked = false;

	public void showTextInput(int x, int y, int w, int h){
		m_TextInput.showTextInput(x, y, w, h);
	}
	
	public void hideTextInput(){
		m_TextInput.hideTextInput();
	}

	public boolean isKeyboardVisible(){
		return m_TextInput.isVisible();
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; any
	 * exception is printed and the result stays false.
	 */
	public boolean isNetworkAvailable() {
		boolean available = false;
		try {
			ConnectivityManager connectivityManager = 
					(ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetworkInfo != null)
				if (activeNetworkInfo.isConnectedOrConnecting())
					available = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
    
    	return available;
	}
	
	public WebHost createWebHost()
	{
		return new WebHost(m_Activity);
	}
	
	public AlertDialog createAlertDialog(String title, String message, int buttonOrder, String[] buttons)
	{
		return new AlertDialog(m_Activity, title, message, buttonOrder, buttons);
	}

	public void setKeepScreenOn(boolean set) {
		doSetKeepScreenOn(set);
	}

	private void doSetKeepScreenOn(final boolean set) {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// View and window flags are changed on the UI thread, so setKeepScreenOn can be
				// called from any thread.
				View mainView = null;

				Window w = m_Activity.getWindow();
				if (w != null) {
					mainView = w.findViewById(android.R.id.content);
				}
				if (mainView != null) {
					mainView.setKeepScreenOn(set);
				}

				// The window flag is updated even when the content view could not be found, so the
				// screen setting still takes effect.
				if (set) {
					m_Activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					m_Activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * Returns the device identifier computed by {@link Security}.
	 * @return The device identifier.
	 */
	public String getUniqueDeviceId() {
		return Security.getUniqueDeviceId(m_Activity);
	}

	/**
	 * Returns the device identifier computed by {@link Security}.
	 * @param extra Extra string passed on to the identifier computation.
	 * @return The device identifier.
	 */
	public String getUniqueDeviceId(String extra) {
		return Security.getUniqueDeviceId(m_Activity, extra);
	}

	private long getTotalMemorySizeFromProc() {
		long totalSize = 0;

		try {
			String path = "/proc/meminfo";
			// Only the first line is read, split on whitespace, and its second token is taken as
			// kilobytes. For example "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2097152000
			// bytes.
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 8192);
			String line = br.readLine();
			String[] arr = line.split("\\s+");
			// Multiplying by the long 1024L keeps the product in 64 bits; an int product would
			// overflow from 2097152 KB upward.
			totalSize = Integer.valueOf(arr[1]) * 1024L; // KB -> B
			br.close();
		}
		catch (Exception e) {
			totalSize = 0;
		}

		return totalSize;
	}

	private long getTotalMemoryFromActivityManager() {
		long totalSize = 0;

		// totalMem is read by name through reflection, only on API 16 and later; any failure is
		// swallowed and leaves 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			try {
			    MemoryInfo mi = new MemoryInfo();
			    ActivityManager activityManager = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
			    activityManager.getMemoryInfo(mi);
			    Field fld = MemoryInfo.class.getField("totalMem");
			    totalSize = fld.getLong(mi);
			}
			catch (Exception e) {}
		}

		return totalSize;
	}

	public long getTotalMemorySize() {
		// Try to get 'totalMem' via the ActivityManager (available since API 16)
		long totalSize = getTotalMemoryFromActivityManager();

		// If that failed, then use the /proc/meminfo
		if (0 == totalSize)
			totalSize = getTotalMemorySizeFromProc();

		return totalSize;
	}

	public boolean isLowMemoryDevice() {
		// 300 MiB, which is 314572800 bytes; this fits in an int before it is widened to long.
		long lowMemoryLimit = 300 * 1024 * 1024;

		long memory = getTotalMemorySize();
		// A size of 0 means the lookup failed and never counts as low memory, so a failed lookup
		// suppresses the warning.
		return (memory > 0) && (memory < lowMemoryLimit);
	}

	public void showLowMemoryWarning() {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doShowLowMemoryWarning();
			}
		});
	}

	private void doShowLowMemoryWarning() {
		//create the message dialog and show it
		String  OKButtonLabel	= m_Activity.getString(android.R.string.ok);
		String  AppLabel 		= m_Activity.getString(R.string.app_name);
		String  message 		= m_Activity.getString(R.string.low_memory_warning, AppLabel);

		android.app.AlertDialog diag = 
				new android.app.AlertDialog.Builder(m_Activity).create();

		diag.setMessage(message);
		// Both the OK button and any dismissal, including back or a touch outside since the dialog
		// is cancelable, finish the activity, so the app never continues past this warning.
		diag.setButton(android.app.AlertDialog.BUTTON_POSITIVE, OKButtonLabel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					m_Activity.finish();
				}
			});
		diag.setOnDismissListener(new DialogInterface.OnDismissListener() {				
				@Override
				public void onDismiss(DialogInterface dialog) {
					m_Activity.finish();
				}
			});
		
		diag.setCancelable(true);
		diag.setCanceledOnTouchOutside(true);
		diag.show();
	}

	public void showLowMemoryWarningIfApplicable() {
		if (isLowMemoryDevice())
			showLowMemoryWarning();
	}

	private boolean isOrientationLocked() {
		// Any value other than 1, including the default 0 when the setting is missing, counts as
		// locked.
		return Settings.System.getInt(m_Activity.getContentResolver(),
									  Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
	}

	private void disableRotation() {
		// Locks to the landscape or portrait variant that matches the current display rotation;
		// for example, landscape at ROTATION_270 locks to reverse landscape, and portrait at
		// ROTATION_180 locks to reverse portrait. Any other configuration value leaves the
		// requested orientation unchanged.
		switch (m_Activity.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				// Landscape orientation - fix rotation
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					int rot = m_Activity.getWindowManager().getDefaultDisplay().getRotation();
					if (rot != Surface.ROTATION_0 && rot != Surface.ROTATION_90)
						// Lock to reverse landscape
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					else
						// Lock to landscape
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
					// Lock to landscape
					m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
				
			case Configuration.ORIENTATION_PORTRAIT:
				// Portrait orientation - fix rotation
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					int rot = m_Activity.getWindowManager().getDefaultDisplay().getRotation();
					if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_180)
						// Lock to reverse portrait
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					else
						// Lock to portrait
						m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else
					// Lock to portrait
					m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void enableRotation() {
		// Unlocking always switches to sensor landscape, not to the orientation used before
		// locking.
		m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	public void updateOrientationLock() {
		boolean isLocked = isOrientationLocked();
		// The lock changes only when the system setting differs from the last call; for example, a
		// change from unlocked to locked calls disableRotation once, and repeated calls with no
		// change do nothing.
		if (isLocked && !m_WasOrientationLocked)
			disableRotation();
		else if (!isLocked && m_WasOrientationLocked)
			enableRotation();
		m_WasOrientationLocked = isLocked;
	}

	public boolean isOrientationReversed() {
		boolean reverse = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			int rot = m_Activity.getWindowManager().getDefaultDisplay().getRotation();
			// Rotations 180 and 270 count as reversed; before Froyo the rotation is not read and
			// the result is false.
			if (rot == Surface.ROTATION_270 || rot == Surface.ROTATION_180)
				reverse = true;
		}
		return reverse;
	}

	// Immersive Mode

	public boolean hasImmersiveMode() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private View setSystemUiVisibilityMode() {
		// Returns null below KitKat, which tells ensureImmersiveMode to skip installing its
		// listener.
		if (!hasImmersiveMode()) return null;

		View decorView = m_Activity.getWindow().getDecorView();
		if (decorView != null) {
			// IMMERSIVE_STICKY keeps the bars hidden after a swipe shows them briefly, and the
			// LAYOUT flags lay content out as if the bars were absent.
			decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}

		return decorView;
	}

	/**
	 * Change the system UI visibility mode to immersive mode.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void enterImmersiveMode() {
		m_Activity.runOnUiThread(new Runnable() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void run() {
				setSystemUiVisibilityMode();
			}
		});
	}

	/**
	 * Setup a SystemUiVisibilityChangeListener that will reset the system UI 
	 * visibility mode when one of the UI elements returns so always stay in 
	 * immersive mode.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void ensureImmersiveMode() {
		View decorView = setSystemUiVisibilityMode();

		if (decorView != null) {
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// We must reenter the immersive mode after the system leaves it.
					setSystemUiVisibilityMode();
				}
			});
		}
	}

	/**
	 * Created in the constructor; showTextInput, hideTextInput and isKeyboardVisible all delegate
	 * to it.
	 */
	private TextInput m_TextInput = null;
	
	//text input
	public static native void nativeCommitText(final String text, final int newCursorPosition);
	public static native void nativeSetComposingText(final String text, final int newCursorPosition);
	public static native void onNativeKeyDown(final int keyCode);
	public static native void onNativeKeyUp(final int keyCode);
	public static native void onNativeKeyboardFocusLost();
}
