/*
 * Holds state shared by the whole game as public static fields and constants: screen IDs,
 * text-speed and vibration settings, account and device values, scenario and story progress,
 * per-character and per-story maps, and connection-retry flags. The class has no methods. Other
 * classes read and write the fields directly, so each value is one process-wide copy seen by every
 * caller and thread. ApiGetBinaryFromServer and ApiGetBitmapFromServer drive their retry loops
 * from connectErrorCount, reconnectFlg and connectErrorFlg, and several arrays here are sized from
 * ApiDlGetListScenario when this class is first loaded.
 */
package com.renralia.api;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 *GAME全体で共有されるデータ
 *
 */
public class ApiGameData {
	//----------------------------------------------
	//
	//   定数宣言
	//
	//----------------------------------------------
    public static final int MAX_CHAR_NUM = 100000;	
	//!< テキストストックの最大文字数
	
	public static final int LOGO         = 1;						/**< LOGOに移行。 */
	/**
	 * The screen IDs are distinct but not contiguous: 3 and 16 have no constant here, so code that
	 * maps an ID to a slot or range must not assume every value from 0 to 19 exists.
	 */
	public static final int SETUP        = 0;						/**< SETUPに移行。 */
	public static final int WEB  = 2;						/**< WEBに移行。 */
	public static final int MENU  = 4;						/**< MENUに移行。 */
	public static final int GAME  = 5;						/**< GAME画面 に移行。 */
	public static final int LOADING  = 6;						/**< LOADING画面に移行。 */
	public static final int GAME_LOADING  = 7;						/**< GAME_LOADING画面に移行。 */
	public static final int DIALOG_WAIT  = 8;						/**< DIALOG_WAIT画面に移行。 */
	public static final int BILLING  = 9;						/**< BILLING画面に移行。 */
	public static final int CATALOG  = 10;						/**< CATALOG画面に移行。 */
	public static final int WEBVIEW  = 11;						/**< WEBVIEW画面に移行。 */
	public static final int CONTINUE  = 12;						/**< CONTINUE画面に移行。 */
	public static final int LOGIN  = 13;						/**< LOGIN画面に移行。 */
	public static final int WEBNAIVEVIEW  = 14;						/**< WEBNAIVEVIEW画面に移行。 */
    public static final int ERROR  = 15;						/**< ERROR画面に移行。 */
	public static final int VIDEO  = 17;						/**< VIDEOを再生。 */
	public static final int TITLE_SCREEN  = 18;						/**< TITLE_SCREEN画面へ移行。 */
	public static final int MEMORY_CHECK  = 19;						/**< MEMORY_CHECK画面へ移行。 */
	
    /**
     * Text speeds run from OFF at 0 to SKIP at 3. Like SETTING_VIVE_OFF and NOTAP, OFF equals the
     * int default, so an int setting field that was never assigned reads as this OFF value.
     */
    public static final int SETTING_MSGSPEED_OFF    = 0;		//!< テキスト速度を消す
    public static final int SETTING_MSGSPEED_SLOW   = 1;		//!< テキストスロー
    public static final int SETTING_MSGSPEED_NORMAL = 2;		//!< テキストノーマル
    public static final int SETTING_MSGSPEED_SKIP   = 3;		//!< テキストスキップ
	public static final int SETTING_VIVE_OFF    = 0;		        //!< 振動設定OFF
	public static final int SETTING_VIVE_ON    = 1;		                //!< 振動設定ON

	public static final int NOTAP          = 0;/*タップ状態 0:非タップ*/
	
