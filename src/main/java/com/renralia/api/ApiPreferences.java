/*
 * Stores game options, scenario progress, login flags, user ids, purchase flags and assorted UI
 * flags in two private Android SharedPreferences files, moving values to and from static fields of
 * ApiGameData, ApiScriptGameData, ViewDlLogin and MainView. Nearly every save method opens a file,
 * stages puts on an editor and commits; each matching load writes the stored value back into the
 * same static field, using a default when the key is absent. Scenario progress has an order:
 * setPreferencePlayData copies the live script counters into ApiGameData before saveScenarioStatus
 * writes them. Some keys are built per id, from a prefix plus an index or from a format pattern.
 */
package com.renralia.api;

import android.app.Activity;
import android.content.SharedPreferences;

import com.renralia.define.define;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.view.ViewDlLogin;

import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static-only holder; every method needs ApiActivityMgr.getActivity() to return a live Activity,
 * because each call fetches the preferences file from it. Most keys live in the settings file
 * named SETTINGS_ plus the upper-cased content domain; only the scenario save/load methods and
 * loadMidFlag use the separate USER_SCENARIO_STATUS_ file, so clearing one file leaves the other
 * intact.
 */
public class ApiPreferences {

	/*--------------------------------------------------------
	 * 定数
	 *--------------------------------------------------------*/

	// プリファレンスキー

	private static final String PREFERENCE_NAME_SETTING = "SETTINGS_" + define.CONTENTS_DOMAIN.toUpperCase() ;
	/**
	 * Upper-casing the domain makes the file name independent of its case; a domain of abc gives
	 * USER_SCENARIO_STATUS_ABC here and SETTINGS_ABC above.
	 */
	private static final String PREFERENCE_NAME_SCENARIO = "USER_SCENARIO_STATUS_" + define.CONTENTS_DOMAIN.toUpperCase() ;

	private static final String KEY_NAME_VIBRATION = "VIBRATION";
	private static final String KEY_NAME_MSGSPEED = "MSG_SPEED";
	private static final String KEY_NAME_TEXT_LINE_ID = "TEXT_LINE_ID";
	private static final String KEY_NAME_SCENARIO_ID = "SCENARIO_ID";
	private static final String KEY_NAME_SCENARIO_NAME = "SCENARIO_NAME";
	private static final String KEY_NAME_SCENARIO_TEXT_ID = "SCENARIO_TEXT_ID";
	/**
	 * Holds the scenario type for genre 1 only; genres 2 to 4 use their own
	 * SEASON2/SEASON3/SUBSTORY keys further down.
	 */
	private static final String KEY_NAME_SCENARIO_TYPE = "KEY_SCANRIO_TYPE_ID";
	/**
	 * The gstory and genre keys are written into both files: the scenario file by
	 * saveScenarioStatus and the settings file by saveReturnAfterBuyData, so the two copies can
	 * hold different values.
	 */
	private static final String KEY_NAME_GSTORY_ID = "GSTORY_TYPE_ID";
	private static final String KEY_NAME_GENRE_ID = "GENRE_ID";
	private static final String KEY_NAME_GAME_TEXT_ID = "GAME_TEXT_ID";
	private static final String KEY_NAME_DOWNLOAD_SCENARIO_FLAG = "DOWNLOAD_SCENARIO_FLAG";
	private static final String KEY_SCENARIO_MID_FLAG = "SCENARIO_MID";
	private static final String KEY_NAME_CARRIER_ID = "CARRIER_ID";
	/**
	 * Prefix only; saveMovieTime appends the slot number, so slot 2 is stored under MOVIE_TIME_2.
	 */
	private static final String KEY_MOVIE_TIME = "MOVIE_TIME_";
	/**
	 * Prefix only; one key per index of ApiGameData.select_selected, so index 3 is
	 * SELECT_SELECTED_3.
	 */
	private static final String KEY_NAME_SELECT_SELECTED = "SELECT_SELECTED_";

	private static final String KEY_SEASON1_GSTORY_ID = "SEASON1_GSTORY_ID";
	private static final String KEY_SEASON2_GSTORY_ID = "SEASON2_GSTORY_ID";
	private static final String KEY_SEASON3_GSTORY_ID = "SEASON3_GSTORY_ID";
	private static final String KEY_SUBSTORY_GSTORY_ID = "SUBSTORY_GSTORY_ID";
	private static final String KEY_FIRST_DOWNLOAD = "KEY_FIRST_DOWNLOAD";

	private static final String KEY_NAME_FIRST_FLAG = "FIRST_FLAG";
	private static final String KEY_NAME_BROWSER_FLAG = "BROWSER_FLAG";
	private static final String KEY_NAME_DATA_DL_FLAG = "DATA_DL";
	/**
	 * Together with define.PREF_USERID these two keys hold the three id strings written by
	 * saveAplUid.
	 */
	private static final String KEY_UID2 = "USERID_ACTUAL2";
	private static final String KEY_UID3 = "USERID_ACTUAL3";
	private static final String TEMPTICKET_FLAG 		  = "TEMP_TICKETS";

	private static final String KEY_TAP_FLAG = "KEY_TAP";
	private static final String KEY_OLD_VERSION_KEY_DELETE = "KEY_OLD_VERSION_KEY_DELETE";

	/** データ復元フラグ */
	private static final String GAME_DATA_FLAG 		   = "GAME_DATA";// ゲーム本編
	private static final String MENU_DATA_FLAG 		   = "MENU_DATA";// 各メニュー
	private static final String RESUME_FLAG 		   = "RESUME";// 終了フラグ

