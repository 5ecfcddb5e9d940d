/*
 * Creates a y and calls its e method with the given activity, two fixed address strings and a
 * fixed colon-separated hex string.
 */
package com.renralia.api;

import android.app.Activity;

import com.renralia.vg.u.y;

public class ApiFraudCheck {
	public static void checkFraud(Activity activity){
		y fraudCheck = new y();
		fraudCheck.e(activity,
				"http://fraud.api.example/ps_en/common/",
				"http://fraud.api.example/ps_en/bin/errorreport.php",
				"57:FC:34:8B:AC:47:0C:FB:F2:F8:11:52:C8:EA:54:6A:98:F9:1F:E2");
		
	}
}
