// Stand-in for the old GCM client library's com.google.android.gcm.GCMRegistrar (no registry serves it).
// Only the members the app calls. register() plays the push service's part: it makes a registration id and
// broadcasts it to the app as a REGISTRATION intent, which GCMBroadcastReceiver hands to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar {
	static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The host always has the push service, so there is nothing to refuse. */
	public static void checkDevice(Context context) {
		Log.v(TAG, "checkDevice");
	}

	/** The manifest's receiver and service are what the stand-in delivers to; nothing else to check. */
	public static void checkManifest(Context context) {
		Log.v(TAG, "checkManifest");
	}

	/** The stored registration id of this package, or "" until a registration has arrived. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Registers the package for the given senders; the id arrives later through the receiver. */
	public static void register(Context context, String... senderIds) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setPackage(packageName);
		intent.addCategory(packageName);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
		Log.v(TAG, "register " + packageName + " for " + String.join(",", senderIds));
		context.sendBroadcast(intent);
	}

	/** The stand-in keeps no receiver of its own, so there is nothing to release. */
	public static void onDestroy(Context context) {
		Log.v(TAG, "onDestroy");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
