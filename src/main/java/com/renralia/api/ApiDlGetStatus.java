/*
 * Sends the player's identity and profile to the server and copies the replies into static fields
 * of ApiGameData. Each method builds a JSONObject payload, posts it through ApiConnectMgr inside
 * the same retry loop, then decodes the reply with ApiCreateWiget.returnEncodingCode and stores
 * selected keys. The loop shares ApiGameData.connectErrorCount, reconnectFlg and connectErrorFlg
 * with other classes. It blocks the calling thread until there is a reply, the give-up at the
 * limit, or the wait on reconnectFlg ends. getUserId sets ApiGameData.account, which getStatus,
 * getNewsTemplate and getUdid send as dlap_uid.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiDlGetStatus {

	/**
	 * ユーザーIDの取得
	 */
	public static void getUserId(String oldUid, String dlapUid){
		byte[] b = null;
		JSONObject json = new JSONObject();
		JSONObject Jsondata = new JSONObject();
					
		// device_id holds the old UID only when one is present and is not "0". A null or "0"
		// oldUid sends an empty string, so the key is always in the payload. Errors from put are
		// swallowed, and the payload goes out with whatever keys were already added.
		try {
			//旧UIDがある場合のみ device_id に設定
			
			if( oldUid != null && !oldUid.equals("0") ){
				Jsondata.put("device_id", oldUid);
			} else{
				Jsondata.put("device_id", "");
			}
			//dlapUid
			Jsondata.put("dlap_uid", dlapUid);
			
		} catch (Exception e) {
		}
		// A non-null reply resets connectErrorCount and leaves the loop. A null reply without an
		// exception posts again at once. In this class, connectErrorCount is only read or reset to
		// 0.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_userId, ApiGameData.ConnectCodeFlg, 20, Jsondata);
				
				if(b != null){
					 ApiGameData.connectErrorCount = 0;
					 break;
				}
					
			} catch(Exception e){
				// At the limit the count is reset and dialog 2017 is shown, and the loop ends with
				// b still null.
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2017);
					e.printStackTrace();
					break;
				} else{
					// Below the limit, reconnectFlg is cleared before the 2047/3017 dialog so the
					// spin below waits until it becomes true again. connectErrorFlg then decides
					// between giving up and posting again.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3017);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					} 	
				}			
			}
		}
		
		try{
				// getJSONObject and getString throw when data00 or any of its three keys is
				// missing. That skips both saves and shows dialog 1017, so the saves run only
				// after all three fields are assigned.
				JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				
				//获得
				if(play_data != null){
					ApiGameData.account = play_data.getJSONObject("data00").getString("dlap_uid");
					ApiGameData.transferMainId = play_data.getJSONObject("data00").getString("main_id");
					ApiGameData.transferSubId = play_data.getJSONObject("data00").getString("sub_id");
					ApiPreferences.saveAplUid();
					ApiTransfer.saveTxtUserId();
				}
	
		} catch(Exception e){ 
			ApiErrorDialog.CreateDialog(1017);
		} finally {
		System.gc();
		}			
	}
	
	/**
	 * データの更新
	 */
	public static void getStatus(){
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject json = new JSONObject();	
		JSONArray bannerTypeIdArray = new JSONArray();
		
		// banner_pattern_type carries every entry of define.LEAD_IMAGE_PATH_ARRAY_PARAM, in the
		// same order.
		for (int i = 0; i < define.LEAD_IMAGE_PATH_ARRAY_PARAM.length; i++) {
			bannerTypeIdArray.put(define.LEAD_IMAGE_PATH_ARRAY_PARAM[i]);
		}
		
		try {
			 // Names are URL-encoded as UTF-8 before they are put, so a first name of "A B" is
			 // sent as "A+B". A failure here shows dialog 1017, and the post still goes ahead with
			 // the keys added so far.
			 String fname = URLEncoder.encode(ApiGameData.first_name, "utf-8");
		 	 String lname = URLEncoder.encode(ApiGameData.last_name, "utf-8");
			
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("push_token", ApiGameData.push_token);
			Jsondata.put("chara_mail_flag", ApiPreferences.loadCharaMailFlagInt());
			Jsondata.put("user_lname",lname);
			Jsondata.put("user_fname",fname);
			Jsondata.put("mail_address",ApiPreferences.loadMailAddress());
			Jsondata.put("mail_address",ApiPreferences.loadMailAddress());
			Jsondata.put("mag_flag",ApiPreferences.loadMailMagagineFlagInt());
			Jsondata.put("banner_pattern_type", bannerTypeIdArray);
			// current_time is epoch milliseconds. last_time comes from
			// ApiPreferences.loadDispPopUpDate.
			Jsondata.put("current_time", System.currentTimeMillis());
			Jsondata.put("last_time", ApiPreferences.loadDispPopUpDate());
			//チュートリアル終了フラグ
			Jsondata.put("tutorial_flag", ApiGameData.tutorialFlg);
			
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1017);
		}
			
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_data, ApiGameData.ConnectCodeFlg, 3017, Jsondata);
				
				if(b != null){
					 ApiGameData.connectErrorCount = 0;
					 break;
				}
					
			} catch(Exception e){
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2017);
					e.printStackTrace();
					break;
				} else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3017);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}			
			}
		}
		
		try{
				// Every read uses optString or optInt, so a missing key stores "" or 0 instead of
				// throwing. This method fills keys 2 to 4 of both lead maps, and ApiDlSaveLead
				// fills key 1.
				JSONObject play_data = ApiCreateWiget.returnEncodingCode(b);
				// 获得
				if(play_data != null){
					
					/* ゲームレコメンド */
					ApiGameData.lead_img_path_map.put(2, play_data.optString("lead_img_path_2"));
					ApiGameData.lead_img_path_map.put(3, play_data.optString("lead_img_path_3"));
					ApiGameData.lead_img_path_map.put(4, play_data.optString("lead_img_path_4"));
					ApiGameData.lead_img_url_map.put(2,  play_data.optString("lead_url_2"));
					ApiGameData.lead_img_url_map.put(3,  play_data.optString("lead_url_3"));
					ApiGameData.lead_img_url_map.put(4,  play_data.optString("lead_url_4"));
					
					/* ポップアップ設定 */
					ApiGameData.pop_disp_span = play_data.optInt("pop_disp_span");
					/* シナリオ最新 */
					ApiGameData.gstory_type_id = play_data.optInt("next_gstory_type_id");
					ApiGameData.last_scenario_name = play_data.optString("last_scenario_name");
					/* インフォメーション */
					ApiGameData.displayUrl = play_data.optString("news_filename");
					ApiGameData.updateInformationFlag = play_data.optInt("news_flag");
					/* インセンティブ */
					ApiGameData.incentiveFlg = play_data.optInt("incentive_flag");					
					/* アップデート情報*/
					ApiGameData.updateDate = play_data.optInt("last_update");
				}
					
			} catch(Exception e){
				ApiErrorDialog.CreateDialog(1017);
			}
			System.gc();
	}
	
	
	/**
	 * ニューステンプレート情報取得
	 */
	public static void getNewsTemplate(){
		// Posts dlap_uid and push_token to url_get_data with the same code 3017 that getStatus
		// uses. The reply is received into b but never decoded.
		byte[] b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("push_token", ApiGameData.push_token);
		} catch (Exception e){
			ApiErrorDialog.CreateDialog(1017);
		}
			
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_data, ApiGameData.ConnectCodeFlg, 3017, Jsondata);
				
				if(b != null){
					 ApiGameData.connectErrorCount = 0;
					 break;
				}
					
			} catch(Exception e){
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2017);
					e.printStackTrace();
					break;
				} else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3017);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}			
			}
		}	
		System.gc();
	}
	
	
	

	/**
	 * UDIDの送信
	 */
	public static void getUdid(){
		JSONObject Jsondata = new JSONObject();
			
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("device_identifier_key", ApiGameData.udid);
		} catch (Exception e){
			// When a put fails, each stack frame is logged before dialog 1017 is shown.
			StackTraceElement[] stackTraceElement = e.getStackTrace();
            
		    for(StackTraceElement traceElement : stackTraceElement) {
		            ApiTraceLog.LogE( "StackTrace = " + traceElement.toString() );
		    }
			ApiErrorDialog.CreateDialog(1017);
		}
			
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount){
			try {
				ApiTraceLog.LogD("b:" + Jsondata);
				// httpPostVoid returns nothing, so any call that returns without throwing counts
				// as success.
				ApiConnectMgr.httpPostVoid(ApiDlConnectData.url_identify_device, ApiGameData.ConnectCodeFlg, null, Jsondata, false);
				ApiGameData.connectErrorCount = 0;
				break;

			} catch(Exception e){
				ApiTraceLog.LogV("getStatus:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2017);
					e.printStackTrace();
					break;
				} else{
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047, 3017);
					e.printStackTrace();
					
					while(!ApiGameData.reconnectFlg){
					}
					
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}	
			}
		}
		// connectErrorCount is reset once more after the loop, so it is 0 whichever way the loop
		// ended.
		ApiGameData.connectErrorCount = 0;
		System.gc();
	}
}
