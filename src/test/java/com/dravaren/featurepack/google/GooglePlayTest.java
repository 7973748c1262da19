/*
 * Covers the Play Games sign-in flow and the Play Store purchase check, going through the
 * activity's lifecycle and onActivityResult. With no Google account, connecting fails and opens
 * the sign-in screen once; the resolving flag then stops further attempts until a result comes
 * back, even across a stop and start or a recreate. The store part feeds results that must each be
 * refused, so no product is marked as owned.
 */
package com.dravaren.featurepack.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dravaren.demonhunter.gp.free.DemonHunterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
	private ActivityController<DemonHunterActivity> m_Controller;
	private DemonHunterActivity m_Activity;

	@Before
	public void start()
	{
		// No Google account: the start opens the sign-in screen.
		m_Controller = Robolectric.buildActivity(DemonHunterActivity.class).setup();
		m_Activity = m_Controller.get();
		// Each test starts with this one sign-in screen already opened and taken off the shadow's
		// queue.
		assertEquals(GooglePlay.REQUEST_SIGN_IN, shadowOf(m_Activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void signInConnectsAgainAfterTheAccountIsChosen()
	{
		// While resolving, start() skips connect(), so cycling through stop and start opens
		// nothing new.
		m_Controller.pause().stop().start().resume();
		// Null means no new activity was started for a result since the last one was taken.
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());

		// OK but still no account: connecting again fails, and the screen opens again.
		m_Activity.onActivityResult(GooglePlay.REQUEST_SIGN_IN, Activity.RESULT_OK, null);
		assertEquals(GooglePlay.REQUEST_SIGN_IN, shadowOf(m_Activity).getNextStartedActivityForResult().requestCode);

		// With an account in place, the next connect succeeds and no sign-in screen is needed.
		shadowOf(AccountManager.get(m_Activity)).addAccount(new Account("player@example.com", "com.google"));
		m_Activity.onActivityResult(GooglePlay.REQUEST_SIGN_IN, Activity.RESULT_OK, null);
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancelledSignInWaitsForTheNextStart()
	{
		// A cancelled result clears the resolving flag but does not reconnect.
		m_Activity.onActivityResult(GooglePlay.REQUEST_SIGN_IN, Activity.RESULT_CANCELED, null);
		// pause() and resume() of GooglePlay do nothing, so no connect happens here.
		m_Controller.pause().resume();
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());

		// Only a new start connects again; with still no account, it fails and the screen opens
		// once more.
		m_Controller.pause().stop().start();
		assertEquals(GooglePlay.REQUEST_SIGN_IN, shadowOf(m_Activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void recreatedActivityOpensNoSecondSignIn()
	{
		// The recreated activity restores the resolving flag from the saved state, so its start()
		// does not connect again.
		m_Controller.recreate();
		assertNull(shadowOf(m_Activity).getNextStartedActivityForResult());
	}

	/**
	 * Builds a result intent with the three extras GooglePlayStore reads.
	 */
	private static Intent purchase(int responseCode, String purchase, String signature)
	{
		return new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", purchase)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Test
	public void storeOwnsOnlyVerifiedPurchases()
	{
		String purchase = "{\"productId\":\"sword\"}";
		// 256 zero bytes, Base64 encoded, as a signature that will not verify against the key.
		String forged = Base64.encodeToString(new byte[256], Base64.DEFAULT);

		int store = GooglePlayStore.REQUEST_PURCHASE;
		// Each of these results is refused at a different check: a bad signature, a cancelled
		// result, response code 7, unreadable data that throws and is caught, and no data at all.
		m_Activity.onActivityResult(store, Activity.RESULT_OK, purchase(0, purchase, forged));
		m_Activity.onActivityResult(store, Activity.RESULT_CANCELED, purchase(0, purchase, forged));
		m_Activity.onActivityResult(store, Activity.RESULT_OK, purchase(7, purchase, forged));
		m_Activity.onActivityResult(store, Activity.RESULT_OK, purchase(0, "not json", "not base64!"));
		m_Activity.onActivityResult(store, Activity.RESULT_OK, null);
		// None of these may mark the product as owned.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(m_Activity).contains("sword"));
	}
}
