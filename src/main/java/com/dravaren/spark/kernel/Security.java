package com.dravaren.spark.kernel;

import android.app.Activity;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The device identifier: the lower-case hex SHA-1 of the device's ANDROID_ID followed by an extra
 * string.
 */
public class Security {

	public static String getUniqueDeviceId(Activity activity) {
		// An empty extra hashes the ANDROID_ID alone.
		return getUniqueDeviceId(activity, "");
	}

	public static String getUniqueDeviceId(Activity activity, String extra) {
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// The extra is appended with no separator, so an id "a" with extra "bc" hashes the
			// same bytes as an id "abc" with none.
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((androidId + extra).getBytes("UTF-8"));
			StringBuilder id = new StringBuilder();
			for (byte b : digest)
				id.append(String.format("%02x", b));
			return id.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null, which callers must handle.
			return null;
		}
	}
}
