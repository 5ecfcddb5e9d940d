/*
 * Posts dlap_uid to url_ahead_ticket_use and stores the reply's result and ahead_ticket_count,
 * both as strings, in ApiGameData. The post uses the shared retry loop on connectErrorCount and
 * reconnectFlg. Failures show dialog 1012, 2012 or 2047/3012.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlItemAheadTicketUse {

	public static void getDlAheadTicketUse(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject json = new JSONObject();
		
		try {

			Jsondata.put("dlap_uid", ApiGameData.account);
			
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1012);
		}
			
		// A non-null reply resets connectErrorCount and leaves the loop. A null reply without an
		// exception repeats the post, and this code never raises the count.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_use, ApiGameData.ConnectCodeFlg, 3012, Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
					break;
				}
					
			} catch(Exception e){
				ApiTraceLog.LogV("getDlAheadTicketUse:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2012);
					e.printStackTrace();
					break;
				} else{
					// reconnectFlg is set false before the dialog, and the spin below holds this
					// thread until it is true. connectErrorFlg then ends or continues the retries.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3012);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		
			
		// Runs even if the loop gave up with b null. Both reads use optString, so a missing key
		// stores "".
		try{
			//サーバーからの応答をデコード
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				
			//サーバーから応答を受けた場合
			if(play_data != null){
				//サーバーからの実行結果を取得
				ApiGameData.result = play_data.optString("result");
				//連当て数	
				ApiGameData.ahead_ticket_count = play_data.optString("ahead_ticket_count");
			}	
		} catch(Exception e){
			ApiErrorDialog.CreateDialog(1012);
		}


	System.gc();		
	}
}
