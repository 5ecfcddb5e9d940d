/*
 * Builds every server endpoint URL for the environment chosen by define.ENVIRONMENT and stores
 * them in static fields of define and ApiDlConnectData. It then resets the initial app data and
 * picks the first screen from the data URI of the launching intent. The single static method must
 * run after define.ENVIRONMENT is set and while ApiPackageMgr can return the AppKoiGame activity,
 * because it reads that activity's intent. A URI equal to "CHARCTOR_SELECT_SKIP" resumes the flow
 * after a purchase. A URI starting with the package name is parsed for view_id and a web
 * parameter, which choose a menu mode and a game mode. Any other URI, including a missing one,
 * takes the normal startup path.
 */
package com.renralia.debug;

import android.net.Uri;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.view.ViewWebSite;

public class DebugChangeActualTest {

	/**
	 * Rebuilds all URLs from scratch on each call, so calling it again after changing
	 * define.ENVIRONMENT points every endpoint at the new environment.
	 */
	public static void setConnectUrl(){
		// ドメイン
		define.URL_DOMAIN = String.format(define.URL_DOMAIN_LIST[define.ENVIRONMENT.getIdx()],
				define.CONTENTS_SUB_DOMAIN, define.CONTENTS_DOMAIN);
		// Uses the same environment index as the domain lists, so the stored user-id key always
		// matches the selected server.
		define.PREF_USERID = define.PREF_USERID_LIST[define.ENVIRONMENT.getIdx()];
		// String.format with no arguments returns the list entry unchanged unless it holds format
		// specifiers; the app's path segments are then appended by plain concatenation.
		define.URL_SUPPORT_DOMAIN = String.format(define.URL_SUPPORT_LIST[define.ENVIRONMENT.getIdx()]) + "fkshu_en" + "/" + "v2/ggl";
		define.URL_ADV_DOMAIN = String.format(define.URL_ADV_LIST[define.ENVIRONMENT.getIdx()]) + "fkshu_en" + "/" + "v2";

		define.URL_VIEW_LICENSE_DOMAIN = String.format(define.URL_VIEW_LICENSE_DOMAIN_LIST[define.ENVIRONMENT.getIdx()]);

		// 各アクセス先URL
		ApiDlConnectData.url_user_check					= define.URL_DOMAIN + "/appli/user_check/?";		// ユーザーチェック
		ApiDlConnectData.url_play_history				= define.URL_DOMAIN + "/appli/get_play_history/?";		// 制限確認
		ApiDlConnectData.url_get_status					= define.URL_DOMAIN + "/cgi-bin/appli/get_status2.cgi";	// get_status
		ApiDlConnectData.url_get_list					= define.URL_DOMAIN + "/appli/get_list/?";				// get_list
		ApiDlConnectData.url_get_item_list				= define.URL_DOMAIN + "/appli/get_item_list/?";			// get_item_list
		ApiDlConnectData.url_set_status					= define.URL_DOMAIN + "/cgi-bin/appli/temp_user_play_check.cgi";		// set_status
		ApiDlConnectData.url_get_scenario				= define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario.cgi";			// 本編シナリオ取得
		ApiDlConnectData.url_get_scenario_extra			= define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario_substory.cgi";	// 幕間シナリオ取得
		ApiDlConnectData.url_get_userId					= define.URL_DOMAIN + "/cgi-bin/appli/transfer_user_id_create.cgi";		// 引継ぎユーザID生成
		ApiDlConnectData.url_play_check					= define.URL_DOMAIN + "/cgi-bin/appli/play_check/?";	// 再生チェック
		ApiDlConnectData.url_play_check_web				= define.URL_DOMAIN + "/cgi-bin/appli/web_play_check/?"; // 再生チェック
		ApiDlConnectData.url_request_params				= define.URL_DOMAIN + "/cgi-bin/appli/get_request_params/?";	// APIアドレス
		ApiDlConnectData.url_script_dl					= define.URL_DOMAIN + "/script/";						// script.resourcesのダウンロードURL
		ApiDlConnectData.url_image_dl					= define.URL_DOMAIN + "/init/";							// initial.resourcesのダウンロードURL
		ApiDlConnectData.url_comfirm_ggl_receipt_start	= define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_start.php";		// 注文情報確認(購入前)
		ApiDlConnectData.url_comfirm_ggl_receipt_finish	= define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_finish.php";		// 注文情報確認(購入後)
		ApiDlConnectData.url_download_list				= define.URL_DOMAIN + "/cgi-bin/appli/appli_download_list.cgi";			// 購入済データリスト
		ApiDlConnectData.url_get_data					= define.URL_DOMAIN + "/cgi-bin/appli/get_status2.cgi";
		ApiDlConnectData.url_edit_account               = define.URL_DOMAIN + "/edit_account/?";       //アカウント編集

		ApiDlConnectData.url_login_top                  = define.URL_DOMAIN + "/login_top/?";
		ApiDlConnectData.url_question_top               = define.URL_DOMAIN + "/question_top/?";
		ApiDlConnectData.url_regist_entry_mail_input    = define.URL_DOMAIN + "/cgi-bin/appli/user_chapter.cgi";
		ApiDlConnectData.url_genre_list_data            = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_genre.cgi";
		// Holds nine %s placeholders that a later String.format must fill in this order: uid,
		// story id, start record, route, the four flags, then dm.
		ApiDlConnectData.url_chapter                    = define.URL_DOMAIN + "/cgi-bin/appli/temp_user_chapter.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&route=%s&main_flag=%s&another_flag=%s&main_epilogue_flag=%s&another_epilogue_flag=%s&dm=%s";
		ApiDlConnectData.url_get_user_payment			= "";
		ApiDlConnectData.url_story_list					= define.URL_DOMAIN + "/appli/get_story_list/?";		// ストーリーリスト取得
		ApiDlConnectData.url_ahead_ticket_list			= define.URL_DOMAIN + "/appli/item/ahead_ticket/list/?";
		ApiDlConnectData.url_ahead_ticket_complete		= define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt.php/?";
		ApiDlConnectData.url_ahead_ticket_use			= define.URL_DOMAIN + "/appli/item/ahead_ticket/use/?";
		ApiDlConnectData.url_appli_save_lead			= define.URL_DOMAIN + "/appli/save_lead/?";
		ApiDlConnectData.url_get_story_list				= define.URL_DOMAIN + "/appli/get_story_list/?";
		ApiDlConnectData.url_mail_address				= define.URL_DOMAIN + "/regist/entrymail_input/?";
		ApiDlConnectData.url_album                      = define.URL_DOMAIN + "/still_chara_list/?";            //アルバム

		ApiDlConnectData.url_mail_check					= define.URL_DOMAIN + "/appli/check_mail/?";
		ApiDlConnectData.url_rule_preca					= define.URL_DOMAIN + "/rule_preca/?";
		ApiDlConnectData.url_question_account			= define.URL_DOMAIN + "/question_account/?";
		ApiDlConnectData.url_setting_top				= define.URL_DOMAIN + "/setting_top/?";
		ApiDlConnectData.url_help						= define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_1";
		ApiDlConnectData.url_mailmag_cancel				= define.URL_DOMAIN + "/mail_magazine/cancel_input/?";
		ApiDlConnectData.url_appli_ios_review_check		= define.URL_DOMAIN + "/appli/ios_review_check/?";
		ApiDlConnectData.url_buy_check					= define.URL_DOMAIN + "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";
		ApiDlConnectData.url_news						= define.URL_DOMAIN + "/cgi-bin/appli/pg.cgi?tf=%s&dlap_uid=%s";
      	ApiDlConnectData.url_personal_info				= define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";
		ApiDlConnectData.url_scene_extra				= define.URL_DOMAIN + "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";
		ApiDlConnectData.url_substory_scenario			= define.URL_DOMAIN + "/cgi-bin/appli/get_first_scenario_id.cgi";		// 最初のシナリオID取得(幕間シナリオ)
		ApiDlConnectData.url_appli_check_version		= define.URL_DOMAIN + "/cgi-bin/appli/appli_check_version.cgi";
		ApiDlConnectData.url_appli_check_maintenance	= define.URL_DOMAIN + "/cgi-bin/appli/appli_check_maintenance.cgi";
		ApiDlConnectData.url_view_maintenance			= define.URL_DOMAIN + "/cgi-bin/appli/view_maintenance.cgi";
		ApiDlConnectData.url_story_expression			= define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario_type.cgi";
		ApiDlConnectData.url_transfer_error_log			= define.URL_DOMAIN + "/cgi-bin/appli/transfer_illegal_user_handler.cgi";
		// Unlike the templates, this ends with "dlap_uid=", so the user id is appended by
		// concatenation rather than by format.
		ApiDlConnectData.url_inquire					= define.URL_SUPPORT_DOMAIN + "/cgi-bin/view_inquire.cgi?dlap_uid=";
		ApiDlConnectData.url_identify_device			= define.URL_DOMAIN + "/cgi-bin/appli/identify_device.cgi";
		ApiDlConnectData.url_adv						= define.URL_ADV_DOMAIN + "/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";
		ApiDlConnectData.url_push_open_result			= define.URL_DOMAIN + "/cgi-bin/appli/push_open_result.cgi";
		// The license and privacy pages use their own domain, and their "from" value is supplied
		// through %s.
		ApiDlConnectData.url_policy_view_license		= define.URL_VIEW_LICENSE_DOMAIN + "/cgi-bin/view_license.cgi?from=%s";
		ApiDlConnectData.url_policy_view_privacy		= define.URL_VIEW_LICENSE_DOMAIN + "/cgi-bin/view_policy.cgi?from=%s";
		ApiDlConnectData.url_policy_check_agreement		= define.URL_DOMAIN + "/cgi-bin/appli/appli_check_agreement.cgi";
		ApiDlConnectData.url_policy_reg_agreement		= define.URL_DOMAIN + "/cgi-bin/appli/appli_reg_agreement.cgi";
		ApiDlConnectData.url_appli_reg_device_ex       = define.URL_DOMAIN + "/cgi-bin/appli/appli_reg_device_ex.cgi";

		// Runs only once all URLs above are assigned.
		AppKoiGame.resetInitdata();

		// getData() returns null when the intent carries no URI; String.valueOf then yields
		// "null", which matches neither branch below and falls to the normal startup path.
		Uri url = ApiPackageMgr.getAppKoiGame().getIntent().getData();

		String uri_store = String.valueOf(url);
		// アクセス先による直接遷移
		AppKoiGame.billingFlg = false;
		if(uri_store.equals("CHARCTOR_SELECT_SKIP") ){
			ApiPackageMgr.getMainView();
			// Loads the saved post-purchase state before genre_id is tested, so the menu chosen
			// reflects that saved data.
			ApiPreferences.loadReturnAfterBuyData();
			ApiTraceLog.LogD("CHARCTOR_SELECT_SKIP:IN");
		// Genre 4 opens menu mode 42; every other genre opens menu mode 33.
		if(ApiGameData.genre_id == 4)
			MainView.setMenuMode(42);
		else
			MainView.setMenuMode(33);

			ApiPackageMgr.getMainView().setNextGameMode(4);
		}
		else if (uri_store.startsWith(ApiActivityMgr.getContext().getPackageName())) {
			/** gcmから飛んできた時 **/
			ApiTraceLog.LogD(ApiActivityMgr.getContext().getPackageName() + ":Start!");
			// Stays empty unless the URI contains '&' or '?', and view 5 tests it for emptiness.
			String send_url_parameter = "";

			// GCMからのバックグランド起動であることを記憶
			ApiGameData.showNewsFlag = true;
			// Along with showNewsFlag, marks the launch as coming from a push so that the update
			// notice is treated as already shown.
			ApiGameData.updateInformationFlag = 0;
			ApiGameData.showedUpdateInfo = true;

			//パラメータのとりだし
			if(uri_store.indexOf("?") == -1){
				// With neither '?' nor '&', view_id is the whole tail after "view_id=", e.g.
				// "pkg/view_id=4" gives "4".
				if(uri_store.indexOf("&") == -1){
					ApiGameData.view_id = uri_store.substring(uri_store.indexOf("view_id=")+"view_id=".length() , uri_store.length());
				}else{
					// Example: "pkg/view_id=20&genre=3" gives view_id "20" and send_url_parameter
					// "genre=3"; webparam1 becomes "genre", and send_web_data skips the key and
					// '=', leaving "3".
					ApiGameData.view_id = uri_store.substring(uri_store.indexOf("view_id=")+"view_id=".length(), uri_store.indexOf("&"));
					send_url_parameter = uri_store.substring(uri_store.indexOf("&")+1 , uri_store.length());
					String webparam1 = send_url_parameter.substring(0, send_url_parameter.indexOf("="));
					ApiGameData.send_web_data = send_url_parameter.substring(send_url_parameter.indexOf(webparam1)+webparam1.length()+1, send_url_parameter.length());
				}
			}else{
				// With '?', view_id lies between "view_id=" and the first '?', e.g.
				// "pkg/view_id=5?tf=a&b=c" gives "5" and send_url_parameter "tf=a&b=c".
				ApiGameData.view_id = uri_store.substring(uri_store.indexOf("view_id=")+"view_id=".length(), uri_store.indexOf("?"));

				send_url_parameter = uri_store.substring(uri_store.indexOf("?")+1 , uri_store.length());
				ApiTraceLog.LogD("ApiGameData.view_id::" + ApiGameData.view_id);

				if(uri_store.indexOf("&") != -1){
					String webparam1 = send_url_parameter.substring(0, send_url_parameter.indexOf("="));
					// Because webparam1 starts at index 0, indexOf returns 0 and send_web_data
					// keeps the key: "tf=a&b=c" is stored whole, unlike the key-stripped value in
					// the no-'?' case.
					ApiGameData.send_web_data = send_url_parameter.substring(send_url_parameter.indexOf(webparam1), send_url_parameter.length());
				}
			}


			// Each known view_id sets a menu mode for MainView and then a next game mode; any
			// unmatched id falls through to game mode 1.
			if( ApiGameData.view_id.equals("4")){//ニュースへ進む場合
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
			}else if( ApiGameData.view_id.equals("5")){//ヘルプへ進む場合
				// "?" 以降のパラメータがある場合のみ取り出す
				if(uri_store.indexOf("?") != -1 && send_url_parameter != null && !send_url_parameter.equals("")){
					// Re-extracts the full parameter string, key included, whenever a non-empty
					// part follows '?', even without '&'.
					String webparam1 = send_url_parameter.substring(0, send_url_parameter.indexOf("="));
					ApiGameData.send_web_data = send_url_parameter.substring(send_url_parameter.indexOf(webparam1), send_url_parameter.length());
				}
				MainView.setMenuMode(9);
				ApiPackageMgr.getMainView().setNextGameMode(13);
			}else if( ApiGameData.view_id.equals("6")){//ログインボーナス
				// Takes everything after "dlap_uid=" to the end of the URI, so the uid must be the
				// last parameter; it is saved before the menu switch.
				String apluid = uri_store.substring(uri_store.indexOf("dlap_uid=")+"dlap_uid=".length(), uri_store.length());
				ApiGameData.account = apluid;
				ApiPreferences.saveAplUid();
				MainView.setMenuMode(4);
				ApiPackageMgr.getMainView().setNextGameMode(13);
			}else if( ApiGameData.view_id.equals("12")){//スペシャルイベントへ進む場合
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
			}else if( ApiGameData.view_id.equals("20")){//ホームへすすむ場合
				// send_web_data must hold a plain decimal integer such as the "3" from the '&'
				// form, otherwise Integer.valueOf throws NumberFormatException.
				ApiGameData.genre_id = Integer.valueOf(ApiGameData.send_web_data);
				MainView.setMenuMode(6);
				ApiPackageMgr.getMainView().setNextGameMode(4);
			}else if( ApiGameData.view_id.equals("26")){//イベントへ進む場合
				MainView.setMenuMode(20);
				ApiPackageMgr.getMainView().setNextGameMode(4);
			}else if( ApiGameData.view_id.equals("40")){//メルマガ解除
				// Passes the mail-magazine cancel page to ViewWebSite before switching to game
				// mode 11, which shows it.
				ViewWebSite.setUri(ApiDlConnectData.url_mailmag_cancel);
				ApiPackageMgr.getMainView().setNextGameMode(11);
			} else if(ApiGameData.view_id.equals("100")){
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(4);
			} else if(ApiGameData.view_id.equals("65")){
				ApiGameData.game_name = "";
				// Takes the app name straight from the extracted web parameter and clears
				// game_name and set_flag before game mode 6.
				ApiGameData.app_name  = ApiGameData.send_web_data;
				ApiGameData.set_flag = 0;
				ApiPackageMgr.getMainView().setNextGameMode(6);
			 }else if( ApiGameData.view_id.equals("66")){
				 MainView.setMenuMode(0);
				 ApiPackageMgr.getMainView().setNextGameMode(17);
			} else {
				// Any view_id not listed above goes straight to game mode 1.
				ApiPackageMgr.getMainView().setNextGameMode(1);
			}
		} else {
			/** アプリのアイコン等をタップした時の処理 **/
			ApiPackageMgr.getMainView().setNextGameMode(19);
			// Clears the news flag that a previous push launch may have left set, between setting
			// game mode 19 and game mode 1.
			if (ApiGameData.showNewsFlag) {
				ApiGameData.showNewsFlag = false;
			}
			ApiPackageMgr.getMainView().setNextGameMode(1);
		}
	}
}
