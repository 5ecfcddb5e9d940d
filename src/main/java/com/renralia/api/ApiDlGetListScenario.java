/*
 * Fetches genre, scenario, character and story listings from the server and spreads the parsed
 * JSON into this class's static fields and into ApiGameData. Each fetching method sends a request
 * carrying ApiGameData.account through ApiConnectMgr inside the same retry loop, decodes the reply
 * with ApiCreateWiget, and shows error dialog 1005 when parsing fails. State passes between calls
 * through static fields: getDlGenreList keeps play_data_genre for setDlsetButton and
 * setDlGenreData, setDlGenreData sets the ApiGameData.genre_id that later requests send, and
 * getDlStoryList leaves its reply in getdata for setDlStoryData.
 */
package com.renralia.api;

import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//シナリオリスト処理を行うクラス
public class ApiDlGetListScenario {

	//Jsonで取得するデータのKey
	private static final String CONF_DISPLAY_GSTORY = "m_gstory_type_id";

	//ジャンルプロパティ
	private static final String CONF_GENRE_ID = "m_genre_id";
	/**
	 * Genre entry keys; name and m_genre_id fill genre_name and genre_id, while display_flag and
	 * new_flag feed ApiGameData's per-genre arrays and are also read from character entries and by
	 * setDlsetButton.
	 */
	private static final String CONF_NAME_ID = "name";
	private static final String CONF_DISPLAY_FLAG = "display_flag";
	private static final String CONF_DISPLAY_NEW_FLAG = "new_flag";

	//ジャンル毎のサブシナリオ情報
	private static final String CONF_PROLOGUE = "prologue";
	/**
	 * Keys inside each genre's prologue and continue objects; setDlGenreData also reads
	 * gstory_type_id to choose the genre id that later requests send.
	 */
	private static final String CONF_CONTINUE = "continue";
	private static final String CONF_SCENARIO_NAME = "scenario_name";
	private static final String CONF_GSTORY_TYPE_ID = "gstory_type_id";
	private static final String CONF_SCENARIO_ID = "scenario_id";
	
	//キャラクタープロパティ
	private static final String CONF_CHARA_DISPLAY_FLAG = "scenario%02d";
	/**
	 * Per-character keys read by getCharacterDisplayFlag; the character id key has the same text
	 * as CONF_DISPLAY_GSTORY, and its value becomes the key of every per-character map.
	 */
	private static final String CONF_CHARA_ID = "m_gstory_type_id";
	private static final String CONF_CHARA_IMAGE = "chara_story_image_file_name";
	private static final String CONF_BG_IMAGE = "image_file_name";
	private static final String CONF_PAYMENT_FLAG = "payment_flag";
	private static final String CONF_SORT_NUMBER = "sort_number";

	/**
	 * Scratch holder for a decoded reply or one entry of it; the methods that fill it set it back
	 * to null before returning.
	 */
	public static JSONObject play_data;	//JSONObjectを扱う場合に利用する
	/**
	 * Holds the story-list reply from getDlStoryList until setDlStoryData reads one entry and
	 * clears it; getHierarchicalFstList and setDlGenreData also clear it.
	 */
	public static JSONObject getdata;	//JSONObjectを扱う場合に利用する
	public static final String snded_story_name = "story%02d";			//ストーリーキーの書式

	
	//ジャンル一覧のキー名
	public static final String[] snded_genre_name = new String[]{
		"genre00",
	    "genre01",
	    "genre02",
	    "genre03",
	};
	
	public static JSONObject tp_genre_list;	//JSONObjectを扱う場合に利用する
	/**
	 * genre_list array from the last getHierarchicalFstList reply; its length sizes every array
	 * that method allocates.
	 */
	public static JSONArray	 tpa_genre_list;
	