	public static final String    DEFAULT_SCENARIO_NAME = "";
	public static final String    SAVE_SCENARIO_FILE_NAME = "SCENARIO_FILE";
	public static final String    SCENARIO_EXTENSION = ".dat";
	/**
	 * Kept as the String "0", so it must be compared with equals; == on Strings tests identity,
	 * not content.
	 */
	public static final String    TUTORIALTICKET = "0";
//----------------------------------------------
// 入力タイプ
	public static final int FLICK_FREE  = 0;
	/**
	 * Flick directions run from FREE at 0 to DOWN at 4.
	 */
	public static final int FLICK_UP    = 1;
	public static final int FLICK_RIGHT = 2;
	public static final int FLICK_LEFT  = 3;
	public static final int FLICK_DOWN  = 4;
	
// ゲーム終了コンテンツ
	public static final int   MAIN_STORY    = 1;
	/**
	 * These two groups reuse values: 2 is both ANOTHER_STORY and MAIN_EPILOGUE_STORY, and 3 is
	 * both ANOTHER_EPILOGUE_STORY and SEQUEL_STORY, so a stored number only identifies a story
	 * once the caller knows which group it came from.
	 */
	public static final int   ANOTHER_STORY = 2;
	public static final int   ANOTHER_EPILOGUE_STORY = 3;
	public static final int   MAIN_EPILOGUE_STORY = 2;
	public static final int   SEQUEL_STORY = 3;
	public static final int   SEQUEL_EPILOGUE_STORY = 4;
//----------------------------------------------
// 遊べる回数
	public static final int    PLAY_LIMIT = 3;
	
	//コンテンツ名と色
	public static String CONTENTS_NAME;
	/**
	 * Non-final fields without an initialiser, like this one, start at Java's defaults (null, 0 or
	 * false) until some class assigns them, so readers must cope with those values before setup
	 * has run.
	 */
	public static int CONTENTS_COLOR;
	
	//やり直し履歴ヒロインの色
	public static int HISTORY_HEROINE_COLOR;
	
	public static boolean SoundFlg;
//----------------------------------------------
//
//   管理系変数
//
//----------------------------------------------
	public static String device;                                                   // 携帯機種
	public static String suid;                                                     // 端末UID
	public static String    pos;                                                   // ＢＧＭ位置
	public static String img_intro;                                 // タイトルイントロ画像
	public static String img_thum;                                 // サブタイトルイントロ画像
	public static String[] img_thum_story;
	public static String    thum_img_name;                                         // サブタイトル画像名
	public static String    result;                                                // 各処理結果
	
	public static String product_id;		// 商品ID
	public static String udid;
	public static String account;
	public static String mail;
	public static String name;
	public static String pw;
	public static int member;
	public static String push_token;
	public static String transferMainId;
	public static String transferSubId;
	
	public static String app_name;
	public static int app_scenario_id;
	public static int buy_price;
	public static String displayUrl;
	public static boolean dl_execute_flag;
	
	public static int QVGA = 0;					//QVGAサイズ
	public static int qHD = 0;					//qHDサイズ
	public static int DISP_SIZE_X;				//画面横サイズ
	public static int DISP_SIZE_Y;				//画面縦サイズ
	public static int GAME_DRAW_AREA_X;			//ゲーム描画領域の横サイズ
	public static int GAME_DRAW_AREA_Y;			//ゲーム描画領域の縦サイズ
	
	/**
	 * Genre IDs start at 1; genre_id and next_genre_id are both initialised to 1, which is
	 * GENRE_ID_SEASON1.
	 */
	public static final int    GENRE_ID_SEASON1   = 1;                          // シーズン1
	public static final int    GENRE_ID_SEASON2   = 2;                            // シーズン2
	public static final int    GENRE_ID_SEASON3   = 3;                              // シーズン3
	public static final int    GENRE_ID_SUBSTORY  = 4;                          // サブストーリー
	
	public static String[] display_flag;                                           //表示制御フラグ

	public static String[] story_name;                            // ゲーム内容編
	public static String[] ver;                            // バージョン
	
	public static String last_name;                                             // ユーザ名姓
	public static String first_name;                                            // ユーザ名名
	public static int tutorialFlg;                                                   // チュートリアルフラグ
	
