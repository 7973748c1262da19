package com.dravaren.featurepack.google;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dravaren.security.am.Identity;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the purchase results that the Play Store returns. A purchase counts only when its
 * signature verifies against the app's public key; its product is then recorded as owned in the
 * app's SharedPreferences.
 */
@SuppressWarnings("deprecation")
public class GooglePlayStore
{
	public static final int REQUEST_PURCHASE = 10001;
	
	private final Activity m_Activity;
	
	public GooglePlayStore(Activity activity)
	{
		m_Activity = activity;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode != REQUEST_PURCHASE) return;
		if(resultCode != Activity.RESULT_OK || data == null) return;
		// Any code but 0 is a failure; a missing extra reads as -1 and is refused.
		if(data.getIntExtra("RESPONSE_CODE", -1) != 0) return;
		
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// A missing purchase or signature extra throws inside the try and is refused like a bad
		// signature.
		try
		{
			byte[] encodedKey = Base64.decode(Identity.getEncodedPublicKey(), Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The signature covers the exact purchase string, so it is checked before the JSON is
			// read.
			verifier.update(purchaseData.getBytes("UTF-8"));
			if(!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) return;
			
			String productId = new JSONObject(purchaseData).getString("productId");
			// The product id becomes a boolean key; a repeated purchase just writes true again.
			PreferenceManager.getDefaultSharedPreferences(m_Activity).edit().putBoolean(productId, true).commit();
		}
		catch(Exception e)
		{
			// A malformed result is refused.
		}
	}
}
