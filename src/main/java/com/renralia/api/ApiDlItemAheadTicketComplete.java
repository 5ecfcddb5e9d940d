/*
 * Asks the server for the ahead_ticket_count of the player in ApiGameData.account and stores it,
 * as a string, in ApiGameData.ahead_ticket_count. The payload holds only dlap_uid. The post goes
 * through the retry loop that waits on ApiGameData.reconnectFlg, and failures show dialog 1010,
 * 2048 or 2047/3010.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlItemAheadTicketComplete {

	public static void getDlAheadTicketComplete(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject json = new JSONObject();
	
		try {

			Jsondata.put("dlap_uid", ApiGameData.account);
			
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1010);
		}
			
		// A non-null reply resets the count and leaves the loop. A null reply without an exception
		// retries at once, and an exception at the limit gives up with b null.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_list, ApiGameData.ConnectCodeFlg, 3010, Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
					break;
				}
					
			} catch(Exception e){
				ApiTraceLog.LogV("getDlAheadTicketComplete:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2048);
					e.printStackTrace();
					break;
				} else{
					// reconnectFlg is cleared before the dialog so the spin below blocks until it
					// turns true. connectErrorFlg then chooses between leaving and retrying.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3010);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		
			
		// Decoding runs even when the loop gave up with b null. Only a non-null decoded object
		// updates the count, and optString stores "" when the key is missing.
		try{
			//サーバーからの応答をデコード
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				
			//サーバーから応答を受けた場合
			if(play_data != null){			
				//数を取得
				ApiGameData.ahead_ticket_count = play_data.optString("ahead_ticket_count");//連当て数	
			}
		} catch(Exception e){
			ApiErrorDialog.CreateDialog(1010);
		}

	System.gc();		
	}
}
