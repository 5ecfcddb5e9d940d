/*
 * Fetches the product_id and img_thum values for the account in ApiGameData.account and stores
 * them in ApiGameData.product_id and thum_img_name. The payload holds only dlap_uid. The post uses
 * the shared retry loop, and failures show dialog 1011, 2011 or 2047/3011.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONObject;

public class ApiDlItemAheadTicketList {

	public static void getDlAheadTicketList(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject json = new JSONObject();
	
		try {

			Jsondata.put("dlap_uid", ApiGameData.account);
			
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1011);
		}
			
		// The loop leaves on a non-null reply, and a null reply without an exception posts again
		// at once. At the limit the count is reset and the loop ends with b null.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_ahead_ticket_list, ApiGameData.ConnectCodeFlg, 3011, Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount = 0;
					break;
				}
					
			} catch(Exception e){
				ApiTraceLog.LogV("getDlAheadTicketList:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2011);
					e.printStackTrace();
					break;
				} else{
					// Clearing reconnectFlg first makes the spin below wait until it is set true
					// again. connectErrorFlg then decides whether to give up.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3011);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		
			
		// Both fields use optString, so missing keys store "" rather than throwing. If the decoded
		// object is null, neither field changes.
		try{
			//サーバーからの応答をデコード
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				
			//サーバーから応答を受けた場合
			if(play_data != null){
				//商品IDを受け取る
				ApiGameData.product_id = play_data.optString("product_id");
				//サムネイル画像名を受け取る
				ApiGameData.thum_img_name = play_data.optString("img_thum");
				
			}		
		} catch(Exception e){
			ApiErrorDialog.CreateDialog(1011);
		}


	System.gc();		
	}
}
