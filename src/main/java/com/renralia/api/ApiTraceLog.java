package com.renralia.api;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Trace log of the game. LogD and LogV are written only in a debuggable build; LogE always.
 */
public class ApiTraceLog {

	private static final String TAG = "AppKoiGame";

	public static void LogD(String msg) {
		if (isDebuggable()) {
			Log.d(TAG, msg);
		}
	}

	public static void LogV(String msg) {
		if (isDebuggable()) {
			Log.v(TAG, msg);
		}
	}

	public static void LogE(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * True when the application is built debuggable (FLAG_DEBUGGABLE). Before AppKoiGame.onCreate
	 * sets the context there is nothing to ask, so it answers false.
	 */
	public static boolean isDebuggable() {
		try {
			return (ApiActivityMgr.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (NullPointerException e) {
			return false;
		}
	}
}
