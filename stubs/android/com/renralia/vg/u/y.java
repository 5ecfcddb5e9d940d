// Stand-in for the fraud-check library's com.renralia.vg.u.y (the maker's library, not served by any registry).
// e() computes the SHA-1 of the installed package's signing certificate, compares it with the fingerprint it
// is given and logs the outcome. It reports nothing and never stops the app.
package com.renralia.vg.u;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

public class y {
	private static final String TAG = "FraudCheck";

	public void e(Activity activity, String downloadUrl, String reportUrl, String certificateSha1) {
		try {
			Signature[] signatures = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				Log.w(TAG, "no signing certificate");
				return;
			}
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
			StringBuilder fingerprint = new StringBuilder();
			for (byte b : digest) {
				if (fingerprint.length() > 0) {
					fingerprint.append(':');
				}
				fingerprint.append(String.format("%02X", b));
			}
			if (fingerprint.toString().equalsIgnoreCase(certificateSha1)) {
				Log.i(TAG, "signing certificate matches");
			} else {
				Log.w(TAG, "signing certificate " + fingerprint + " does not match");
			}
		} catch (Exception ex) {
			Log.w(TAG, "check failed: " + ex);
		}
	}
}
