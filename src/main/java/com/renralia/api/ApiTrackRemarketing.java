/*
 * Reports fixed app milestones to the AdWords remarketing reporter: start, user name entry,
 * prologue, finishing the free reading, and purchase. Each public method passes its own
 * screen_name value to one shared private sender.
 */
package com.renralia.api;

import android.app.Activity;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

public class ApiTrackRemarketing{
	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";

	private static final String SCREEN_NAME = "screen_name";
	private static final String TRACK_START = "fkshu-en_starting";
	private static final String TRACK_USER_NAME = "fkshu-en_username";
	private static final String TRACK_PROLOGUE = "fkshu-en_prologue";
	private static final String TRACK_FREE_READ = "fkshu-en_finishedreading-free";
	private static final String TRACK_PURCHASE = "fkshu-en_purchase";

	public static void trackStart() {
		tracking( TRACK_START );
	}

	public static void trackUserName() {
		tracking( TRACK_USER_NAME );
	}

	public static void trackPrologue() {
		tracking( TRACK_PROLOGUE );
	}
	
	public static void trackFreeRead() {
		tracking( TRACK_FREE_READ );
	}

	public static void trackPurchase() {
		tracking( TRACK_PURCHASE );
	}
	
	/**
	 * Nothing is reported when no current Activity is available. Otherwise a one-entry map carries
	 * the milestone under screen_name.
	 */
	private static void tracking( final String status ) {
		Activity act = ApiActivityMgr.getActivity();
		
		if( act != null ){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(SCREEN_NAME, status );
			
			AdWordsRemarketingReporter.reportWithConversionId(
				act, CONVERSION_ID, params
			);
		}
	}

}
