/*
 * Posts the version code to url_appli_check_version and stores the reply's update flag in
 * ApiMenuData.force_update_flag, showing error dialog 1013 on failure.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlForceUpdate {
	
	public static void getForceUpdateVersion() {
		JSONObject Jsondata = new JSONObject();
		JSONObject play_data = new JSONObject();

		try {
			Jsondata.put("apl_ver", ApiActivityMgr.getVersionCode());
			
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1013);
		}
		
		// The POST goes out even if the put failed; a null reply leaves the flag unchanged, and a
		// missing key stores 0.
		byte[] b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_check_version, ApiGameData.ConnectCodeFlg, null, Jsondata);
		if (b != null) {
			if (b != null) {
				try {
					play_data = ApiCreateWiget.returnEncodingCode(b);
					ApiMenuData.force_update_flag = play_data.optInt(define.UPDATEFLAG_PARAM);
				} catch (Exception e) {
					ApiErrorDialog.CreateDialog(1013);
				}
			}
			System.gc();
		}
	}
}
