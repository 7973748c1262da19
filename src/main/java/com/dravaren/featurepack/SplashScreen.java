/*
 * Shows and removes a full-screen splash dialog that cannot be cancelled, and either request may
 * come from any thread. Each public request is checked under the object's lock and then posted to
 * the UI thread, where the dialog is built and shown or dismissed. Two flags track pending work.
 * If a removal arrives while the dialog is still being built, the dialog is dropped instead of
 * shown.
 */
package com.dravaren.featurepack;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

public class SplashScreen 
{
	private Activity		m_Activity		= null;
	private Dialog			m_SplashDialog	= null;
	
	/**
	 * m_Creating spans from a show request until doShow. m_Dismiss spans from a removal request
	 * until doDismiss or doShow carries it out.
	 */
	private boolean 	m_Creating 		= false;
	private boolean 	m_Dismiss 		= false;
	
	public SplashScreen(Activity activity) 
	{
		m_Activity = activity;
	}
	
	public synchronized void showSplashScreen() 
	{
		// Repeated requests are ignored while a dialog exists or is still being built.
		if(m_SplashDialog!=null||m_Creating) return;
		m_Creating = true;
		m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Built inside the posted Runnable, outside the lock; only the flag changes in
				// doShow are synchronized.
				m_SplashDialog = new Dialog(m_Activity, R.style.SplashScreen);
				m_SplashDialog.setContentView(R.layout.splashscreen);

				ImageView a_SplashScreen = m_SplashDialog.findViewById(R.id.splashscreen);
				
				Drawable a_SplashScreenDrawable = a_SplashScreen.getDrawable();
				int a_Width = a_SplashScreenDrawable.getIntrinsicWidth();
				int a_Height = a_SplashScreenDrawable.getIntrinsicHeight();

				Display a_Display = m_SplashDialog.getWindow().getWindowManager().getDefaultDisplay();
				int a_ScreenWidth = a_Display.getWidth();
				int a_ScreenHeight = a_Display.getHeight();
				// Treat the screen as landscape
				if(a_ScreenWidth < a_ScreenHeight)
				{
					int a_Temp = a_ScreenWidth;
					a_ScreenWidth = a_ScreenHeight;
					a_ScreenHeight = a_Temp;
				}

				// Compares the image's height once scaled to the screen width with its own height,
				// using integer division. On 1280x720, a 1024x768 image gives 720*1024/1280 = 576
				// < 768, so it is fitted inside. A 1024x500 image gives 576 >= 500, so it is
				// cropped to fill.
				if((a_ScreenHeight*a_Width/a_ScreenWidth) < a_Height)
				{
					a_SplashScreen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				else
				{
					a_SplashScreen.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				
				m_SplashDialog.setCancelable(false);
				setSystemUiVisibilityMode(m_SplashDialog.getWindow().getDecorView());
				doShow();
			}
		});
	}
	
	public synchronized void removeSplashScreen() 
	{
		// Ignored when nothing is shown or being built, or when a removal is already pending.
		if((m_SplashDialog==null&&!m_Creating)||m_Dismiss) return;
		m_Dismiss = true;
		m_Activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				doDismiss();
			}
		});
	}
	
	private synchronized void doShow()
	{
		m_Creating = false;
		if(!m_Dismiss)
		{
			m_SplashDialog.show();
		}
		else
		{
			m_SplashDialog = null;
		}
		// Reset in both branches so that a later removal request is accepted again.
		m_Dismiss = false;
	}
	
	private synchronized void doDismiss()
	{
		// Still being built: the flag makes doShow drop the dialog instead. Already dropped by
		// doShow: nothing is left to remove.
		if(m_Creating||m_SplashDialog==null)
		{
			m_Dismiss = m_Creating;
			return;
		}
		
		m_SplashDialog.dismiss();
		m_SplashDialog = null;
		m_Dismiss = false;
	}
	
	private void setSystemUiVisibilityMode(View a_DecorView)
	{
		// A null decor view leaves the window's UI flags unchanged.
		if(a_DecorView==null) return;
		// Immersive sticky full screen with hidden navigation
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) a_DecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
