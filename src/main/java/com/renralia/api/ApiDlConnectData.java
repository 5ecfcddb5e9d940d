/*
 * Holds the server result-code strings, check-flag values and the endpoint URL strings that the
 * connection code reads. Every URL field is a public static with no initializer, so each is null
 * until some code assigns it. ApiDlForceUpdate reads url_appli_check_version, ApiDlGetAgreement
 * reads the two policy URLs, and ApiCreateWiget.returnMailChechFlagUri builds on url_mail_address.
 */
package com.renralia.api;

/**
 * サーバー接続クラス<br/>
 * JSON形式<br/>
 * 
 */
public class ApiDlConnectData {

	/** 結果コード「クリア」 */
	public static final String CODE_SCENARIO_CLEAR = "CLEAR";
	/** 結果コード「チケットシナリオ」 */
	public static final String CODE_SCENARIO_TICKET = "TICKET_U";
	/** 結果コード「チケットシナリオID」 */
	public static final String CODE_SCENARIO_TICKET_ID = "99999999";
	/** 結果コード「エラーシナリオ」 */
	public static final String CODE_ERROR_SCENARIO = "NOT_FOUND";
	/** 結果コード「エラーチケットシナリオ」 */
	public static final String CODE_ERROR_TICKET = "TICKET_E";
	/** プレイ制限「OFF」 */
	public static final String CODE_PLAY_LIMIT_OFF = "1";
	/** ユーザー会員コード */
	public static final int CODE_IS_USER_MEMBER = 1;
	/** シナリオID「無し」 */
	public static final String PREFERENCE_NO_SCENARIO_ID = "0";

	/** チェック用フラグ値 */
	public static final int APPFLAG_VALUE = 1;
	/**
	 * APPFLAG_VALUE, WVFLAG_VALUE and SETFLAG_VALUE all share the value 1.
	 */
	public static final int WVFLAG_VALUE = 1;
	public static final int SETFLAG_VALUE = 1;

	/**
	 * 0：接続先
	 */
	public static final int FST_HIERARCHY_TARGET = 0;
	/**
	 * 0：接続先の確認状態
	 */
	public static final int FST_HIERARCHY_POS = 0;
 
	/**
	 * 1：接続先の確認状態
	 */
	public static final int SND_HIERARCHY_POS = 1;
	
	/** 接続先URL */
	public static String url_view_maintenance;
	/**
	 * Endpoint ApiDlForceUpdate posts apl_ver to; like every URL here it is mutable, so
	 * reassigning it redirects all later requests.
	 */
	public static String url_appli_check_version;
	public static String url_appli_check_maintenance;
	public static String url_appli_ios_review_check;
	public static String url_appli_reg_device_ex;
	public static String url_identify_device;
	public static String url_appli_save_lead;
	public static String url_play_check;
	public static String url_play_check_web;
	public static String url_user_check;
	public static String url_buy_check;
	public static String url_login_top;
	public static String url_help;
	public static String url_news;
	public static String url_edit_account;
	public static String url_setting_top;
	public static String url_inquire;
	public static String url_question_top;
	public static String url_question_account;
	public static String url_policy_view_privacy;
	public static String url_policy_view_license;
	public static String url_rule_preca;

	/**
	 * ApiDlGetAgreement.checkPolicyAgreement posts dlap_uid here and reads the agreement flag from
	 * the reply.
	 */
	public static String url_policy_check_agreement;
	
	/**
	 * ApiDlGetAgreement.regPolicyAgreement posts dlap_uid here; its reply is discarded by
	 * policyAgreementReg.
	 */
	public static String url_policy_reg_agreement;
	
	public static String url_chapter;

	/** スクリプトダウンロード */
	public static String url_script_dl;
	/** 画像ダウンロード */
	public static String url_image_dl;
	/** エラーログ送信 */
	public static String url_transfer_error_log;

	public static String url_get_scenario;

	public static String url_substory_scenario;

	public static String url_get_genre;

	public static String url_scene_extra;

	public static String url_album;

	public static String url_story_expression;

	public static String url_story_list;

	public static String url_adv;

	public static String url_request_params;

	/** データ取得 */
	public static String url_get_data;

	/** アイテムリスト取得 */
	public static String url_get_item_list;

	/** リスト取得 */
	public static String url_get_list;

	/** 状態取得 */
	public static String url_get_status;

	/** 状態設定 */
	public static String url_set_status;

	public static String url_push_open_result;

	/** ユーザーID取得API */
	public static String url_get_userId;

	public static String url_get_user_payment;

	public static String url_user_invite;

	public static String url_download_list;

	public static String url_get_scenario_extra;
	
	public static String url_genre_list_data;

	/** 購入確認 GooglePlay 開始 */
	public static String url_comfirm_ggl_receipt_start;

	/** 購入確認 GooglePlay 終了 */
	public static String url_comfirm_ggl_receipt_finish;

	public static String url_get_story_list;

	/** 先行シナリオチケット リスト取得 URL */
	public static String url_ahead_ticket_list;
	
	/** 先行シナリオチケット 使用 URL */
	public static String url_ahead_ticket_use;
	
	/** 先行シナリオチケット 完了 URL */
	public static String url_ahead_ticket_complete;

	// ==================================================================================
	// = ストアアカウントデータ
	// ==================================================================================

	/** メールアドレス入力画面URL */
	public static String url_regist_entry_mail_input;
	/** ストアアカウントアドレス確認URL */
	public static String url_mail_check;
	/** ストアアカウントアドレス登録URL */
	public static String url_mail_address;
	public static String url_mailmag_cancel;
	public static String url_play_history;
	public static String url_personal_info;
	/**
	 * Mutable counter-style int starting at 0, not a URL.
	 */
	public static int MailAdress = 0;

	
}
