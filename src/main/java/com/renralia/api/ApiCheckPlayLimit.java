/*
 * Asks the server whether the given scenario may be played, retrying the POST through an error
 * dialog, then copies the returned limit fields into ApiGameData statics. The loop shares
 * ApiGameData.connectErrorCount, reconnectFlg and connectErrorFlg with the dialog code.
 */
package com.renralia.api;

import com.renralia.dialog.ApiErrorDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCheckPlayLimit {

	
	public static void getDlisPlayLimitCheck(String aNextScenario, int error_number){
		
		//  check enable connect to server
		byte [] b = null;
		JSONArray JsonSenddata = new JSONArray();
		JSONObject Jsondata = new JSONObject();
		try{
			Jsondata.put("dlap_uid",ApiGameData.account);
			Jsondata.put("scenario_id",aNextScenario);
			JsonSenddata.put(Jsondata);
		}catch(Exception e){
			// A build failure shows error 1003, but the request is still attempted.
			ApiErrorDialog.CreateDialog(1003);
		}		
		
		// Runs until a response arrives or connectErrorCount reaches 3; a null response without an
		// exception simply posts again.
		while(3 != ApiGameData.connectErrorCount){
			try{				
				ApiTraceLog.LogD("b:" + ApiDlConnectData.url_play_check +"ada="+Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_play_check, ApiGameData.ConnectCodeFlg,  error_number , Jsondata);
				
				if(b != null){
					ApiGameData.connectErrorCount =0;					
					break;
				}
			}catch(Exception e){
				ApiTraceLog.LogV("getDlisPlayLimitCheck：Retry");	
				// At the limit the counter is reset and the fatal 2003 dialog ends the attempt,
				// leaving b null.
				if(3 == ApiGameData.connectErrorCount){
					//check enable connect error 
					ApiTraceLog.LogV("Max Connect Limit...");					
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2003);
					
					e.printStackTrace();
					break;
				}else{
					// Cleared before retry dialog 2047 is shown, then the thread spins until
					// something sets it again; connectErrorFlg then decides between giving up and
					// retrying.
					ApiGameData.reconnectFlg = false;
					//show retry error dialog
					ApiErrorDialog.CreateErrorDialog(2047, error_number);
					e.printStackTrace();
					
					//wait for dialog action
					while(!ApiGameData.reconnectFlg){						
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}			
		}
		try{
			//decode json
			JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
			
			// A null result leaves the previous ApiGameData values untouched.
			if(play_data != null){
				
				// Keys 2 to 4 mirror the numeric suffixes of the response fields; missing fields
				// store empty strings through optString, and missing ints store 0 through optInt.
				ApiGameData.lead_img_path_map.put(2, play_data.optString("lead_img_path_2"));
				ApiGameData.lead_img_path_map.put(3, play_data.optString("lead_img_path_3"));
				ApiGameData.lead_img_path_map.put(4, play_data.optString("lead_img_path_4"));
				
				ApiGameData.lead_img_url_map.put(2, play_data.optString("lead_url_2"));
				ApiGameData.lead_img_url_map.put(3, play_data.optString("lead_url_3"));
				ApiGameData.lead_img_url_map.put(4, play_data.optString("lead_url_4"));
				
				ApiGameData.pop_disp_span = play_data.optInt("pop_disp_span");

				// play limit type
				ApiGameData.limit_type_id = play_data.optInt("limit_type_id");
				
				ApiGameData.limit_str = play_data.optString("limit_str");
				
				// next play time
				ApiGameData.next_play_time_MM = play_data.optString("next_play_time_MM");
				ApiGameData.next_play_time_DD = play_data.optString("next_play_time_DD");
				ApiGameData.next_play_time_hhmm = play_data.optString("next_play_time_hhmm");
				
				ApiGameData.ahead_ticket_count = play_data.optString("ticket_count");
				
			}
			
		} catch (Exception e) {			
			ApiErrorDialog.CreateDialog(1003);
		}		
		System.gc();
	}
}