	/**
	 * Set by getHierarchicalSndList, while the next field is filled by getHierarchicalFstList from
	 * the same genre_sub_list key.
	 */
	public static JSONObject tp_genre_sub_list;	//JSONObjectを扱う場合に利用する
	public static JSONObject tpa_genre_sub_list;	//JSONObjectを扱う場合に利用する
	/**
	 * Holds scenario_list from getHierarchicalTrdList, but getCharacterDisplayFlag reuses it as
	 * its loop variable, so after that call it holds the last character entry instead.
	 */
	public static JSONObject tp_scenario_list;	//JSONObjectを扱う場合に利用する
	public static JSONArray	 tpa_scenario_list;
	/**
	 * Parallel arrays on one index: genre_id[i] and genre_name[i] come from genre_list[i], in
	 * reply order.
	 */
	public static JSONObject[] genre_list;
	public static String[] genre_id;
	public static String[] genre_name;

	public static int[] GENRE_DISPLAY_FLAG;
	/**
	 * Both are sized by getDlGenreList to the number of entries under the genre key, and
	 * AppliListStory[i] holds the entry named snded_genre_name[i].
	 */
	public static JSONObject[] AppliListStory;
	
	
	/**
	 * Requests the first level (pos "0"), fills genre_list, genre_id and genre_name, then reads
	 * each genre's prologue and continue scenario into arrays local to this method.
	 */
	public static void getHierarchicalFstList(){
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("pos","0");
			//「dlap_uid」はリクエスト時に使用する
		} catch (Exception e) {
			// A failure while building the request only shows dialog 1005; the request is still
			// sent with whatever fields were put.
			ApiErrorDialog.CreateDialog(1005);
		}
		//接続できるまで再試行する
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				// Request code 3005 goes to the post and to the reconnect dialog below, so both
				// report the same request.
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalFstList：Retry");
				// The limit is checked only after an exception: at the limit the count goes back
				// to 0 so the next request starts fresh, dialog 2005 shows and the loop ends with
				// no data.
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					// Cleared before the dialog appears so that a true left by an earlier retry
					// cannot end the wait below at once.
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					// Spins on the calling thread with no sleep; nothing inside changes the flag,
					// so only code outside this method can end the wait.
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		
		JSONObject[] FstListSubSnded;
		JSONObject[] FstListPra;
		JSONObject[] FstListCon;
		String[] FstListPraName; 
		String[] FstListPraID;
		String[] FstListPraSGSID;
		
		String[] FstListConName; 
		String[] FstListConID;
		String[] FstListConSGSID;
		
