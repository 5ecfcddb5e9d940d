/*
 * Asks the server once, with no retry loop, whether maintenance is on. It returns true only when
 * the decoded reply's define.MAINTENANCE_FLAG_PARAM value is 1.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlMaintenance {
	public static boolean isMaintenance() {
		boolean retFlag = false;

		JSONObject json = null;
		JSONObject dataPacket = new JSONObject();

		try {
			ApiTraceLog.LogD("dlap_uid : " + ApiGameData.account);
			dataPacket.put("dlap_uid", ApiGameData.account);
		} catch (Exception e) {
			StackTraceElement[] stackTraceElement = e.getStackTrace();

			for (StackTraceElement traceElement : stackTraceElement) {
				ApiTraceLog.LogE("StackTrace = " + traceElement.toString());
			}
			ApiTraceLog.LogE("getStatus Err　= " + e.toString());
			ApiErrorDialog.CreateDialog(3060);
		}

		// The third argument is null, unlike the retrying callers. A null reply makes the method
		// return false.
		byte[] b = ApiConnectMgr.httpPostData(
				ApiDlConnectData.url_appli_check_maintenance, ApiGameData.ConnectCodeFlg,
				null, dataPacket);

		if (b != null) {
			int maintenanceResult = 0;
			if (b != null) {
				try {
					JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
					// A missing key reads as 0. An exception here shows dialog 3060 and leaves
					// maintenanceResult at 0, so either way the method returns false.
					maintenanceResult = play_data.optInt(define.MAINTENANCE_FLAG_PARAM);
					ApiTraceLog.LogD("maintenanceResult : " + maintenanceResult);
				} catch (Exception e) {
					ApiErrorDialog.CreateDialog(3060);
				}
			}

			// Only exactly 1 means maintenance, so 0, 2 or any other value returns false.
			if (maintenanceResult == 1) {
				retFlag = true;
			} else {
				retFlag = false;
			}
		} else {
			retFlag = false;
		}

		return retFlag;
	}
}