	/**
	 * Created eagerly, unlike the String-keyed maps from characterId onward, so this map and
	 * lead_img_url_map are never null at start; LinkedHashMap iterates its entries in insertion
	 * order.
	 */
	public static LinkedHashMap<Integer, String> lead_img_path_map = new LinkedHashMap<Integer, String>();                           // リードイメージ URLファイル名チェック用
	public static LinkedHashMap<Integer, String> lead_img_url_map = new LinkedHashMap<Integer, String>();                           // リードイメージ URLファイル名チェック用
	public static int pop_disp_span = 0;                                                       // 選択ポップアップの表示間隔（秒）
	public static String send_web_data = "";                                       //formにjavascriptから送るデータ
	
	public static String answer;/**< 購入確認ダイアログ応答結果(1:OK,2:NG). */
    public static String view_id;/**< リクエスト画面ID. */
    public static String subScriberId;/**< subScriberId. */
    public static boolean scenario_mid_flag = false;                            /**< シナリオIDが変わったかフラグ */
    public static int msg_next_time = 0;/**< タップによる自動進行を考慮した時間. */
    /**
     * MsgTime, autoPlaySleepTime and TextView each hold three values; as non-final public arrays,
     * both the references and their elements can be replaced by any class at runtime.
     */
    public static int[] MsgTime = {90,75,15};                                   // 各タイムの待ち時間
    public static int[] autoPlaySleepTime = {500, 300, 100};                    // 誤爆しないように自動再生時にメッセージが変わってから次に遷移するまでの時間（TextView用）
    /**
     * Its three states match NO_STOP_FLAG_OFF, NO_STOP_FLAG_STOP and NO_STOP_FLAG_NO_STOP (0, 1,
     * 2), so those constants are the names to compare against.
     */
    public static int noStopFlag=0;  /**< 連打抑制制御フラグ:0:タップOK、1:タップOK、ストップ中、2:タップNG、ストップ中<BR>
												  Web画面で連打抑止させ、popupが消えるまで連打させない */
	public static int[] TextView = {1,3,6};					/**< テキストビュー用ステージ */

	public static boolean ThrowTextFlg=false;					/**< テキスト描画の処理をスレッドに投げたかのフラグ 、true:処理をスレッドに投げた*/
	
	public static boolean ConnectCodeFlg = true;				/**< サーバー接続時のレスポンスコード判定 、false:NG、true:OK*/

	public static boolean limit_flag;/**<  制限値設定有りの場合はtrue,制限値設定無しの場合はfalse*/

	public static String  limit_str;/**< 制限値 ↑の判定でtrueの場合に設定.*/
	
	public static int limit_type_id;/**< 制限タイプID */
	
	public static int game_id;
	public static String game_name;
	public static int scenario_type;
	public static int sort_number;

	public static int tap_flag = ApiGameData.NOTAP;		//タップ状態 0:非タップ
	
	// 端末会社情報
	public static int carrier_id; /**< 端末メーカーID */
	
	public static String   pro_scenario_id;/**<プロローグ開始シナリオID変数*/
	
	/**
	 * Scenario IDs from here on are Strings, while app_scenario_id and the play_*_text_id fields
	 * are ints, so moving an ID between the two kinds needs an explicit parse or format.
	 */
	public static String   next_scenario_id;/**<次回再生開始シナリオID変数*/
	
	public static String   pro_scenario_name;/**<プロローグタイトル変数*/
	
	public static String   cont_scenario_id;/**<プロローグ／続きからストーリー再生シナリオID変数*/
	
	public static String   cont_scenario_name;/**<プロローグ／続きからストーリータイトル変数*/
	
	public static String   next_scenario;/**<次回再生シナリオID変数*/
	
	public static int   pro_gsotry_type_id;/**<プロローグ／続きからストーリー再生のタイプ*/
	
	public static String   last_play_scenario_id;/**<最後に再生したシナリオID*/
	
	public static String   last_play_scenario_name;/**<最後に再生したシナリオ名*/
	