	/** チュートリアルフラグ・キャラ一覧上部チュートリアルフラグ */
	private static final String TUTORIAL_FLAG 		   = "TUTORIAL";
	private static final String CHARA_CHOICE_TUTO_FLAG = "CHARA_CHOICE_TUTORIAL";

	/** 購入後復元用 */
	private static final String KEY_NAME_FIRST_NAME = "FIRST_NAME";
	private static final String KEY_NAME_LAST_NAME = "LAST_NAME";
	private static final String KEY_SEASON2_LATEST_SCENARIO = "SEASON2_LATEST_SCENARIO";
	private static final String KEY_SEASON2_SCENARIO_TYPE_ID = "KEY_SEASON2_SCENARIO_TYPE_ID";
	private static final String KEY_SEASON3_LATEST_SCENARIO = "SEASON3_LATEST_SCENARIO";
	private static final String KEY_SEASON3_SCENARIO_TYPE_ID = "KEY_SEASON3_SCENARIO_TYPE_ID";
	private static final String KEY_SUBSTORY_LATEST_SCENARIO = "SUBSTORY_LATEST_SCENARIO";
	private static final String KEY_SUBSTORY_SCENARIO_TYPE_ID = "KEY_SUBSTORY_SCENARIO_TYPE_ID";
	private static final String CHARA_SORT_NUMBER = "CHARA_SORT_NUMBER";

	/** 購入しているかのみ保持 */
	private static final String KEY_STORY_BUY_FLAG = "KEY_BUY_FLAG_%d_%d";

	/** 基本操作用 */
	private static final String KEY_MAIL_MAGAGINE_FLAG = "KEY_MAIL_MAGAGINE";
	private static final String KEY_MAIL_ADDRESS       = "KEY_MAIL_ADDRESS";
	private static final String KEY_MAIL_ADDRESS_SKIP_FLAG = "KEY_MAIL_ADDRESS_SKIP_FLAG";
	private static final String POPUP_DISP_DATE = "POP_UPDATE_DATE";

	private static final String KEY_UPDATE_DATE                 = "KEY_UPDATE_DATE";

	/** キャラメール */
	private static final String KEY_CHARA_MAIL_FLAG = "KEY_CHARA_MAIL";


	/** Gストーリタップフラグ */
	private static final String GSTORY_TAP_FLAG = "KEY_GENRE_ID%d";
	/**
	 * Format patterns take one int, so index 3 yields KEY_GENRE_ID3 or KEY_GENRE_SEQUEL_NEW_FLAG3;
	 * KEY_BUY_FLAG_%d_%d takes two, so gstory 5 and variant 1 give KEY_BUY_FLAG_5_1.
	 */
	private static final String GSTORY_SEQUEL_TAP_FLAG = "KEY_GENRE_SEQUEL_NEW_FLAG%d";
	private static final String KEY_NAME_BG_ALPHA_STATE = "KEY_TEXT_BG_ALPHA_STATE";
	
	private static final String KEY_LATEST_SCENARIO = "LATEST_SCENARIO";
	
	
	private static final String END_TAP_COUNT = "KEY_END_TAP_COUNT";
	

	private static final String KEY_COMP_FLAG = "KEY_COMP_FLAG";

	/**
	 * プリファレンスに保存する設定
	 */
	public static void saveSettingPrefer() {
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // commit() writes the staged puts to disk synchronously before returning; its boolean
	    // result is not checked here, so a failed write goes unnoticed by callers.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_NAME_VIBRATION, ApiGameData.op_vibration);
	    // Vibration, message speed and text background alpha are always saved together, matching
	    // the three fields loadSettingPrefer restores.
	    editor.putInt(KEY_NAME_MSGSPEED, ApiGameData.op_msg_speed);
	    editor.putInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * プリファレンスから設定を取得
	 */
	public static void loadSettingPrefer() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
		ApiGameData.op_vibration = settings.getInt(KEY_NAME_VIBRATION, 0);
		// An unsaved message speed loads as 2 and an unsaved vibration setting as 0.
		ApiGameData.op_msg_speed = settings.getInt(KEY_NAME_MSGSPEED, 2);
		// The default is the field's current value, so when the key is missing the in-memory alpha
		// is left as it was instead of being reset.
		ApiGameData.op_text_bg_alpha = settings.getInt(KEY_NAME_BG_ALPHA_STATE, ApiGameData.op_text_bg_alpha);

	}

	/**
	 * プリファレンスに保存する状態
	 * param	auto_save_flag ...自動保存フラグ
	 */
	public static void saveScenarioStatus(boolean auto_save_flag) {
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Activity.MODE_PRIVATE);
	    // Writes go to the scenario file, not the settings file, so removePreferencesData does not
	    // clear this save.
	    SharedPreferences.Editor editor = settings.edit();

	    // Must run before the puts below: it copies the script's current text and line counters
	    // into ApiGameData, otherwise the previous snapshot would be saved.
	    setPreferencePlayData();

	    // Value値の保存
	    editor.putBoolean(KEY_SCENARIO_MID_FLAG, ApiGameData.scenario_mid_flag);
        // These two ids share their key names with the settings file copy written by
        // saveReturnAfterBuyData, but they are stored separately here.
        editor.putInt( KEY_NAME_GSTORY_ID, ApiGameData.gstory_type_id);//Gstory
        editor.putInt( KEY_NAME_GENRE_ID, ApiGameData.genre_id);//Genre
	    editor.putString(KEY_NAME_SCENARIO_NAME, ApiGameData.game_name);	//シナリオ名
	    // The scenario id is held in ApiGameData.app_name and restored to that same field by
	    // loadScenarioStatus.
	    editor.putString(KEY_NAME_SCENARIO_ID, ApiGameData.app_name);

