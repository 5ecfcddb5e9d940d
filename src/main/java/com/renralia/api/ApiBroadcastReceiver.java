/*
 * When the broadcast arrives, clears the menu BGM flag, stops both menu and regular background
 * music, and marks the app as not running via ApiPushOpenResult.
 */
package com.renralia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ApiBroadcastReceiver
 *
 */
public class ApiBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// stop the BGM and clear the running flag
		ApiGameData.menuBGMFlag = false;
		ApiMediaMgr.stopMenuModeBGM();
		ApiMediaMgr.stopSoundBgm();
		ApiPushOpenResult.setRunningFlag(context, false); 

	}
}
