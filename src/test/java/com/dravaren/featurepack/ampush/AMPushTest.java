/*
 * Sets up the activity and checks AMPush from outside: the REGISTER request goes out on the first
 * creation and not after a recreate, and broadcasts are ignored until the sender holds GCM's SEND
 * permission. Once they are delivered, a registration id is stored, a message while paused becomes
 * a notification, and resuming clears it and shows no new ones.
 */
package com.dravaren.featurepack.ampush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dravaren.demonhunter.gp.free.DemonHunterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AMPushTest
{
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private ActivityController<DemonHunterActivity> m_Controller;
	private DemonHunterActivity m_Activity;
	private ShadowNotificationManager m_Notifications;
	private SharedPreferences m_Preferences;

	@Before
	public void start()
	{
		m_Controller = Robolectric.buildActivity(DemonHunterActivity.class).setup();
		m_Activity = m_Controller.get();
		m_Notifications = shadowOf((NotificationManager) m_Activity.getSystemService(Context.NOTIFICATION_SERVICE));
		m_Preferences = PreferenceManager.getDefaultSharedPreferences(m_Activity);
	}

	/**
	 * Broadcasts are delivered through the main looper, so idling it runs the receiver before the
	 * helper returns.
	 */
	private void sendFromGcm(String action, String key, String value)
	{
		m_Activity.sendBroadcast(new Intent(action).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registersOnFirstCreationOnly()
	{
		Intent register = shadowOf(m_Activity).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		// The sender is read from the app's string resource, which holds this value in the test
		// build.
		assertEquals("000000000000", register.getStringExtra("sender"));
		// Only presence is checked; the PendingIntent itself is not inspected.
		assertNotNull(register.getParcelableExtra("app"));

		// Recreating passes a saved state, which skips the REGISTER request.
		m_Controller.recreate();
		assertNull(shadowOf(m_Activity).getNextStartedService());
	}

	@Test
	public void registrationIdAndBackgroundMessagesNeedGcmsPermission()
	{
		// Paused first, so a delivered message would show as a notification.
		m_Controller.pause();
		sendFromGcm(REGISTRATION, "registration_id", "forged");
		sendFromGcm(RECEIVE, "message", "forged");
		// Without the permission granted, the receiver never runs: no notification and no stored
		// id.
		assertEquals(0, m_Notifications.size());
		assertNull(m_Preferences.getString("registration_id", null));

		// From here on the test's own broadcasts count as coming from a holder of the permission.
		shadowOf(m_Activity.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		sendFromGcm(REGISTRATION, "registration_id", "id-42");
		assertEquals("id-42", m_Preferences.getString("registration_id", null));
		sendFromGcm(RECEIVE, "message", "The demons are back");
		assertEquals("The demons are back", m_Notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// Exactly one notification, since each message reuses the same id.
		assertEquals(1, m_Notifications.size());

		// In front: resume clears it, and a message gives none.
		m_Controller.resume();
		sendFromGcm(RECEIVE, "message", "The demons are back");
		assertEquals(0, m_Notifications.size());
	}
}