	    // The three saved counters form the resume point: game text id, scenario text id, and the
	    // line within it.
	    editor.putInt(KEY_NAME_GAME_TEXT_ID, ApiGameData.play_game_text_id);
	    editor.putInt(KEY_NAME_SCENARIO_TEXT_ID, ApiGameData.play_scenario_text_id);	// 現在読み込んでいるテキストのID(SPT読み込み時ID)
	    editor.putInt(KEY_NAME_TEXT_LINE_ID, ApiGameData.play_text_line_id);
	    // An auto save skips the choice array, so the choice entries already in the file keep the
	    // values of the last manual save.
	    if (!auto_save_flag) {
	    	for (int i = 0; i < ApiGameData.select_selected.length; i++) {
		    	// One int per choice index; with a 4-entry array this writes SELECT_SELECTED_0 to
		    	// SELECT_SELECTED_3.
		    	editor.putInt(KEY_NAME_SELECT_SELECTED + i, ApiGameData.select_selected[i]);	// セーブ場所までの選択肢選択状態
		    }
	    }

	    // 保存実行
	    editor.commit();
	}

	/**
	 * プリファレンスから状態を取得
	 */
	public static void loadScenarioStatus() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
        // Missing keys load as 0 for the ids and counters, which matches the state
        // initPreferencePlayData sets up for a fresh scenario.
        ApiGameData.gstory_type_id = settings.getInt(KEY_NAME_GSTORY_ID, 0);//Gstory
    	ApiGameData.genre_id = settings.getInt(KEY_NAME_GENRE_ID, 0);//Genre
		ApiGameData.game_name = settings.getString(KEY_NAME_SCENARIO_NAME, ""); 	//シナリオ名
		// Unlike the other strings, a missing scenario id loads as "0" rather than an empty
		// string.
		ApiGameData.app_name = settings.getString(KEY_NAME_SCENARIO_ID, "0");

		ApiGameData.play_game_text_id = settings.getInt(KEY_NAME_GAME_TEXT_ID, 0);
		ApiGameData.play_scenario_text_id = settings.getInt(KEY_NAME_SCENARIO_TEXT_ID, 0);
		ApiGameData.play_text_line_id = settings.getInt(KEY_NAME_TEXT_LINE_ID, 0);
		// Reads as many keys as the current array length, and any index that was never saved comes
		// back as 0.
		for(int i = 0; i < ApiGameData.select_selected.length; i++) {
			ApiGameData.select_selected[i] = settings.getInt(KEY_NAME_SELECT_SELECTED + i, 0);
		}
	}

	/**
	 * Reads only the mid-scenario flag from the scenario file, leaving every other restored field
	 * untouched.
	 */
	public static void loadMidFlag() {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SCENARIO, Activity.MODE_PRIVATE);
        // プリファレンスから値を読み込み
        ApiGameData.scenario_mid_flag = settings.getBoolean(KEY_SCENARIO_MID_FLAG, false);
	}

	// ダウンロードシナリオリストフラグ保存
	public static void saveDownloadScenarioFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // The download scenario flag and its loader log the value on each save and load under the
	    // same key name.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, ApiGameData.download_scenario_flag);
	    ApiTraceLog.LogV("SAVE:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = \u3010" + ApiGameData.download_scenario_flag + "\u3011");

	    // 保存実行
	    editor.commit();
	}

	// ダウンロードシナリオリストフラグ
	public static void loadDownloadScenarioFlag() {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
        // プリファレンスから値を読み込み
	    ApiGameData.download_scenario_flag = settings.getInt(KEY_NAME_DOWNLOAD_SCENARIO_FLAG, 0);
	    // An unsaved flag loads as 0.
	    ApiTraceLog.LogV("LOAD:" + KEY_NAME_DOWNLOAD_SCENARIO_FLAG + " = \u3010" + ApiGameData.download_scenario_flag + "\u3011");
	}

	// キャリアID保存
	public static void saveCarrierId() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // Stores the carrier id from ApiGameData; loadCarrierId restores it with a default of 0.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_NAME_CARRIER_ID, ApiGameData.carrier_id);

	    // 保存実行
	    editor.commit();
	}

	// キャリアID取得
	public static void loadCarrierId() {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
        // プリファレンスから値を読み込み
	    ApiGameData.carrier_id = settings.getInt(KEY_NAME_CARRIER_ID, 0);
	}

	/**
	 * プリファレンスデータの初期化
	 */
	public static void initPreferencePlayData(int gstory_type_id, String scenario_name, String scenario_id) {
		// Resets the script counters first so that the three play_*_id copies below pick up zeros
		// rather than the previous scenario's position.
		ApiScriptGameData.sptGameTextNo = 0;			// ゲーム進行TEXTNO（ゲームセーブ箇所初期化）
		ApiScriptGameData.sptScnarioTextNo = 0;			// ゲーム進行TEXTNO（シナリオセーブ箇所・選択肢表示箇所初期化）
		ApiScriptGameData.sptTextLine = 0;				// テキスト読み込み数（セーブ箇所）

	    // Only updates memory; nothing reaches the file until saveScenarioStatus is called.
	    ApiGameData.gstory_type_id 			= gstory_type_id;
		ApiGameData.game_name			 	= scenario_name;	//シナリオ名
		ApiGameData.app_name 				= scenario_id;

		// Mirrors setPreferencePlayData, and after the resets above all three values are 0.
		ApiGameData.play_game_text_id 		= ApiScriptGameData.sptGameTextNo;
		ApiGameData.play_scenario_text_id 	= ApiScriptGameData.sptScnarioTextNo;
		ApiGameData.play_text_line_id 		= ApiScriptGameData.sptTextLine;

		// Clears the choice array two entries per pass, writing indexes i and i+1 to 0 on each
		// step.
		for (int i = 0; i < ApiGameData.select_selected.length; i = i + 2) {
	    	ApiGameData.select_selected[i] 	  = 0;
	    	ApiGameData.select_selected[i+1]  = 0;
	    }
	}

	/**
	 * プレイデータを保存をするためにゲーム中にデータを退避メモリにセット
	 */
	public static void setPreferencePlayData() {

	    // Snapshot of the running script position taken so that a following save records where
	    // play currently stands.
	    ApiGameData.play_game_text_id 		= ApiScriptGameData.sptGameTextNo;
	    ApiGameData.play_scenario_text_id 	= ApiScriptGameData.sptScnarioTextNo;
	    ApiGameData.play_text_line_id 		= ApiScriptGameData.sptTextLine;
	}

	/**
	 * ログイン関連保存
	 */
	public static void saveLoginFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // The three login flags are saved and loaded as a group between ViewDlLogin statics and
	    // the settings file.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putBoolean(KEY_NAME_FIRST_FLAG, ViewDlLogin.isfirstFlg);
	    // loadLoginFlag reads each of these as false when the key is missing.
	    editor.putBoolean(KEY_NAME_BROWSER_FLAG, ViewDlLogin.isBrowserStartFlg);
	    editor.putBoolean(KEY_NAME_DATA_DL_FLAG, ViewDlLogin.isDataDLFlg);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * ログイン関連読み込み
	 */
	public static void loadLoginFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        ViewDlLogin.isfirstFlg = settings.getBoolean(KEY_NAME_FIRST_FLAG, false);
        // Overwrites the ViewDlLogin statics directly, so callers see the stored values as soon as
        // this returns.
        ViewDlLogin.isBrowserStartFlg = settings.getBoolean(KEY_NAME_BROWSER_FLAG, false);
        ViewDlLogin.isDataDLFlg = settings.getBoolean(KEY_NAME_DATA_DL_FLAG, false);
	}
	/**
	 * プリファレンスにアプリuid保存
	 *
	 * @return
	 * void
	 */
	public static void saveAplUid() {
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // Each of the three ids is passed through ApiConnectMgr.pass before being stored;
	    // loadAplUid runs the stored strings through ApiConnectMgr.decode and reads the bytes as
	    // SJIS.
	    SharedPreferences.Editor editor = settings.edit();
		// account goes under define.PREF_USERID, transferMainId under KEY_UID2 and transferSubId
		// under KEY_UID3.
		String dlap  = ApiConnectMgr.pass(ApiGameData.account);
		String main = ApiConnectMgr.pass(ApiGameData.transferMainId);
		String sub   = ApiConnectMgr.pass(ApiGameData.transferSubId);
		// Value値の保存
		editor.putString(define.PREF_USERID, dlap);
		// The main and sub ids are stored even when empty, which makes loadAplUid skip restoring
		// them.
		editor.putString(KEY_UID2, main);
		editor.putString(KEY_UID3, sub);

		// Logs only the key names, never the stored values.
		ApiTraceLog.LogD("[" + define.PREF_USERID + "] save uid");
		ApiTraceLog.LogD("[" + KEY_UID2 + "] save main");
		ApiTraceLog.LogD("[" + KEY_UID3 + "] save sub");

		// 保存実行
		editor.commit();
	}

	/**
	 * プリファレンスにアプリuid読込
	 *
	 */
	public static void loadAplUid() {
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // This editor is committed only in the branch below where the user id is rewritten;
	    // otherwise loading writes nothing.
	    SharedPreferences.Editor editor = settings.edit();
	    // Missing keys come back as an empty string, so an absent id and an empty one take the
	    // same path below.
	    String dlap = settings.getString(define.PREF_USERID, "");
		String main = settings.getString(KEY_UID2, "");
		String sub = settings.getString(KEY_UID3, "");
		// Holds the decoded account; it stays empty if decoding throws.
		String resuDlap = "";
		// 存在しなかった場合""で返ってくる。

		// uidを読み込めた場合
		if (dlap != null && dlap.length() > 0) {

			//dlapはあるけれどmainとsubがない場合は暗号化して保存
			if (dlap.length() > 0 && (main == null || main.length() <= 0 || sub == null || sub.length() <= 0)) {
				// Runs when a user id exists but main or sub is empty: the stored id is passed
				// through ApiConnectMgr.pass, written back, and the new string is the one decoded
				// next.
				dlap  = ApiConnectMgr.pass(dlap);
				editor.putString(define.PREF_USERID, dlap);
				editor.commit();
			}

			// A failure while decoding or converting is printed and swallowed, so
			// ApiGameData.account keeps whatever value it had before this call.
			try {
				byte [] bDlap = ApiConnectMgr.decode(dlap.getBytes());
				// The bytes are read as SJIS; the same charset is used for the main and sub ids
				// below.
				resuDlap =  new String(bDlap, "SJIS");
				ApiGameData.account = resuDlap;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			//mainとsubのデータがある場合復元
			if (main.length() > 0 && sub.length() > 0) {
				try {
					// Both ids are decoded before either field is assigned, so an exception from
					// the second decode leaves both fields as they were.
					byte [] bMain = ApiConnectMgr.decode(main.getBytes());
					byte [] bSub  = ApiConnectMgr.decode(sub.getBytes());

					ApiGameData.transferMainId = new String(bMain, "SJIS");
					ApiGameData.transferSubId  = new String(bSub, "SJIS");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 正規表現のPattern生成
			Pattern p = Pattern.compile("\\D");
			// The pattern matches any single non-digit character, so find() is true for an id
			// containing a letter or symbol and false for an all-digit value such as 12345.
			Matcher m = p.matcher(dlap);
		    // 見つかる場合 (find)
		    if(m.find()){

		    	// 数字以外を含む場合は復号を試みる（結果は使用しない）
			    try {
					// Any exception from this extra decode is only printed and does not change
					// account, main or sub.
					byte [] b = ApiConnectMgr.decode(dlap.getBytes());
					new String(b,"SJIS");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }

			// Logs the key names whenever a stored user id was found, whether or not decoding
			// succeeded.
			ApiTraceLog.LogD("[" + define.PREF_USERID + "] load uid");
			ApiTraceLog.LogD("[" + KEY_UID2 + "] load main");
			ApiTraceLog.LogD("[" + KEY_UID3 + "] load sub");

		// 存在しなかった場合
		}else{
			// With no stored user id, the account is reset to empty and the transfer ids are left
			// unchanged.
			ApiGameData.account = "";
		}
	}
	
	
	
	/**
	 * タップフラグ保存
	 */
	public static void saveTapFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // loadTapFlag uses the current tap_flag as its default, so a missing key leaves the
	    // in-memory value unchanged.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_TAP_FLAG, ApiGameData.tap_flag);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * タップフラグ読み込み
	 */
	public static void loadTapFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        ApiGameData.tap_flag = settings.getInt(KEY_TAP_FLAG, ApiGameData.tap_flag);
	}

	/**
	 * 動画の再生位置(ms)保存。slotは動画の番号（ViewDlVideoView.OPENING）
	 */
	public static void saveMovieTime(int slot, int time) {
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Each slot gets its own key, so positions for different movies do not overwrite one
	    // another.
	    editor.putInt(KEY_MOVIE_TIME + slot, time);
	    editor.commit();
	}

	/**
	 * ダウンロードしたデータのバージョン保存
	 */
	public static void savedlDataVer(String key, int ver) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // The key comes from the caller and shares the settings file with every fixed key here, so
	    // a caller key equal to one of them would overwrite that entry; loaddlDataVer returns 0
	    // for a key never saved.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(key, ver);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * ダウンロードしたデータのバージョン読み込み
	 */
	public static int loaddlDataVer(String key) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        int tmp	=	settings.getInt(key, 0);

        // 読み込み値をリターン
		return tmp;
	}

	/**
	 * キャッシュしないデータの復帰用
	 */
	public static void saveGameMenuData() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // Saves the MainView mode pair and resume flag so loadGameMenuData can return to the same
	    // screen state.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(GAME_DATA_FLAG, MainView.gameMode);
	    // On load, missing modes come back as 0 and the resume flag as false.
	    editor.putInt(MENU_DATA_FLAG, MainView.menuMode);
	    // Kept as a boolean key, unlike the two int mode keys above it.
	    editor.putBoolean(RESUME_FLAG, MainView.resumeFlag);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * キャッシュしないデータの復帰用
	 */
	public static void loadGameMenuData() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // プリファレンスから値を読み込み
	    MainView.gameMode		  = settings.getInt(GAME_DATA_FLAG , 0);
	    // Writes straight into MainView statics, replacing any mode already set in memory.
	    MainView.menuMode		  = settings.getInt(MENU_DATA_FLAG , 0);
	    MainView.resumeFlag		  = settings.getBoolean(RESUME_FLAG , false);
	}

	/**
	 * チュートリアルフラグデータの保存
	 */
	public static void saveTutorialFlg() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // loadTutorialFlg returns 1 when this key has never been saved, so 1 is the state before
	    // any save.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(TUTORIAL_FLAG, ApiGameData.tutorialFlg);

	    // 保存実行
	    editor.commit();
	}
	/**
	 * チュートリアルフラグデータの読み込み
	 */
	public static void loadTutorialFlg() {

	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // プリファレンスから値を読み込み
	    ApiGameData.tutorialFlg   = settings.getInt(ApiPreferences.TUTORIAL_FLAG , 1);
	}

	/**
	 * Stores ApiGameData.ahead_ticket_count as a string under TEMP_TICKETS.
	 */
	public static void saveTempTickets() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // A string value, so loadTempTicktes must read it with getString.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putString(TEMPTICKET_FLAG, ApiGameData.ahead_ticket_count);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Reads the TEMP_TICKETS key into ApiGameData.temp_tickets, a different field from the
	 * ahead_ticket_count that saveTempTickets stores, with "0" as the default.
	 */
	public static void loadTempTicktes() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // プリファレンスから値を読み込み
	    ApiGameData.temp_tickets   =  settings.getString(TEMPTICKET_FLAG , "0");

	}

	/**
	 * Restores the player's last and first name from the settings file into ApiGameData.
	 */
	public static void loadPlayName() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // Missing names load as empty strings.
	    ApiGameData.last_name = settings.getString(ApiPreferences.KEY_NAME_LAST_NAME, "");
	    ApiGameData.first_name = settings.getString(ApiPreferences.KEY_NAME_FIRST_NAME, "");
	}

	/**
	 * Writes both name fields in one commit so the pair stays consistent.
	 */
	public static void savePlayName() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // Null names in ApiGameData would be stored as given; no check is made here.
	    SharedPreferences.Editor editor = settings.edit();


	    // プリファレンスに保存
	    editor.putString(KEY_NAME_LAST_NAME, ApiGameData.last_name);
	    // The keys match those used by loadPlayName.
	    editor.putString(KEY_NAME_FIRST_NAME, ApiGameData.first_name);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Saves the next scenario per genre, using one key set for each of genres 1 to 4; the stored
	 * gstory id is read from ApiGameData.gstory_type_id, and the scenario type from
	 * ApiGameData.scenario_type_id.
	 */
	public static void saveLatestScenario (String next_scenario, int gstory_type_id, int genre_id) {

		//SharedPreferencesを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		// For a genre_id outside 1 to 4 no put is staged, so the commit below writes nothing.
		SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
		switch(genre_id) {
			// Genre 1 uses the unprefixed LATEST_SCENARIO and scenario type keys plus the SEASON1
			// gstory key.
			case 1:
			    editor.putString(KEY_LATEST_SCENARIO, next_scenario);
			    editor.putString(KEY_NAME_SCENARIO_TYPE, ApiGameData.scenario_type_id);
			    editor.putInt(KEY_SEASON1_GSTORY_ID, ApiGameData.gstory_type_id);
			    break;

			// Genres 2 and 3 use their SEASON2 or SEASON3 key sets.
			case 2:
			    editor.putString(KEY_SEASON2_LATEST_SCENARIO, next_scenario);
			    editor.putString(KEY_SEASON2_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			    editor.putInt(KEY_SEASON2_GSTORY_ID, ApiGameData.gstory_type_id);
			    break;

			case 3:
			    editor.putString(KEY_SEASON3_LATEST_SCENARIO, next_scenario);
			    editor.putString( KEY_SEASON3_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			    editor.putInt(KEY_SEASON3_GSTORY_ID, ApiGameData.gstory_type_id);
			    break;

			// Genre 4 uses the SUBSTORY key set.
			case 4:
			    editor.putString(KEY_SUBSTORY_LATEST_SCENARIO, next_scenario);
			    editor.putString( KEY_SUBSTORY_SCENARIO_TYPE_ID, ApiGameData.scenario_type_id);
			    editor.putInt(KEY_SUBSTORY_GSTORY_ID, ApiGameData.gstory_type_id);
			    break;
		}

	    // 保存実行
	    editor.commit();

	}

	/**
	 * Restores app_name, scenario_type_id and gstory_type_id from the key set that
	 * saveLatestScenario used for the same genre.
	 */
	public static void loadLatestScenario (int genre_id) {

		//SharedPreferencesを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // プリファレンスから値を読み込み
		switch(genre_id) {
			// Missing strings load as empty and the gstory id as 0; for a genre outside 1 to 4 all
			// three fields stay unchanged.
			case 1:
				ApiGameData.app_name = settings.getString(KEY_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_NAME_SCENARIO_TYPE, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON1_GSTORY_ID, 0);
				break;

			case 2:
				ApiGameData.app_name = settings.getString(KEY_SEASON2_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_SEASON2_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt(KEY_SEASON2_GSTORY_ID, 0);
				break;

			case 3:
				ApiGameData.app_name = settings.getString(KEY_SEASON3_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString( KEY_SEASON3_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt( KEY_SEASON3_GSTORY_ID, 0);
				break;

			case 4:
				ApiGameData.app_name = settings.getString( KEY_SUBSTORY_LATEST_SCENARIO, "");
				ApiGameData.scenario_type_id = settings.getString(KEY_SUBSTORY_SCENARIO_TYPE_ID, "");
				ApiGameData.gstory_type_id = settings.getInt( KEY_SUBSTORY_GSTORY_ID, 0);
				break;
		}
	}
	
	/**
	 * Removes one key from the settings file only; a key absent from the file is simply ignored.
	 */
	public static void removePreferenceData(String key) {
		//SharedPreferencesを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Any key name can be removed here, including those built by the format patterns or by
		// callers of savedlDataVer.
		editor.remove(key);
		
		// 保存実行
	    editor.commit();
	}
	
	/**
	 * Returns the keys present in the settings file at the moment of the call; scenario file keys
	 * are not included.
	 */
	public static Set<String> getAllPreferenceKeys() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    	    
	    // getAll() returns a snapshot map of every entry, and only its key set is passed back.
	    return settings.getAll().keySet();
	}	

	/**
	 * プリファレンスをクリアする
	 */
	public static void removePreferencesData() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // Empties the settings file, including user ids, flags and purchase records; the scenario
	    // file keeps its contents.
	    SharedPreferences.Editor editor = settings.edit();

	    // clear() drops all entries in the commit, before any puts staged on the same editor would
	    // apply.
	    editor.clear().commit();
	}

	/**
	 * A purchase record that was never saved reads as false, that is, not bought.
	 */
	public static boolean loadStoryBuyData(int gStoryTypeId, int mainOrAnother) {

		//SharedPreferencesを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // プリファレンスから値を読み込み
		return settings.getBoolean(String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother), false);

	}

	/**
	 * Each gstory id and variant pair has its own boolean key, so saving one does not affect the
	 * others.
	 */
	public static void saveStoryBuyData(int gStoryTypeId, int mainOrAnother, boolean buyFlag) {
		// SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putBoolean(String.format(KEY_STORY_BUY_FLAG, gStoryTypeId, mainOrAnother), buyFlag);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Restores the gstory, genre and sort number saved before a purchase, each defaulting to 0.
	 */
	public static void loadReturnAfterBuyData() {

	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        ApiGameData.gstory_type_id = settings.getInt(ApiPreferences.KEY_NAME_GSTORY_ID, 0);//Gstory
    	// Reads the settings file copy of the genre id, not the one in the scenario file.
    	ApiGameData.genre_id = settings.getInt(ApiPreferences.KEY_NAME_GENRE_ID, 0);//Genre
		ApiGameData.sort_number = settings.getInt(ApiPreferences.CHARA_SORT_NUMBER, 0);
	}

	/**
	 * Writes the three values in one commit so loadReturnAfterBuyData reads a matching set.
	 */
	public static void saveReturnAfterBuyData(int gStoryTypeId, int genreId, int sortNumber) {

		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
        editor.putInt(KEY_NAME_GSTORY_ID, gStoryTypeId);//Gstory
        editor.putInt(KEY_NAME_GENRE_ID, genreId);//Genre
		editor.putInt(ApiPreferences.CHARA_SORT_NUMBER, sortNumber);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Defaults to true, so a user who never changed the setting reads as subscribed.
	 */
	public static boolean loadMailMagagineFlag() {

		boolean flag;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        flag = settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);

		return flag;
	}

	/**
	 * Same read as loadMailMagagineFlag, mapped to 1 for true and 0 for false; a missing key gives
	 * 1.
	 */
	public static int loadMailMagagineFlagInt() {

		int flag;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        boolean bflag = settings.getBoolean(KEY_MAIL_MAGAGINE_FLAG, true);
        // The int form is produced here from the stored boolean, which stays the only stored form.
        if(bflag){
        	flag = 1;
        }else{
        	flag = 0;
        }

		return flag;
	}

	/**
	 * The single writer for the flag that both mail magazine loaders read.
	 */
	public static void saveMailMagagineFlag(boolean flag) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // プリファレンスに保存
	    editor.putBoolean(KEY_MAIL_MAGAGINE_FLAG, flag);

	    // 保存実行
	    editor.commit();
	}


	/**
	 * Returns an empty string when no address was saved.
	 */
	public static String loadMailAddress() {

		String mailAddress;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        mailAddress = settings.getString(KEY_MAIL_ADDRESS, "");

		return mailAddress;
	}

	/**
	 * Stores the address as given, without checking its format.
	 */
	public static void saveMailAddress(String mailAddress) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // プリファレンスに保存
	    editor.putString(KEY_MAIL_ADDRESS, mailAddress);

	    // 保存実行
	    editor.commit();
	}


	/**
	 * Defaults to true when never saved.
	 */
	public static boolean loadMailAddressSkipFlag() {

		boolean flag;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        flag = settings.getBoolean(KEY_MAIL_ADDRESS_SKIP_FLAG, true);

		return flag;
	}

	/**
	 * Overwrites the skip flag that loadMailAddressSkipFlag reads.
	 */
	public static void saveMailAddressSkipFlag(boolean value) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // プリファレンスに保存
	    editor.putBoolean(KEY_MAIL_ADDRESS_SKIP_FLAG, value);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Defaults to true when never saved.
	 */
	public static boolean loadCharaMailFlag() {

		boolean flag;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        flag = settings.getBoolean(KEY_CHARA_MAIL_FLAG, true);

		return flag;
	}

	/**
	 * Maps the stored boolean to 1 or 0, with a missing key giving 1.
	 */
	public static int loadCharaMailFlagInt() {

		int flag;
	    //SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

        // プリファレンスから値を読み込み
        boolean bflag = settings.getBoolean(KEY_CHARA_MAIL_FLAG, true);
        if(bflag){
        	flag = 1;
        }else{
        	flag = 0;
        }
		return flag;
	}

	/**
	 * The single writer for the flag both character mail loaders read.
	 */
	public static void saveCharaMailFlag(boolean flag) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // プリファレンスに保存
	    editor.putBoolean(KEY_CHARA_MAIL_FLAG, flag);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * Returns -1 when no update date was ever saved, so callers can tell that apart from any
	 * stored date.
	 */
	public static int loadUpdateDate() {
		// Opens the settings file and reads in one expression, without holding the
		// SharedPreferences in a local.
		return ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE).getInt(KEY_UPDATE_DATE, -1);
	}

	/**
	 * Stored as an int, and loadUpdateDate reads it back as an int.
	 */
	public static void saveUpdateDate(int updateDate) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // アップデート日時を保存
	    editor.putInt(KEY_UPDATE_DATE, updateDate);

	    // 保存実行
	    editor.commit();
	}

	/**
	 * The caller supplies the value; loadCharaChoiceTutoFlg returns 1 until something is saved.
	 */
	public static void saveCharaChoiceTutoFlg(int flag) {

		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(ApiPreferences.CHARA_CHOICE_TUTO_FLAG, flag);
		// 保存実行
		editor.commit();
	}

	/**
	 * A default of 1 means the character choice tutorial flag starts at 1 on a fresh install.
	 */
	public static int loadCharaChoiceTutoFlg() {

	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);

	    // Read from the settings file, so removePreferencesData resets it to 1.
	    return settings.getInt(ApiPreferences.CHARA_CHOICE_TUTO_FLAG, 1);
	}

	/**
	 * Index i picks both the key and the slot in save_display_gstory_id, so it must be a valid
	 * index of that array.
	 */
	public static void loadGstoryTapFlag(int i) {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
        // プリファレンスから値を読み込み
        String Key = String.format(GSTORY_TAP_FLAG,i);
        // A missing key stores 0 into the array slot.
        ApiGameData.save_display_gstory_id[i] = settings.getInt(Key, 0);
	}

	/**
	 * @brief 	Gストーリフラグの保存
	 * @param	i
	 * void
	 */
	public static void saveGstoryTapFlag(int i, int Gstory) {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    // The key is built from i alone, so the value for one index replaces only that index's
	    // entry.
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
        String Key = String.format(GSTORY_TAP_FLAG,i);
	    // Stores the caller's value as given; loadGstoryTapFlag returns 0 for an index never
	    // saved.
	    editor.putInt(Key, Gstory);
	    // 保存実行
	    editor.commit();
	}
	
	
	/**
	 * @brief	 Gストーリ続編プレビュー再生用フラグ読込み
	 * @param i
	 * @return
	 * int
	 */
	public static int loadGstorySequelTapFlag(int i) {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
        // プリファレンスから値を読み込み
        String Key = String.format(GSTORY_SEQUEL_TAP_FLAG,i);
        // Returns 0 for an index never saved and 1 once saveGstorySequelTapFlag has run for it.
        return settings.getInt(Key, 0);
	}	

	/**
	 * @brief	Gストーリ続編プレビュー再生用フラグ保存
	 * @param i
	 * void
	 */
	public static void saveGstorySequelTapFlag(int i) {
		// SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
        String Key = String.format(GSTORY_SEQUEL_TAP_FLAG,i);
	    // Always stores 1; no method here sets it back except removing the key or clearing the
	    // file.
	    editor.putInt(Key, 1);

	    // 保存実行
	    editor.commit();
	}
	
	/**
	 * Always writes 1; loadCompFlag returns 0 until this has run.
	 */
	public static void saveCompFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_COMP_FLAG, 1);
	    // 保存実行
	    editor.commit();	
	}
		
	/**
	 * Returns 0 until saveCompFlag has run, then 1.
	 */
	public static int loadCompFlag() {
		// SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		return settings.getInt(KEY_COMP_FLAG, 0);
	}	
	
	/**
	 * Always writes 1, so the flag can only move from 0 to 1 through this class.
	 */
	public static void saveFirstDownloadFlag() {
		//SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // Value値の保存
	    editor.putInt(KEY_FIRST_DOWNLOAD, 1);
	    // 保存実行
	    editor.commit();	
	}
		
	/**
	 * Returns 0 before the first save and 1 after.
	 */
	public static int loadFirstDownloadFlag() {
		// SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		return settings.getInt(KEY_FIRST_DOWNLOAD, 0);
	}	

	/**
	 * Overwrites the stored end tap count with the caller's value; no addition is done here.
	 */
	public static void saveEndTapCount(int TapCount) {
		// SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // Value値の保存
	    editor.putInt(END_TAP_COUNT, TapCount);
	    // Logs only the number, not the key name.
	    ApiTraceLog.LogV("SAVE:" + TapCount);
	    
	    // 保存実行	    
	    editor.commit();
	    
	}
	
	/**
	 * Returns 0 when no count was saved.
	 */
	public static int loadEndTapCount () {
	    //SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    
	    return settings.getInt(END_TAP_COUNT, 0);
	}
	
	/**
	 * Always stores true; the only way back to false is removing the key or clearing the file.
	 */
	public static void saveOldVersionKeyDeleteStatus() {
	    // SharedPreferencesを取得
	    SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();

	    // プリファレンスに保存
	    editor.putBoolean(KEY_OLD_VERSION_KEY_DELETE, true);

	    // 保存実行
	    editor.commit();
	}
	
	/**
	 * Returns false until saveOldVersionKeyDeleteStatus has run.
	 */
	public static boolean loadOldVersionKeyDeleteStatus() {
	    // SharedPreferencesを取得
	    SharedPreferences settings  = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
	    
	    // プリファレンスから値を読み込み
	    Boolean status = settings.getBoolean(KEY_OLD_VERSION_KEY_DELETE, false);
	    
	    // The boxed value is unboxed on return; getBoolean always yields the stored value or the
	    // false default, never null.
	    return status.booleanValue();
	}	

	/**
	 * ポップアップ表示日付の読み込み
	 */
	public static long loadDispPopUpDate() {
		
		// Returns 0 when no popup date was saved.
		return ApiActivityMgr.getActivity().getSharedPreferences(ApiPreferences.PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE).getLong(POPUP_DISP_DATE, 0);
	}

	/**
	 * currentDate must not be null, since it is unboxed to a long for putLong and a null would
	 * throw NullPointerException.
	 */
	public static void saveDispPopUpDate(Long currentDate) {
		//SharedPreferencesを取得
		SharedPreferences settings = ApiActivityMgr.getActivity().getSharedPreferences(PREFERENCE_NAME_SETTING, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Stored as a long, and loadDispPopUpDate reads it back with getLong.
		editor.putLong(POPUP_DISP_DATE , currentDate);
		
		// 保存実行
		editor.commit();
	}
}