		try{
			//returnEncodingCodeにてUTF―8からUnicodeに変換されている
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(null != play_data){
				//ジャンル一覧をJSONから配列として一括で取得する
				tpa_genre_list = play_data.getJSONArray("genre_list");
				
				
				//各要素毎に要素を取り出す
				genre_list = new JSONObject[tpa_genre_list.length()];
				genre_id = new String[tpa_genre_list.length()];
				genre_name = new String[tpa_genre_list.length()];
				
				//第一階層のDataを取っているのみ
				for (int i = 0; i < tpa_genre_list.length(); i++) {
					// getJSONObject throws when an entry is not an object, which ends in dialog
					// 1005; optString gives an empty string for a missing id or name.
					genre_list[i] = tpa_genre_list.getJSONObject(i);
					genre_id[i] = genre_list[i].optString(CONF_GENRE_ID);
					genre_name[i] = genre_list[i].optString(CONF_NAME_ID);
				}

				//第二階層のデータを取る
				tpa_genre_sub_list = play_data.getJSONObject("genre_sub_list");
				FstListSubSnded = new JSONObject[tpa_genre_list.length()];
				
				FstListPra = new JSONObject[tpa_genre_list.length()];
				FstListPraName = new String[tpa_genre_list.length()];
				FstListPraID = new String[tpa_genre_list.length()];
				FstListPraSGSID = new String[tpa_genre_list.length()];
				
				FstListCon = new JSONObject[tpa_genre_list.length()];
				FstListConID = new String[tpa_genre_list.length()];
				FstListConName = new String[tpa_genre_list.length()];
				FstListConSGSID = new String[tpa_genre_list.length()];
				
				// Sub-lists are looked up by the ids gathered above; a genre with no sub-list
				// gives null from optJSONObject, and the following getJSONObject then throws,
				// which also ends in dialog 1005.
				for (int i = 0; i < tpa_genre_list.length(); i++) {
					//ジャンルIDでサブリストを取得する
					FstListSubSnded[i] = tpa_genre_sub_list.optJSONObject(genre_id[i]);
					//ジャンルに対するプロローグのシナリオを取得する
					FstListPra[i] = FstListSubSnded[i].getJSONObject(CONF_PROLOGUE);
					FstListPraName[i] = FstListPra[i].getString(CONF_SCENARIO_NAME);
					FstListPraID[i] = FstListPra[i].getString(CONF_SCENARIO_ID);
					FstListPraSGSID[i] = FstListPra[i].getString(CONF_GSTORY_TYPE_ID);
					
					FstListCon[i] = FstListSubSnded[i].getJSONObject(CONF_CONTINUE);
					FstListConName[i] = FstListCon[i].getString(CONF_SCENARIO_NAME);
					FstListConID[i] = FstListCon[i].getString(CONF_SCENARIO_ID);
					FstListConSGSID[i] = FstListCon[i].getString(CONF_GSTORY_TYPE_ID);
				}
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		finally{
			//各ハッシュをnullとしてアロケーションを解除する。
			play_data = null;
			// Clearing getdata here drops any story list left by getDlStoryList, so setDlStoryData
			// needs a new getDlStoryList after this call.
			getdata = null;
			System.gc();//ガーベージコレクションを通す
		}
	}
	/**
	 * Requests the second level and keeps the genre_sub_list object in tp_genre_sub_list; the
	 * genre sent is ApiGameData.genre_id as set by setDlGenreData.
	 */
	public static void getHierarchicalSndList(String genre_id){
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id",ApiGameData.genre_id);
			//「dlap_uid」はリクエスト時に使用する
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
		}
		//接続できるまで再試行する
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalSndList：Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			//returnEncodingCodeにてUTF―8からUnicodeに変換されている
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(null != play_data){
				//各ジャンル毎の処理
				tp_genre_sub_list = play_data.getJSONObject("genre_sub_list");
				System.gc();
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		finally{
			//各ハッシュをnullとしてアロケーションを解除する。
			play_data = null;
			System.gc();//ガーベージコレクションを通す
		}
	}
	/**
	 * Requests the third level for the given genre id; a reply without scenario_list throws before
	 * the assignment, so tp_scenario_list keeps its earlier value and dialog 1005 shows.
	 */
	public static void getHierarchicalTrdList(String genre_id){
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id",genre_id);
			//「dlap_uid」はリクエスト時に使用する
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
		}
		//接続できるまで再試行する
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_list, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getHierarchicalTrdList：Exception");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			//returnEncodingCodeにてUTF―8からUnicodeに変換されている
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(null != play_data){
				tp_scenario_list = play_data.getJSONObject("scenario_list");
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		finally{
			//各ハッシュをnullとしてアロケーションを解除する。
			play_data = null;
			System.gc();//ガーベージコレクションを通す
		}
	}
	
	/**
	 * Fetches the character entries of one genre and rebuilds ApiGameData's per-character maps
	 * from them.
	 */
	public static void getCharacterDisplayFlag(String genre_id) {
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id",genre_id);
			//「dlap_uid」はリクエスト時に使用する
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
		}
		//接続できるまで再試行する
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				//ジャンル4はエクストラ用のURLを使う
				if(genre_id.equals(String.valueOf(4))){
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario_extra, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				}
				else{
					b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_scenario, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				}
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			//returnEncodingCodeにてUTF―8からUnicodeに変換されている
			play_data = ApiCreateWiget.returnEncodingCode(b);
			if(null != play_data){
				//キャラクター毎の情報を格納するMapを初期化する
				ApiGameData.characterDisplayFlag = new LinkedHashMap<String, String>();
				ApiGameData.characterSortNumber = new LinkedHashMap<String, String>();
				ApiGameData.characterId = new LinkedHashMap<String, String>();
				ApiGameData.characterBgImage = new LinkedHashMap<String, String>();
				ApiGameData.characterIconImage = new LinkedHashMap<String, String>();
				ApiGameData.paymentFlag = new LinkedHashMap<String, String>();
				int i_cnt = 0;
				// The bound is the count of top-level keys and entry i is read from scenario%02d:
				// three keys mean scenario00, scenario01, scenario02, so any gap or extra key
				// makes a lookup throw.
				for (int i = 0;i < play_data.length();i ++) {
					tp_scenario_list = play_data.getJSONObject(String.format(CONF_CHARA_DISPLAY_FLAG,i));
					// Two entries with one character id overwrite each other in the id-keyed maps,
					// while characterId below still records both positions.
					String characterId = tp_scenario_list.getString(CONF_CHARA_ID);
					ApiGameData.characterDisplayFlag.put(characterId,tp_scenario_list.getString(CONF_DISPLAY_FLAG));
					ApiGameData.characterSortNumber.put(characterId,tp_scenario_list.getString(CONF_SORT_NUMBER));
					ApiGameData.characterBgImage.put(characterId,tp_scenario_list.getString(CONF_BG_IMAGE));
					ApiGameData.characterIconImage.put(characterId,tp_scenario_list.getString(CONF_CHARA_IMAGE));
					if(genre_id.equals(String.valueOf(4))){
						// For any other genre paymentFlag stays empty after the rebuild.
						ApiGameData.paymentFlag.put(characterId,tp_scenario_list.getString(CONF_PAYMENT_FLAG));
					}
					// Maps position text to id: the third entry is stored as "2", giving ordered
					// lookup by index.
					ApiGameData.characterId.put(i_cnt + "",characterId);
					i_cnt ++;
				}
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		finally{
			//各ハッシュをnullとしてアロケーションを解除する。
			play_data = null;
			System.gc();//ガーベージコレクションを通す
		}
	}
	
	
	public static final String KEY_GENRE = "genre";
	public static final String KEY_PAYMENT_ID = "item";
	public static final String KEY_ITEM_ID = "item_id";
	
	private static JSONObject play_data_genre;
	private static JSONObject prologue_data;
	
	//ダウンロードリスト取得
	public static void getDlGenreList() {
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject JsonResult = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
		}
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_genre_list_data, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getDlGenreList:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			//文字化けの回避のためにUTF８→Unicodeに変換
			JsonResult = ApiCreateWiget.returnEncodingCode(b);
			if(null != JsonResult){
				//null以外の場合に、長さを利用して可変長を確保する
				play_data_genre = JsonResult.optJSONObject(KEY_GENRE);
				AppliListStory = new JSONObject[play_data_genre.length()];

				GENRE_DISPLAY_FLAG = new int[play_data_genre.length()];
				//ジャンルの表示フラグを取得
				for(int i = 0; i < play_data_genre.length(); i++){
					// Entry i is looked up under snded_genre_name[i], so entries must be named
					// genre00 to genre03 in order; a fifth entry runs past that array and ends in
					// the outer handler.
					AppliListStory[i] = play_data_genre.optJSONObject(snded_genre_name[i]); 
					// Only JSONException is caught per genre, so a bad field shows dialog 1005 and
					// the loop goes on; a missing entry gives null, and that exception leaves for
					// the outer handler.
					try {
						// m_genre_id is 1-based: id 1 writes slot 0 of each ApiGameData genre
						// array, id 4 writes slot 3.
						int cnt_id = AppliListStory[i].getInt(CONF_GENRE_ID);
						ApiGameData.genreDisplayFlag[cnt_id - 1] = AppliListStory[i].getInt(CONF_DISPLAY_FLAG);
						ApiGameData.genreDisplayNewFlag[cnt_id - 1] = AppliListStory[i].getInt(CONF_DISPLAY_NEW_FLAG);
						ApiGameData.gstory_displayid[cnt_id - 1] = AppliListStory[i].getInt(CONF_DISPLAY_GSTORY);
					} catch (JSONException e) {
						ApiErrorDialog.CreateDialog(1005);
					}
				}
				//プロローグの設定を行う処理
				prologue_data = JsonResult.optJSONObject(CONF_PROLOGUE);
				// Prologue entries are keyed "1" to "n" and written at that same index, so slot 0
				// is never written here; optInt and optString give 0 and an empty string for
				// missing fields.
				for(int i = 1; i < prologue_data.length()+1; i++){
					JSONObject tmp_Data = prologue_data.optJSONObject(String.valueOf(i));

					ApiGameData.prologuTypeId[i] = tmp_Data.optInt("type");
					ApiGameData.prologuScenarioId[i] = tmp_Data.optString("id");
					
					ApiTraceLog.LogD("Genre_Prologue" + ApiGameData.prologuTypeId[i]);
					ApiTraceLog.LogD("Genre_Prologue" + ApiGameData.prologuScenarioId[i]);
				}
				prologue_data = null;

				// Absent keys leave null in these ApiGameData fields.
				ApiGameData.paymentIdJsonObject = JsonResult.optJSONObject(KEY_PAYMENT_ID);
				ApiGameData.itemIdJsonObject = JsonResult.optJSONObject(KEY_ITEM_ID);
			}

		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		//データクリーン				
		prologue_data = null;
		System.gc();//ガーベージコレクションを通す
	}
	
	
	//ジャンルの表示フラグを取得する
	//引数：genre = ジャンルのキー名
	//戻り：表示フラグ（取得できない場合は0）
	public static int setDlsetButton(String genre){
		// Only a JSONException falls back to 0; an unknown genre key, or a call before
		// getDlGenreList has filled play_data_genre, throws a NullPointerException out of this
		// method.
		int display_flag = 0;
		try{
			System.gc();//ガーベージコレクションを通す
			JSONObject list_map = play_data_genre.optJSONObject(genre);
			display_flag = list_map.getInt(CONF_DISPLAY_FLAG);
		} catch (JSONException e) {   
			e.printStackTrace();
			System.gc();//ガーベージコレクションを通す
		}
		
		return display_flag;

	}
	
	
	//ジャンルのプロローグからgenre_idを設定する
	//引数：scenario = ジャンルのキー名
	public static void setDlGenreData(String scenario){
		try{
				//jsonによるgenre_idの参照を行う
				JSONObject play_data_ID = play_data_genre.optJSONObject(scenario);
				JSONObject play_data_gem = play_data_ID.optJSONObject("prologue");

				ApiGameData.genre_id = play_data_gem.getInt(CONF_GSTORY_TYPE_ID);
				play_data = null;
				getdata = null;
				System.gc();//ガーベージコレクションを通す
		} catch (JSONException e) {   
			e.printStackTrace();
		} 

	}
	