	//	管理系変数
	//----------------------------------------------
	public static final int    PLACE_FIRST_STORY   = 1;                         //１番目のストーリー
	public static final int    PLACE_SECOND_STORY   = 2;                        //２番目のストーリー
	public static final int    PLACE_THIRD_STORY   = 3;                         //３番目のストーリー
	public static final int    PLACE_FOURTH_STORY   = 4;                        //４番目のストーリー
	/**
	 * PLACE_SUB_STORY shares the value 1 with PLACE_FIRST_STORY, so a place number alone cannot
	 * tell the sub story from the first story.
	 */
	public static final int    PLACE_SUB_STORY   = 1;                           //サブストーリー
	/**
	 * Uppercase but not final: like SCENARIO_ID_PROLOGUE, it is set at runtime and is null until
	 * then.
	 */
	public static String    SCENARIO_NAME_PROLOGUE;        //プロローグのタイトル
	public static String    SCENARIO_ID_PROLOGUE;            //プロローグのストーリーID
	
	public static int    play_check_type;                                       //プレイチェックタイプ
	public static int    play_check_group_type;                                 //プレイチェックグループタイプ
	public static int    play_game_text_id;                                     //プレイゲームID
	public static int    play_scenario_text_id;                                 //プレイシナリオID
	public static int    play_text_line_id;                                     //プレイテキストラインID
	
	public static int    op_msg_speed;                                          // 文字送りスピード
	public static int    op_text_bg_alpha;                                      // メッセージウインドウのalpha値
	public static int    op_vibration;                                          // 振動のオンオフ
	
	public static boolean     showedUpdateInfo = false;                         // アップデート情報表示フラグ
	public static boolean     showedPopUpBanner = false;                        // バナー表示フラグ
	
	public static int    mItem;                                                 // 成功可否のアイテム変数
	public static int    item_id;                                               // アイテムＩＤ
	
	public static String   download_file_name;/**<ダウンロードファイル名*/
	public static int download_scenario_flag; /**<ロードバージョンか所持ボタンから遷移かの判定用 0:ロードバージョン、1:所持ボタン*/
	public static int menu_flag;      /**<ViewDlMailInfoOnceEn のスキップ: 16 ならメニュー16へ*/
	public static int download_kind;  /**<ViewDlMailInfoOnceEn のスキップ: 2 以外ならメニュー16へ*/
	
	public static String   paymentItemId;

	/**
	 * These are the named values for noStopFlag; that field starts at 0, which is
	 * NO_STOP_FLAG_OFF.
	 */
	public static final int    NO_STOP_FLAG_OFF   = 0;/*!< no_stop_flag:0で、cls_adがする */
	public static final int    NO_STOP_FLAG_STOP   = 1;/*!< no_stop_flag:1で未だ、cls_adはしないが、タップ中のpopupがきたら、stop_play_stepが実行できる */
	public static final int    NO_STOP_FLAG_NO_STOP   = 2;	/*!< no_stop_flag:2でcls_ad後のストーリー自動進行させない*/
	public static boolean     showNewsFlag = false;                             // 新着表示の制御
	public static boolean     downloadListUpdateFlag = false;                 // ダウンロードリストの更新フラグ
	
	public static int    updateDate = -1;                                       // IDの更新日付
	
	/**
	 * This is the only volatile field here. The retry loops in ApiGetBinaryFromServer and
	 * ApiGetBitmapFromServer set it false and then spin until it is set true elsewhere; volatile
	 * makes a write from another thread visible to the spinning thread.
	 */
	public static volatile boolean reconnectFlg = false;                        // 再接続するかどうかのフラグ
	/**
	 * The download retry loops read this right after the reconnect wait: false sends them back for
	 * another request, and true makes them stop and return null.
	 */
	public static boolean     connectErrorFlg = false;                          // 再接続可かどうかのフラグ
	/**
	 * The download loops compare this for equality with define.MAX_CONNECT_LIMIT. They reset it to
	 * 0 after a successful fetch and again when the limit is hit, so each new series of attempts
	 * starts from 0.
	 */
	public static int    connectErrorCount = 0;                                 // 接続エラー時のエラーカウント数
	public static int    updateErrorCount = 0;                                  // アップデートでのエラーカウント数
	/**
	 * These are defaults for stored preferences: 0 for ints, false for booleans, and 1 for
	 * tutorialFlg.
	 */
	public static final int    PREFERENCE_DEF_ID = 0;/**< デフォルトのプリファレス識別値(int) */
	public static final boolean    PREFERENCE_DEF_BOOLEAN = false;/**< デフォルトのプリファレス識別値(boolean) */
	
