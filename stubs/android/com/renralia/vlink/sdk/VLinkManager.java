// Stand-in for the VLink SDK's com.renralia.vlink.sdk.VLinkManager (the maker's library, not served by any
// registry). openStoreLink opens the link with an ACTION_VIEW intent; accessVLinkAPI only logs its call.
package com.renralia.vlink.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class VLinkManager {
	private static final String TAG = "VLinkManager";

	public static void openStoreLink(Activity activity, String url, String platformId, String contentsId, String uid) {
		Log.i(TAG, "openStoreLink " + url + " platform=" + platformId + " contents=" + contentsId);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void accessVLinkAPI(Activity activity, String platformId, String contentsId, String uid) {
		Log.i(TAG, "accessVLinkAPI platform=" + platformId + " contents=" + contentsId + " uid=" + uid);
	}
}