	/**
	 * Fetches the stories of ApiGameData.genre_id, keeps the whole reply in getdata and fills
	 * display_flag and img_thum_story by position.
	 */
	public static void getDlStoryList() {
		byte []b = null;
		JSONObject Jsondata = new JSONObject();
		JSONObject JsonResult = new JSONObject();
		try {
			Jsondata.put("dlap_uid", ApiGameData.account);
			Jsondata.put("genre_id",ApiGameData.genre_id);
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(1005);
		}
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				ApiTraceLog.LogD("b:" + Jsondata);
				b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_get_story_list, ApiGameData.ConnectCodeFlg , 3005, Jsondata);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getDlStoryList:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			getdata =ApiCreateWiget.returnEncodingCode(b);
		if(null != getdata){
			// Sized to the top-level key count, so keys must run story00, story01 and so on
			// without gaps.
			ApiGameData.display_flag = new String[getdata.length()];
			for(int i = 0; i < getdata.length(); i++){
				// Below 10 the zero is written into the format (3 gives "story03"); from 10 the
				// width-2 format adds no padding (12 gives "story12"). A missing key gives null
				// and the next read throws into the 1005 handler.
				if(i <10){
					 play_data = getdata.optJSONObject(String.format("story0%d", i));
					 ApiGameData.display_flag[i] = play_data.optString("display_flag");
					 ApiGameData.img_thum_story[i] = play_data.optString("img_thum");
				}else{
					 play_data = getdata.optJSONObject(String.format("story%2d", i));
					 //そのシナリオのデータを取得したことになる
					 ApiGameData.display_flag[i] =play_data.optString("display_flag");
					 ApiGameData.img_thum_story[i] = play_data.optString("img_thum");
				}
			}

		}
		}catch(Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		// Only play_data is cleared; getdata stays for setDlStoryData.
		play_data = null;
		System.gc();//ガーベージコレクションを通す
	}
	//ストーリーの情報を設定する
	//引数：tp_Data = ストーリー番号
	public static void setDlStoryData(int tp_Data){
		// Builds the same key as getDlStoryList (7 gives "story07", 15 gives "story15") and clears
		// getdata at the end, so each fetched list serves one call.
		String sNum;
		if(tp_Data <10){
			sNum = String.format("story0%d", tp_Data);
		}else{
			sNum = String.format("story%d", tp_Data);
		}
		play_data = getdata.optJSONObject(sNum);
		ApiGameData.img_thum = play_data.optString("img_thum");	
		ApiGameData.app_name = play_data.optString("scenario_id");	
		ApiGameData.game_name = play_data.optString("scenario_name");
		ApiGameData.sort_number = play_data.optInt("sort_number");
		ApiGameData.img_intro = play_data.optString("img_intro");
		ApiGameData.gstory_type_id = play_data.optInt("gstory_type_id");				
		play_data = null;
		getdata = null;
		System.gc();//ガーベージコレクションを通す
	}

	/**
	 * Sends the account and ApiGameData.genre_id as name=value pairs joined by & directly after
	 * url_get_list in a GET, and stores the last played scenario name and id from the first
	 * element of the returned array.
	 */
	public static void getDlReadLatestStory() {
		byte []b = null;
		JSONObject JsonResult = new JSONObject();
		while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
			try{
				b = ApiConnectMgr.httpGetData(ApiDlConnectData.url_get_list + "dlap_uid"+ "=" + ApiGameData.account + "&" + "genre_id" + "=" + ApiGameData.genre_id, ApiGameData.ConnectCodeFlg , 3005);
				if(null != b){
					//接続成功したのでErrorcountを0に戻す
					ApiGameData.connectErrorCount = 0;
					break;
				}
			}catch (Exception e) {
				ApiTraceLog.LogV("getDlReadLatestStory:Retry");
				if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount){
					//3回以上エラーを起こしたのでもう終了する
					ApiTraceLog.LogV("Max Connect Limit...");
					ApiGameData.connectErrorCount = 0;
					ApiErrorDialog.CreateDialog(2005);
					e.printStackTrace();
					break;
				}else{
					ApiGameData.reconnectFlg = false;
					//再接続の為のRequest Codeを設定
					ApiErrorDialog.CreateErrorDialog( 2047, 3005);
					e.printStackTrace();
					while(false == ApiGameData.reconnectFlg){
						//再接続ダイアログの応答を待つ
					}
					//再接続確認し、通信できていない場合は抜けない
					if(ApiGameData.connectErrorFlg){
						break;
					}
				}
			}
		}
		try{
			JSONArray JsOption = ApiCreateWiget.returnEncodingCodeArrray(b);
			if(null != JsOption){
				// An empty array makes getJSONObject(0) throw, ending in dialog 1005; this local
				// hides the static play_data, which stays untouched.
				JSONObject play_data = JsOption.getJSONObject(0);
				ApiGameData.last_play_scenario_name =  play_data.optString("last_play_scenario_name");
				ApiGameData.last_play_scenario_id = play_data.optString("last_play_scenario_id");
				
			}
				
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1005);
		}
		finally{
			System.gc();//ガーベージコレクションを通す
		}
	}
}
