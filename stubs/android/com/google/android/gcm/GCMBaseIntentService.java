// Stand-in for the old GCM client library's com.google.android.gcm.GCMBaseIntentService (no registry serves it).
// An IntentService that hands registration, message and error intents to the app's subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * An error reply goes straight to onError here; the real library first retries a
 * SERVICE_NOT_AVAILABLE error with backoff.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			} else {
				onError(context, intent.getStringExtra(EXTRA_ERROR));
			}
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent);
		} else {
			Log.w(GCMRegistrar.TAG, "unknown intent " + action);
		}
	}

	/** Starts the app's GCMIntentService with the intent the receiver got. */
	static void runIntentInService(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, context.getPackageName() + ".GCMIntentService"));
		// Unlike the real library, no wake lock is taken or held while the service starts and
		// runs.
		context.startService(intent);
	}
}
