// Stand-in for the old GCM client library's com.google.android.gcm.GCMBroadcastReceiver (no registry serves it),
// the receiver the manifest declares: it passes each push-service intent on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMBaseIntentService.runIntentInService(context, new Intent(intent));
	}
}