	public static final int    PREFERENCE_DEF_TUTORIALFLG = 1;/**< デフォルトのプリファレス識別値(tutorialFlg) */
	
	public static final boolean    PREFERENCE_isDEF_ID = false;/**< デフォルトのプリファレス識別値(boolean) */
	
	public static int    errorMode = 0;                                         // エラーモード
	
	public static String    wv_flag = "wv_flag";
	public static boolean    menuBGMFlag = false;/**< BGMを鳴らすかのフラグtrue:鳴らす、false:鳴らさない  */
	public static int    set_flag = 0;/**< 描画用フラグ*/
	/**
	 * These flags are Strings holding "0" or "1" rather than booleans or ints, so tests must use
	 * equals; scenario_type_id starts at "1".
	 */
	public static String    chara_choice_flag = "0";/**< 一度選んだかフラグ 0:最初から 1:設定済み */
	public static String    scenario_clear_flag = "0";/**< シナリオクリアフラグ 0:未クリア 1:クリア済み */
	public static String    story_save_flag = "0";/**< ストーリー進んだかフラグ 0:未セーブ 1:セーブ済み */
	public static String    free_limit_flag = "0";/**< リミットか無料か 0:無料 1:ＯＫパック利用中*/
	public static String    scenario_type_id = "1";/**< シナリオタイプID */
	public static String    startrec = "0";
	public static String    ahead_ticket_count;/**< 先行チケット数の受け取り用 */
	public static String    temp_tickets;/**< 一時チケットの受け取り用 */
	public static String    sheet_number;/**< 携帯シート番号受け取り用 */
	public static String    sample_file_name;/**< サンプルモードの時のファイルネーム */
	
	/**
	 * The next play time is split into separate year, month, day and hhmm Strings, so callers must
	 * combine them before comparing times.
	 */
	public static String    next_play_time_YYYY;/**< 次回再生可能時間(YYYY) */
	public static String    next_play_time_MM;/**< 次回再生可能時間(MM) */
	public static String    next_play_time_DD;/**< 次回再生可能時間(DD) */
	public static String    next_play_time_hhmm;/**< 次回再生可能時間(hhmm) */
	public static int    next_gstory_type_id;/**< 次回再生可能ストーリータイプID */
	
	public static int    next_scenario_type;/**< 次回表示ストーリータイプID */
	
	/**
	 * These String-keyed maps have no initialiser and stay null until assigned, so each needs
	 * setup or a null check before use; their values are Strings such as "0" and "1", not ints.
	 */
	public static LinkedHashMap<String, String> characterId;/**< キャラクターごとの一意のID */
	public static LinkedHashMap<String, String> characterDisplayFlag;/**< キャラクターごとの表示非表示フラグ 1:表示 0:非表示 */
	public static LinkedHashMap<String, String> characterIconImage;/**< キャラクターアイコンの顔画像のパス */
	public static LinkedHashMap<String, String> characterBgImage;/**< キャラクターアイコンのパス */
	public static LinkedHashMap<String, String> characterSortNumber;/**< ソートナンバーの格納 */
	public static LinkedHashMap<String, String> characterType;/**< キャラクタータイプの格納 */
	
	public static LinkedHashMap<String, String> paymentFlag;/**<  キャラクターごとの購入状態の格納 購入済みなら1,未購入なら0 */
	
