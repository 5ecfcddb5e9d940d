/*
 * Reports the player's choice answers to the status web API and stores the server's answer about
 * the next scenario in ApiGameData. Both methods turn ApiGameData.select_selected into key/value
 * pairs and send them, one as a GET query string and the other as a JSON POST. Each then retries
 * in a loop governed by connectErrorCount, reconnectFlg and connectErrorFlg, and parses the reply
 * into shared fields. In getNextScenarioId each field has its own try block. In getDlSetStatus a
 * single failure stops all the remaining assignments.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSetStatus
{
	/**
	 * Field indexes passed to ApiConnectMgr.webDataGetString: 0 is the game name, 1 the next
	 * scenario id and 2 the genre id.
	 */
	private static final int SET_STATUS_SCENARIO_NAME_DIV = 0;
	private static final int SET_STATUS_SCENARIO_ID_DIV = 1;
	private static final int SET_STATUS_GENRE_ID_DIV = 2;

	//次シナリオID取得
	public static void getNextScenarioId()
	{
		//レスポンスデータ受信用
		byte [] b = null;
		Hashtable<String, String> params = new Hashtable<String, String>();
		Enumeration<String> enumKey;
		StringBuffer sBuf = new StringBuffer();

		String Key;
		String Value;

		int index;
		int select_temp;

		//Hashtableの準備
		try
		{
			// select_selected is read as (question, answer) pairs. Stopping at length-1 keeps
			// index+1 in bounds; for example, length 6 gives select_temp 5 and visits indexes 0, 2
			// and 4. A trailing element of an odd-length array is never read.
			select_temp = ApiGameData.select_selected.length-1;
			//選択肢の配列数分繰り返し
			for(index=0; index<select_temp; index+=2)
			{
				//次のオブジェクトがデフォルトデータの場合抜ける
				if(ApiGameData.select_selected[index+1] == 0)
				{
					break;
				}
				else
				{
					params.put(Integer.toString(ApiGameData.select_selected[index]), Integer.toString(ApiGameData.select_selected[index+1]));
				}
			}

			enumKey = params.keys();
			//URL形成
			sBuf.append("suid=" + ApiGameData.suid + "&");
			sBuf.append("sc_id=" + ApiGameData.subScriberId + "&");
			sBuf.append("scenario_id=" + ApiGameData.app_name + "&");
			sBuf.append("appflag=1&");

			while(enumKey.hasMoreElements())
			{
				Key = enumKey.nextElement();
				Value = params.get(Key);
				sBuf.append(Key + "=" + Value);
				if(enumKey.hasMoreElements()) sBuf.append("&");
			}
		}
		catch(Exception e)
		{
			//想定外のエラー処理
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(2024);
		}

		// Loops until a non-null reply arrives, connectErrorCount equals MAX_CONNECT_LIMIT, or
		// connectErrorFlg is set after a reconnect. A null reply simply repeats the request.
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount)
		{
			//web-APIから受け取ったデータを格納
			try
			{
				b = ApiConnectMgr.httpGetData(ApiDlConnectData.url_set_status + sBuf.toString(), false, 3024);

				if(b == null)
				{
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			}
			catch(Exception e)
			{
				ApiTraceLog.LogV("getNextScenarioId：Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2024);
					e.printStackTrace();
					break;
				}
				// Clears reconnectFlg and shows the reconnect dialog. It then spins until another
				// thread sets reconnectFlg back to true, because nothing in this loop changes it.
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2047, 3024);
				e.printStackTrace();
				//再接続フラグ待機
				while(false == ApiGameData.reconnectFlg){}
				//接続チェック後の個別処理用フラグ
				if(ApiGameData.connectErrorFlg)
				{
					break;
				}
			}
		}

		// If the loop ended without a reply, b is still null here. Each field below is read in its
		// own try, so a failure shows dialog 2024 and leaves only that ApiGameData field
		// unchanged.
		try
		{
			ApiGameData.game_name = ApiConnectMgr.webDataGetString(b, SET_STATUS_SCENARIO_NAME_DIV);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(2024);
		}

		try
		{
			String nextScenarioId = ApiConnectMgr.webDataGetString(b, SET_STATUS_SCENARIO_ID_DIV);
			// app_name was sent as scenario_id above and is now replaced by the server's next id,
			// so the next call reports the new scenario.
			ApiGameData.app_name = nextScenarioId;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(2024);
		}

		try
		{
			String nextGenreId = ApiConnectMgr.webDataGetString(b, SET_STATUS_GENRE_ID_DIV);
			// An empty genre id keeps the previous genre_id; a non-numeric one throws and shows
			// dialog 2024.
			if(!nextGenreId.equals(""))
			{
				ApiGameData.genre_id = Integer.parseInt(nextGenreId);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(2024);
		}
		System.gc();
	}

	public static void getDlSetStatus()
	{
		//レスポンスデータ受信用
		byte [] b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject JsonChoiceAnswer = new JSONObject();
		JSONObject return_data = new JSONObject();

		int index;

		//選択肢オブジェクトに格納
		for(index=0; index<ApiGameData.select_selected.length-1; index+=2)
		{
			//次のオブジェクトがデフォルトデータの場合抜ける
			if(ApiGameData.select_selected[index+1] == 0)
			{
				break;
			}
			else
			{
				try
				{
					JsonChoiceAnswer.put(Integer.toString(ApiGameData.select_selected[index]), Integer.toString(ApiGameData.select_selected[index+1]));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

		try
		{
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
			Jsondata.put("set_flag", ApiGameData.set_flag);
			Jsondata.put("scenario_id", ApiGameData.app_name);
			Jsondata.put("choice_answer", JsonChoiceAnswer);
		}
		catch(Exception e)
		{
			ApiErrorDialog.CreateDialog(1024);
		}

		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount)
		{
			//web-APIから受け取ったデータを格納
			try
			{
				ApiTraceLog.LogD("b:" + Jsondata);
				// Same retry rules as the GET loop above; the request body is the JSON object
				// built just before.
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_set_status, ApiGameData.ConnectCodeFlg, 3024, Jsondata);

				if(b == null)
				{
					continue;
				}
				ApiGameData.connectErrorCount = 0;
				break;
			}
			catch(Exception e)
			{
				ApiTraceLog.LogV("getDlSetStatus:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount)
				{
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2024);
					e.printStackTrace();
					break;
				}
				ApiGameData.reconnectFlg = false;
				ApiErrorDialog.CreateErrorDialog(2047, 3024);
				e.printStackTrace();
				//再接続フラグ待機
				while(false == ApiGameData.reconnectFlg){}
				//接続チェック後の個別処理用フラグ
				if(ApiGameData.connectErrorFlg)
				{
					break;
				}
			}
		}

		try
		{
			return_data = ApiCreateWiget.returnEncodingCode(b);
			if(null != return_data)
			{
				ApiGameData.next_scenario_id = return_data.optString("scenario_id");
				ApiGameData.scenario_type_id = return_data.optString("m_scenario_type_id");
				// optString returns "" for a missing key, and Integer.parseInt("") throws. A
				// missing numeric field therefore jumps to dialog 1024: later fields stay
				// unassigned while earlier ones keep their new values.
				ApiGameData.gstory_type_id = Integer.parseInt(return_data.optString("m_gstory_type_id"));
				ApiGameData.chara_choice_flag = return_data.optString("root_clear");
				ApiGameData.scenario_clear_flag = return_data.optString("story_clear");
				ApiGameData.story_save_flag = return_data.optString("save_flag");
				ApiGameData.free_limit_flag = return_data.optString("free_limit_flag");
				ApiGameData.next_gstory_type_id = Integer.parseInt(return_data.optString("next_m_gstory_type_id"));
				ApiGameData.next_scenario_type = Integer.parseInt(return_data.optString("next_scenario_type"));
				ApiTraceLog.LogV("ApiGameData.next_scenario:" + ApiGameData.next_scenario_id);

				// After a story clear where both next ids are nonzero, the next ids become
				// current. For example, next_gstory_type_id 4 and next_scenario_type 7 give
				// gstory_type_id 4 and scenario_type_id "7".
				if((ApiGameData.scenario_clear_flag.equals("1"))&&
				   (ApiGameData.next_gstory_type_id != 0)&&
				   (ApiGameData.next_scenario_type != 0))
				{
					ApiGameData.gstory_type_id = ApiGameData.next_gstory_type_id;
					ApiGameData.scenario_type_id = String.valueOf(ApiGameData.next_scenario_type);
					ApiTraceLog.LogV("Clear gstory_type_id:" + ApiGameData.gstory_type_id);
					ApiTraceLog.LogV("Clear scenario_type_id:" + ApiGameData.scenario_type_id);
				}
			}
		}
		catch(Exception e)
		{
			ApiErrorDialog.CreateDialog(1024);
		}
		System.gc();
	}
}
