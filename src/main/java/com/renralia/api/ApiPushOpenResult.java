/*
 * Records that a push notification was opened and reports it to the server once. The reservation
 * id, an open-pattern code and a pending flag are kept in shared preferences so they survive
 * restarts. The pattern code records the app state when the push was opened: active, background,
 * or before setRunningFlag ran. An active open is sent at once. A background open is sent when
 * setRunningFlag(true) follows, and an open from the third state is sent by sendPushInActive after
 * isInActiveSendFlag has armed it. Each send runs on a new thread, and the stored values are
 * cleared only when the server result is 0.
 */
package com.renralia.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiPushOpenResult {
	
	/** 設定保存先ファイル名 */
	public static final String PREFERENCE_NAME = "SETTINGS_KOI-GAME";
	/**
	 * Shared by every post and reset to 0 whenever a post ends, so it counts failed attempts
	 * within a single post.
	 */
	protected static int connectRetryCount = 0;
	
	private static final String KEY_PUSH_OPEN_PATTERN_ID = "FUNC_PUSH_OPEN_PATTERN_ID";
	// プッシュ対象予約ID、open_pattern_id
	private static final String KEY_PUSH_RESERVED_ID = "FUNC_PUSH_RESERVED_ID";
	private static final String KEY_PUSH_SEND_FLAG = "FUNC_PUSH_SEND_FLAG";// プッシュ対象か
	
	/**
	 * Pattern codes stored as open_pattern_id: "1" and "2" come from setRunningFlag(true) and
	 * setRunningFlag(false), and "3" holds until setRunningFlag first runs.
	 */
	private static final String PUSH_OPEN_KEY_ACTIVE   = "1";
	private static final String PUSH_OPEN_KEY_BACK     = "2";
	private static final String PUSH_OPEN_KEY_INACTIVE = "3";
	
	private static String running_flag = PUSH_OPEN_KEY_INACTIVE;
	public static boolean inactive_send_flag = false;
	private static boolean now_send_flag = false;

	/**
	 * プッシュ開封情報を保存し、アクティブ時の開封であればサーバーへ送信する
	 * @param context
	 * @param reserve_id　　予約ID
	 */
	public static void pushOpenResult(final Context context, String reserve_id){
		
		// フラグ保存をしていなければ初期化
		if(!loadPushFlag(context)){
			// With no pending flag stored, any leftover id and pattern are cleared before the new
			// ones are written.
			finish(context);
		}

		// save filed of flag/preference
		savePushReserveId(context, reserve_id);
		// Stores the state at open time; for example, it stores "2" when setRunningFlag(false) was
		// the last call.
		savePushOpenPatternId(context, running_flag);
		savePushFlag(context, true);
		// アクティブ時に開封された場合
		if(PUSH_OPEN_KEY_ACTIVE.equals(loadPushOpenPatternId(context)) && !"".equals(loadPushReserveId(context))){
			//サーバーへ送信
			sendPushResult(context);
		}
	}
	
	
	/**
	 * アプリの実行状態を設定し、バックグラウンドで開封済みであれば送信する
	 * @param flag true：アクティブ false：バックグラウンド
	 */
	public static void setRunningFlag(final Context context, final boolean flag){
		if(flag){
			running_flag = PUSH_OPEN_KEY_ACTIVE;
		}else{
			running_flag = PUSH_OPEN_KEY_BACK;
		}
		
		ApiTraceLog.LogD("ApiPushOpenResult running_flag : " + running_flag);
		
		// == works here because running_flag only ever holds one of the constants; a background
		// open stored earlier is sent as soon as the app becomes active.
		if(running_flag == PUSH_OPEN_KEY_ACTIVE && PUSH_OPEN_KEY_BACK.equals(loadPushOpenPatternId(context)) && !"".equals(loadPushReserveId(context))){
			sendPushResult(context);
		}
	}

	
	/**
	 * プッシュ選択済みフラグから非起動時送信フラグを設定する
	 * @param context
	 */
	public static void isInActiveSendFlag(final Context context){
		// Copies the stored pending flag into inactive_send_flag, which sendPushInActive then uses
		// up once.
		if(loadPushFlag(context)){
			inactive_send_flag = true;
		}else{
			inactive_send_flag = false;
		}
	}

	public static void sendPushInActive(final Context context){
		if(inactive_send_flag && PUSH_OPEN_KEY_INACTIVE.equals(loadPushOpenPatternId(context)) && !"".equals(loadPushReserveId(context))) {
			// Cleared before sending, so a repeat call starts no second send even when the post
			// fails.
			inactive_send_flag = false;
			sendPushResult(context);
		}
	}

	public static void sendPushResult(final Context context){
		
		// now_send_flag stops a second send thread from starting. The thread clears it when it
		// ends, and calls finish only when the server result is 0.
		if(loadPushFlag(context) && !now_send_flag){
			now_send_flag = true;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The blocking HTTP post runs off the caller's thread.
					int returnValue = postSendPushOpenResult(context);
					
					// Any other result, including -1 for no response, keeps the stored values so a
					// later trigger can send again.
					if(returnValue == 0){
						finish(context);
					}
					now_send_flag = false;
				}
			}).start();
		}
	}
	
	private static int postSendPushOpenResult(final Context context){
		int result = -1;
		byte[] getByte = null;
		JSONObject jsonData = new JSONObject();

		try {
			// The id and pattern are read from preferences at send time, not taken from the open
			// call.
			jsonData.put("dlap_uid", ApiGameData.account);
			jsonData.put("reserve_id",loadPushReserveId(context));
			jsonData.put("open_pattern_id",loadPushOpenPatternId(context));
		}
		catch (JSONException e1) {
			return result;
		}
		
		// リトライループ
		while (true) {
			// connectRetryCount is static. Two empty responses (count 0, then 1) end the retries
			// with getByte null, so the result stays -1, and the count starts again at 0.
			if (connectRetryCount < 2) {
				try {
					getByte = ApiConnectMgr.httpPostData(ApiDlConnectData.url_push_open_result, true, 3001, jsonData);
					//無通信
					if (getByte == null) {
						connectRetryCount++;
						continue;
					}
					else {
						//通信に成功したので、カウントをリセット
						connectRetryCount = 0;
					}
				}
				catch (Exception e) {
					//規定回数アタックして、ダメだった場合、リトライアウト
					if (connectRetryCount >= 2) {
						connectRetryCount = 0;
						break;
					}
					// An exception also counts as a failed attempt: two in a row (0 to 1, then 1
					// to 2) end the loop on the next pass with getByte null and a result of -1.
					connectRetryCount++;
					continue;
				}
			}
			//ここにくる PACKETデータの正否
			if(getByte != null) {
				try{
					JSONObject jsonRoot = ApiCreateWiget.returnEncodingCode(getByte);
					// optInt gives 0 when "result" is missing, so a response without that key
					// still counts as success and clears the stored push.
					result = jsonRoot.optInt("result");
				}catch(Exception err){
					// パース出来ない場合
				}
			}
			connectRetryCount = 0;
			break;
		}
		
		return result;
	}
	
	private static void finish(final Context context){
		// 終了時に保存項目削除
		savePushFlag(context, false);
		savePushReserveId(context, "");
		savePushOpenPatternId(context, "");
		
		now_send_flag = false;
	}

	/**
	 * プッシュ選択済みフラグ保存
   	 * @param context, flag
	 */
	private static void savePushFlag(final Context context,final boolean flag) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean(KEY_PUSH_SEND_FLAG, flag);
		// commit applies the change before it returns, so the next load in this process sees it.
		editor.commit();
	}
	
	/**
	 * プッシュ選択済みフラグ読込
	 * @param context
	 * @return
	 */
	private static boolean loadPushFlag(final Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, the same as a push that has finished.
		return settings.getBoolean(KEY_PUSH_SEND_FLAG, false);
	}
	
	/**
	 * プッシュ予約ID保存
	 * @param context, id
	 */
	public static void savePushReserveId(final Context context,final String id) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(KEY_PUSH_RESERVED_ID, id);
		editor.commit();
	}
	
	/**
	 * プッシュ予約ID読込
	 * @param context
	 * @return
	 */
	public static String loadPushReserveId(final Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns "" when nothing is stored; pushOpenResult, setRunningFlag and sendPushInActive
		// check for this before sending.
		return settings.getString(KEY_PUSH_RESERVED_ID, "");
	}
	
	/**
	 * プッシュopen_pattern_id保存
	 * @param context, id
	 */
	public static void savePushOpenPatternId(final Context context,final String id) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString(KEY_PUSH_OPEN_PATTERN_ID, id);
		editor.commit();
	}
	
	/**
	 * プッシュopen_pattern_id読込
	 * @param context
	 * @return
	 */
	public static String loadPushOpenPatternId(final Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return settings.getString(KEY_PUSH_OPEN_PATTERN_ID, "");
	}
	
}
