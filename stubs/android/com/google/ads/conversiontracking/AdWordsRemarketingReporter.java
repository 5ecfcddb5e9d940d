// Stand-in for the AdWords conversion-tracking SDK's AdWordsRemarketingReporter (no registry serves it):
// logs each remarketing report instead of sending it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {
	public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
		Log.i("AdWordsRemarketing", "report " + conversionId + " " + customParameters);
	}
}
