/*
 * Holds state shared across the process for menus and screens as public static members: int codes
 * for screens, dialogs, tips and hierarchy levels, string parameters, flags, sort tables, and
 * bitmaps and coordinates for the main menu. Nothing here enforces an order of use. Any class can
 * read or write these members, and they keep their values until the process ends, not when an
 * activity closes. The one method shows a one-button alert dialog through the game's handler.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.renralia.define.define;

import java.util.Hashtable;

public class ApiMenuData {
	/**
	 * Values repeat across these codes: NONE and FIRST_ON are both 0, TITLE_TIPS and
	 * TUTORIAL_DETAIL are both 10, and PERINFO and IS_CACHE are both 8. An int compare cannot tell
	 * such pairs apart, and a switch that lists both as case labels will not compile.
	 */
	public static final int BANGAIHEN_TIPS		   = 5;
	public static final int BROWSER_OK_DIALOG	   = 2;
	public static final int BROWSER_OK			   = 7;
	public static final int EPILOGUE_TIPS		   = 3;
	public static final int FIRST_ON			   = 0;
	public static final int HONPEN_TIPS			   = 2;
	public static final int INTERRUPT			   = 4;
	public static final int NONE				   = 0;
	public static final int NAMAID_Enter		   = 18;
	public static final int PERINFO                = 8;
	public static final int PROGRESSBAR            = 27;
	public static final int PROLOGUE_TIPS		   = 6;
	public static final int PUSH_INFOMATION_DIALOG = 1;
	public static final int STILL_CHARASELECT      = 11;
	public static final int STILL_SCENARIOSELECT   = 12;
	public static final int STILL_VIEWER           = 13;
	public static final int TICKET_TIPS			   = 7;
	public static final int TITLE_TIPS			   = 10;
	public static final int TUTORIAL			   = 9;
	public static final int TUTORIAL_DETAIL		   = 10;
	public static final int VIDEO_VIEW             = 28;
	public static final int ZOKUHEN_TIPS		   = 4;
	public static final int CHARA_INTRO		   	   = 19;
	public static final int CHARA_CHOICE		   = 6;
	public static final int CHARA_CHOICE_FLICK	   = 30;
	public static final int CHARA_CHOICE_ICON	   = 43;
	public static final int STORY_CHOICE	   	   = 29;
	public static final int STORY_INTRODUCTION	   = 42;
	public static final int SIGN_UP_PLAY_NAME	   = 31;
	public static final int CHANGE_PLAY_NAME	   = 32;
	public static final int IS_CACHE			   = 8;
	public static final int TRANS_NEXT_SCENARIO	   = 5;


	// コンティニュー時に用いるhierarchy
	public static final int CONT_TIPS			   = 1;
	/**
	 * CONT_SND_TIPS shares 8 with PERINFO and IS_CACHE, and CONT_HIERARCHY shares 5 with
	 * TRANS_NEXT_SCENARIO and BANGAIHEN_TIPS.
	 */
	public static final int CONT_SND_TIPS		   = 8;
	public static final int CONT_HIERARCHY		   = 5;
	public static final int FAQ_HIERARCHY		   = 7;

	/**
	 * These origin codes run from 0 to 2 and reuse the same numbers as the level codes below, so
	 * only the field name shows which meaning applies.
	 */
	public static final int FROM_FST_HIERARCHY	   = 0;
	public static final int FROM_SND_HIERARCHY	   = 1;
	public static final int FROM_TOP_HIERARCHY	   = 2;

    /**
     * Levels count down from the top screen: TOP is 0 and each step adds one, up to THRD_HIERARCHY
     * at 3.
     */
    public static final int TOP = 0;
    public static final int FST_HIERARCHY = 1;
    public static final int SND_HIERARCHY = 2;
    public static final int THRD_HIERARCHY = 3;

	/**
	 * History fields start at 0 and false, and no method in this class resets them, so a new
	 * history run sees whatever values the last one left.
	 */
	public static int hist_pager_count;		// pager数カウンタ
	public static int hist_scnarioText_no;		// AtdTextno退避用
	public static int hist_vector_idx;		// シナリオID退避用
	public static int hist_animesion_px;		// アニメーション用ヒストリビットマップ高さ
	public static boolean history_flag;	// ヒストリー使用フラグ
	/**
	 * Starts true, unlike the other boolean flags in this class, which start false.
	 */
	public static boolean game_main_menu	= true;

    /**
     * These parameters are kept as strings, so they are compared or joined as text; for example,
     * "6" is not the int 6.
     */
    public static final String AD_RETURN_PARAM     = "66";
	public static final String AFTER_CLEAR_PARAM   = "20";
	public static final String LOGIN_PARAM         = "6";
	public static final String MAILMAG_PARAM       = "40";
	public static final String MAILSKIP_PARAM      = "12";
	public static final String PRECA_PARAM         = "26";
	public static final String REDIRECT_PARAM      = "5";
	public static final String SCENE_PARAM         = "4";
	public static final String STORY_START_PARAM   = "65";
	// メニュークラス選択
	/**
	 * パーソナル情報.
	 */
    public static final int PERSONAL_INFO                = 24;
    /**
	 *	予約切れ購入画面.
	 */
	public static final int PURCHASE_PRETICKET           = 20;
	/**
	 *	予約チケット購入手続き完了.
	 */
	public static final int PRETICKET_FINISH             = 21;
	/**
	 *	アプリケーション再起動メッセージ.
	 */
	public static final int RESTARTING                   = 10;
	/**
	 *	推奨環境外警告ダイアログ.
	 */
	public static final int PLAY_LIMIT                   = 22;
	/**
	 * Shares 9 with TUTORIAL, not with PLAY_LIMIT at 22.
	 */
	public static final int PLAY_LIMIT_TIPS              = 9;
	/**
	 *	メールから各種機能へ飛んだ際のメニュー構成画面.
	 */
	public static final int MAIL_INFO                    = 23;
	public static final int TIPS                         = 26;
	public static final int LOGIN                        = 25;
	public static final int REGIST_NAMEMAIL              = 15;
	public static final int REGIST_MAIL                  = 16;
	public static final int REGIST_NAME                  = 17;
	/**
	 *	オプション画面.
	 */
	public static final int OPTION                       = 14;
	/**
	 *	キャラクタープロフィール画面.
	 */
	public static final int CHARA_PROFILE                = 33;
	/**
	 *	キャラクター相関図.
	 */
	public static final int PERSONAL_CORRLATION          = 34;
	/**
	 *	チャプター.
	 */
	public static final int CHAPTER                      = 35;
	/**
	 *	使い方ヘルプ.
	 */
	public static final int MENU_HELP                    = 36;
	/**
	 *	よくある質問.
	 */
	public static final int FAQ                          = 37;

    /**
     * These extra-story codes take 39 to 41; 42 and 43 are already used by STORY_INTRODUCTION and
     * CHARA_CHOICE_ICON, and no code in this class uses 38.
     */
    public static final int EXTRA_STORY_LIST             = 39;
    public static final int EXTRA_STORY_INTRODUCTION     = 40;
    public static final int SCENE_EXTRA                  = 41;
    /**
     * アプリケーション選択画面のメニュー選択画面表示　FLG
     */
    public static boolean is_menu_flag                   = false;
    // ViewDlSceneExtraWebView / ViewDlVideoView が立てるフラグ
    public static boolean activityDrawFlag               = false;
    /**
     * These flags start false and no method in this class sets them; they only carry a value
     * between the classes that write and test them.
     */
    public static boolean simpleDialogFlag               = false;
    public static boolean is_save_video_flag             = false;

	/**
	 * Shows title and msg with one button of the kind given (DialogInterface.BUTTON_*, e.g.
	 * AppKoiGame.NEGATIVE_DIALOG) that closes it.
	 */
	public static void CreateSimpleDialog(final String title, final String msg, final int kind, final int id) {
		// The dialog is built inside a posted Runnable, so the caller may be on any thread while
		// creation and show run on the handler's thread; mHandler must be non-null when this is
		// called.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// id is only logged and does not change the dialog.
				ApiTraceLog.LogD("CreateSimpleDialog(" + id + ")");
				AlertDialog dialog = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame()).setTitle(title).setMessage(msg).create();
				// kind picks which button slot of the AlertDialog carries the COMMON_OK label; a
				// null listener leaves only the dialog's default dismiss.
				dialog.setButton(kind, define.COMMON_OK, (DialogInterface.OnClickListener) null);
				dialog.show();
			}
		});
	}

	/**
	 * All four values (12, 9, 6 and 3) are already used by codes above, so these are distinct only
	 * from each other.
	 */
	public static final int FORCE_UPDATE_CHECK   = 12;
	public static final int LOGIN_WEB            = 9;
	public static final int ID_PASS_REGIST_WEB   = 6;
	public static final int ID_PASS_REGSTED      = 3;

	/** カテゴリーフラグ */
	public static final int SCENARIO_NAME_DIVISION        = 0;	// シナリオ名（キーは連番）
	/**
	 * The category flags run from 0 to 5, and DATA_DL jumps to 11.
	 */
	public static final int SCENARIO_ID_DIVISION          = 1;	// シナリオID（キーは連番）
	public static final int SAMFILE_NAME_DIVISION         = 2;	// samファイル名（キーは連番）
	public static final int DATA_SEP_DIVISION             = 3;	// データ分割用
	public static final int DATA_DOWNLOADED               = 4;	// ダウンロード済み
	public static final int DATA_DL_DIALOG                = 5;	// ダイアログ選択
	public static final int DATA_DL                       = 11;

    // 音声再生中シナリオID
    public static String snd_cur;

    /**
     * These flags start false and force_update_flag starts at 0; they are plain statics with no
     * volatile or lock.
     */
    public static boolean connectFlg = false;
    public static boolean maintenance_flag = false;
    public static boolean interrupt_flag = false;
    // ダウンロードする情報の変更フラグ
    public static boolean update_double_flag = false;

    public static int force_update_flag = 0;


    public static boolean btn_double_flag;
    public static boolean key_double_flag = false;

    /**
     * Booleans with no initializer start false, as Java sets for static fields.
     */
    public static boolean tips_cls_flag;
    public static boolean tips_mng_flag;
    public static boolean tips_opn_flag;

	/** シナリオ用ソート */
	public static Hashtable<Integer, Integer> sort_genre_id          = new Hashtable<Integer, Integer>();
	/**
	 * Hashtable throws NullPointerException for a null key or value, so an entry with no name or
	 * id cannot be stored as null; each single get or put is synchronized.
	 */
	public static Hashtable<Integer, Integer> sort_number            = new Hashtable<Integer, Integer>();
	public static Hashtable<Integer, String>  sort_scenario_id       = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>  sort_scenario_name     = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>  sort_samfile_name      = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>  sort_category_id       = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>  sort_category_name     = new Hashtable<Integer, String>();
    // 一時退避用
	public static Hashtable<Integer, String>  sort_tmp_scenario_id   = new Hashtable<Integer, String>();
	/**
	 * These use the same key and value types as the tables they mirror, so entries move between
	 * them without conversion.
	 */
	public static Hashtable<Integer, String>  sort_tmp_scenario_name = new Hashtable<Integer, String>();
	public static Hashtable<Integer, String>  sort_tmp_samfile_name  = new Hashtable<Integer, String>();

	/** メインメニュー用 */
	// メインメニュー用ボタンid
	public static int[] btn_icon_id  ;

	public static final int MAX_CATEGORY_LENGTH  = 5;
	public static Hashtable<Integer, Integer> sort_menu_id = new Hashtable<Integer, Integer>();	// メインメニュー並び
	/**
	 * Arrays with no initializer stay null until some code assigns them, so indexing one before
	 * that throws NullPointerException.
	 */
	public static ImageButton[] btn_img;
	public static Bitmap[] icon_img ;
	public static Bitmap[] bmp_btn;
	public static Bitmap[] bmp_btn_on ;

	public static int[] view_img_x;
	public static int[] view_img_y;
	// メインメニュー共通
	public static Bitmap bg_home_img;

	// タイトルテキスト
	public static Bitmap title_history;
	public static Bitmap bmp_category;
	public static int bmp_category_x;
	public static int bmp_category_y;

	public static int category_xpos;
	public static int category_ypos;
	public static int category_yspace;

    public static int[] text_x;
    public static int[] text_y;

    public static int[] btn_icon_drawable ;
    public static int[] btn_icon_drawable_on ;

    public static int[] btn_img_x;			// botannの左上x座標
    public static int[] btn_img_y;		// botannの左上y座標


    public static boolean initFlg = false;

	// 無料本編課金済みフラグ
	public static boolean freeMainStoryFlag = false;
	// 決済データ移行フラグ
	public static boolean PaymentDataTranferFlag = false;

	// SettingActivityを表html起動処理するかを判断するフラグ
	public static boolean setting_flag = false;
	//antiRollOpenFlagが表示のときリスナーでの処理
	public static boolean antiRollOpenFlag =false;
	/**
	 * These flags are not volatile, so a write on one thread may not be seen at once by a read on
	 * another.
	 */
	public static boolean antiRollCloseFlag =false;
	public static boolean menu_setting_flag =false;

	//設定画面背景画像
	public static Bitmap bg_setting_img_vive;
	public static Bitmap bg_setting_img_speed;

    /**
     * Like the other Bitmap fields, this static reference keeps its bitmap in memory until the
     * field is set to null or the process ends.
     */
    public static Bitmap bg_img;
}