	public static LinkedHashMap<String, String> storyDisplayFlag;/**< 個別キャラのストーリー起動時の表示 0:表示 1:非表示 2:選択不可 */
	
	public static LinkedHashMap<String, String> storyPurchaseStatus;/**< ストーリーの購入状態 0:未購入 1:クリア可能 2:購入済み*/
	
	public static LinkedHashMap<String, String> storyPrePurchaseButtonImage;/**< ストーリー購入前ボタンの画像*/
	
	public static LinkedHashMap<String, String> storyPurchasedButtonImage;/**< ストーリー購入後ボタンの画像*/
	
	public static LinkedHashMap<String, String> storySortNumber;/**< ストーリーの表示順*/
	public static LinkedHashMap<String, String> storySaleFlag;/**<  ストーリー個別販売フラグ(個別=1/セット=2)格納*/
	
	public static int    incentiveFlg;/**<  インセンティブフラグ */
	public static int    displaySortNumber;
	public static int charaChoiceTutoFlag;										/**< キャラ選択のチュートリアルフラグ */
	public static int    updateInformationFlag = 0;							//お知らせ情報
	public static int    mainStoryOrAnother;							//メインかその他の判定
	/**
	 * Fixed at 16 entries; any index of 16 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static int[]    select_selected = new int[16];		  /**<選択肢（選択されたかのフラグ格納用）*/
	/**
	 * Sized from ApiDlGetListScenario.snded_genre_name.length when this class is initialised,
	 * which first triggers that class's initialisation. The length is fixed at that point, so a
	 * later change to that array does not resize genreDisplayFlag, genreDisplayNewFlag,
	 * gstory_displayid or save_display_gstory_id.
	 */
	public static int[]    genreDisplayFlag = new int[ApiDlGetListScenario.snded_genre_name.length];		 /**<個別キャラジャンル表示フラグ1:表示 0:非表示*/
	public static int[]    genreDisplayNewFlag = new int[ApiDlGetListScenario.snded_genre_name.length];	 /**<個別キャラジャンル新着/クリア可能フラグ1:New 0:else*/
	public static int[]    gstory_displayid = new int[ApiDlGetListScenario.snded_genre_name.length];		 /**<個別キャラシナリオタイプID フラグ*/
	public static int    genre_id = 1;									   /**< ジャンルID */
	public static int    next_genre_id = 1;									   /**< 次回再生可能ジャンルID */
	public static String    last_scenario_name;		/**< 前回再生シナリオID保存用 */
	/**
	 * Starts as an empty array, not null, so its length reads 0 before any key is stored.
	 */
	public static String[]     ver_key = new String[0];/**< バージョンキー：ゲームID */
	public static String    buy_flag;		/**< 有料会員の時1、無料は0 */

	public static int    speedDisplayX = 1;
	public static float    speedDisplayY = 5.0F;

    public static int[]    save_display_gstory_id = new int[ApiDlGetListScenario.snded_genre_name.length];		 /**<保持用個別キャラシナリオタイプID*/
    
    /**
     * prologuTypeId and prologuScenarioId both hold 8 entries, so a shared index stays in range
     * for both.
     */
    public static int[]    prologuTypeId = new int[8];		 /**<プロローグ再開ボタン用のストーリータイプID*/
    public static String[]    prologuScenarioId = new String[8];		 /**<プロローグ再開ボタン用のストーリーID*/
    public static boolean    paymentGuideFlg = false;/**<初回購入ガイドを出すかのフラグ*/
	public static int    connectRetryCount = 0;/**< 接続リトライのカウンター */
	
	/**
	 * Both JSONObjects are null until assigned.
	 */
	public static JSONObject itemIdJsonObject;
	public static JSONObject paymentIdJsonObject;
	public static LinkedHashMap<String, String> mGstoryTypeId;
	public static int gstory_type_id;
	public static int cont_gsotry_type_id;
	
	public static String lead_url;
}
