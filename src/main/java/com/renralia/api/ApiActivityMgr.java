/*
 * Holds the current Activity and a Context in static fields so other classes can reach them, and
 * reads the installed package's version code and name through the stored context.
 */
package com.renralia.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * ApiActivityMgr
 *
 */
public class ApiActivityMgr {

	private static Activity activity;
	private static Context context;

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity activity) {
		ApiActivityMgr.activity = activity;
	}
	
	public static Context getContext() {
		// Returns the application context of whatever was passed to setContext, so setContext must
		// run first or this throws NullPointerException.
		return context.getApplicationContext();
	}

	public static void setContext(Context context) {
		ApiActivityMgr.context = context;
	}

	/**
	 * return to the version of game
	 * 
	 * @return version code
	 */
	public static int getVersionCode() {
		// Stays -1 when the package lookup throws, since the exception is swallowed.
		int ver = -1;
		try {
			ver = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
		} catch (Exception e) {
		}
		return ver;
	}

	/**
	 * return to the version of game
	 * 
	 * @return version name
	 */
	public static String getVersionName() {
		String ver = "";
		try {
			ver = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (Exception e) {
		}
		return ver;
	}
}
