/*
 * Posts dlap_uid to url_appli_save_lead and stores the returned lead image path and lead URL under
 * key 1 of ApiGameData's lead maps. getStatus fills keys 2 to 4. The post uses the shared retry
 * loop, and failures show dialog 1014, 2014 or 2047/3014.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlSaveLead {
	
	public static void getDlSaveLead(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject json = new JSONObject();
	
		try {

			Jsondata.put("dlap_uid", ApiGameData.account);
			
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1014);
		}
			
		// A non-null reply resets the count and leaves the loop, and a null one without an
		// exception posts again. At the limit the loop ends with b null.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_appli_save_lead, ApiGameData.ConnectCodeFlg, 3014, Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
					break;
				}
					
			} catch(Exception e){
				ApiTraceLog.LogV("getDlSaveLead:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2014);
					e.printStackTrace();
					break;
				} else{
					// reconnectFlg is cleared so the spin below waits until it is set true.
					// connectErrorFlg then decides whether to stop.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3014);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		
			
		// optString stores "" for a missing key. A null decoded object leaves key 1 of both maps
		// as it was.
		try{ 
			//サーバーからの応答をデコード
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				
			//サーバーから応答を受けた場合
			if(play_data != null){			
				ApiGameData.lead_img_path_map.put(1, play_data.optString("lead_img_path"));//リードイメージ
				ApiGameData.lead_img_url_map.put(1, play_data.optString("lead_url"));//リードURL
			}
		} catch(Exception e){
			ApiErrorDialog.CreateDialog(1014);
		}

	System.gc();		
	}
}
