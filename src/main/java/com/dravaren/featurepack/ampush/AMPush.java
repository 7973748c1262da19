/*
 * The constructor registers one receiver for both GCM actions, limited to senders that hold the
 * SEND permission, and asks GCM for a registration only when there is no saved state. The receiver
 * either stores a registration id or, while m_Paused is set, turns a message into a notification.
 * pause() and resume() flip that flag with the activity's lifecycle, and resume() also clears what
 * was shown. destroy() pairs with the constructor and must run once, since it unregisters the
 * receiver registered there.
 */
package com.dravaren.featurepack.ampush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dravaren.featurepack.R;

/**
 * Push messages through Google Cloud Messaging, spoken through its intents. The registration id
 * is kept in the app's SharedPreferences; a message that arrives while the game is not in front
 * becomes a notification.
 */
@SuppressWarnings("deprecation")
public class AMPush
{
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION_ID = "registration_id";
	private static final int NOTIFICATION_ID = 1;
	
	private final Activity m_Activity;
	/**
	 * Set between pause() and resume(); read on the main thread by the receiver.
	 */
	private boolean m_Paused = false;
	
	private final BroadcastReceiver m_Receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The filter admits only these two actions, so any other intent reaching here is a
			// RECEIVE message, and one that arrives while the activity is in front is dropped.
			if(ACTION_REGISTRATION.equals(intent.getAction()))
			{
				String registrationId = intent.getStringExtra(REGISTRATION_ID);
				// A REGISTRATION intent without the id leaves any id already stored untouched.
				if(registrationId != null)
				{
					// commit() writes synchronously, on the main thread that runs onReceive.
					PreferenceManager.getDefaultSharedPreferences(m_Activity).edit().putString(REGISTRATION_ID, registrationId).commit();
				}
			}
			else if(m_Paused)
			{
				showNotification(intent.getStringExtra("message"));
			}
		}
	};
	
	public AMPush(Activity activity, Bundle savedInstanceState)
	{
		m_Activity = activity;
		
		IntentFilter filter = new IntentFilter(ACTION_REGISTRATION);
		filter.addAction(ACTION_RECEIVE);
		// Only broadcasts from senders that hold this permission reach the receiver; the null
		// handler makes onReceive run on the main thread.
		m_Activity.registerReceiver(m_Receiver, filter, "com.google.android.c2dm.permission.SEND", null);
		
		// Registration is asked for on the first creation only, not when the activity is recreated.
		if(savedInstanceState == null)
		{
			Intent register = new Intent("com.google.android.c2dm.intent.REGISTER");
			register.setPackage("com.google.android.gsf");
			// A broadcast PendingIntent over an empty intent is passed as the "app" extra of the
			// request.
			register.putExtra("app", PendingIntent.getBroadcast(m_Activity, 0, new Intent(), 0));
			register.putExtra("sender", m_Activity.getString(R.string.google_games_app_id));
			m_Activity.startService(register);
		}
	}
	
	public void pause()
	{
		m_Paused = true;
	}
	
	public void resume()
	{
		m_Paused = false;
		// cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
		getNotificationManager().cancelAll();
	}
	
	public void destroy()
	{
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must run once per AMPush.
		m_Activity.unregisterReceiver(m_Receiver);
	}
	
	private NotificationManager getNotificationManager()
	{
		return (NotificationManager)m_Activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private void showNotification(String message)
	{
		Intent open = new Intent(m_Activity, m_Activity.getClass());
		// Tapping reopens this activity class; SINGLE_TOP reuses the instance already on top
		// instead of starting another.
		open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification notification = new Notification.Builder(m_Activity)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(m_Activity.getString(R.string.app_name))
			.setContentText(message)
			.setContentIntent(PendingIntent.getActivity(m_Activity, 0, open, 0))
			.setAutoCancel(true)
			.getNotification();
		// The fixed id makes each message replace the previous notification, so this code shows at
		// most one.
		getNotificationManager().notify(NOTIFICATION_ID, notification);
	}
}
