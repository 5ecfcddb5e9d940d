/*
 * Holds the process-wide state and layout values for the script playback screen. These include
 * fixed pixel positions and hit ranges, effect, fade and file-location codes, and status bit
 * masks. Mutable fields track the current text, images, choices and animation counters. Every
 * member is static, so all code that reads or writes these fields shares one copy, and the
 * Hashtables lock only their own single calls. The static block sets TEXT_INDENT_X from
 * define.LANGUAGE once, when the class is first initialized.
 */
package com.renralia.api;

import android.graphics.Bitmap;

import com.renralia.define.define;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.util.Hashtable;
import java.util.Vector;

public class ApiScriptGameData
{
	public static final int NAME_WINDOW_Y				= 0;
	public static final int TEXT_WINDOW_X				= 105;
	public static final int TEXT_WINDOW_Y				= 442;
	public static final int TEXT_NAME_X					= 67;
	public static final int TEXT_NAME_Y					= 7;
	public static final int TEXT_NAME_WIDTH				= 50;

	public static final int CHARA_LEFT_XPOS				= -15;
	public static final int CHARA_RIGHT_XPOS			= 465;

	public static final int GAME_DRAW_START_Y			= 0;
	/**
	 * GAME_DRAW_START_Y to GAME_DRAW_END_Y bounds a 960-pixel vertical drawing area.
	 * ICON_MENU_START_Y and ICON_MENU_END_Y below are derived from the start value, which gives
	 * the band 0 to 50.
	 */
	public static final int GAME_DRAW_END_Y				= 960;

	/**
	 * Not final because the static block below assigns it; it is the only layout value here that
	 * depends on the build language.
	 */
	public static int TEXT_INDENT_X;

	// 言語ごとのテキストインデント幅
	static
	{
		// Runs once during class initialization and reads define.LANGUAGE as an enum. ENGLISH gets
		// an indent of 33 pixels and every other language gets 21.
		switch(define.LANGUAGE)
		{
			case ENGLISH:
				TEXT_INDENT_X = 33;
				break;
			default:
				TEXT_INDENT_X = 21;
				break;
		}
	}

	public static final int TEXT_INDENT_Y				= 22;
	public static final int SPACE_SIZEY					= 22;
	public static final int TEXT_SPACE_Y				= 5;
	public static final int GAME_TEXT_SPACE_Y			= 10;
	public static final int MAX_SELECT_LENGTH			= 8;
	public static final int ICON_TITLE_X				= 0;
	public static final int ICON_TITLE_Y				= 0;
	public static final int ICON_TITLE_LENGTH			= 14;

	public static final int ICON_MENU_X					= 0;
	public static final int ICON_MENU_Y					= 700;
	public static final int ICON_MENU_START_Y			= GAME_DRAW_START_Y;
	public static final int ICON_MENU_END_Y				= GAME_DRAW_START_Y+50;

	/**
	 * Horizontal hit ranges on the menu bar: skip 295–365, option 205–275 and home 115–185. Each
	 * is 70 pixels wide, with 20-pixel gaps between them.
	 */
	public static final int ICON_SKIP_START_X			= 295;
	public static final int ICON_SKIP_END_X				= 365;
	public static final int ICON_OPTION_START_X			= 205;
	public static final int ICON_OPTION_END_X			= 275;
	public static final int ICON_HOME_START_X			= 115;
	public static final int ICON_HOME_END_X				= 185;

	public static final int ICON_MODECHG_X				= 0;
	public static final int ICON_MODECHG_Y				= 20;

	/**
	 * Back spans 750–800 (50 pixels wide) and history spans 825–900 (75 pixels wide).
	 */
	public static final int ICON_BACK_START_X			= 750;
	public static final int ICON_BACK_END_X				= 800;
	public static final int ICON_HISTORY_START_X		= 825;
	public static final int ICON_HISTORY_END_X			= 900;

	public static final int TEXT_NORMAL					= 0;
	public static final int TEXT_BIG					= 4;

	public static final int RESTYPE_FOLDAR				= 0;
	public static final int RESTYPE_SCENARIO			= 1;

	public static final int EXT_OFF						= 0;
	public static final int EXT_ON						= 5;

	/**
	 * SCROLL_EFF and LR_SCROLL_EFF share code 9, so a check against either matches the same value.
	 * FLASH_EFF is 8 and the four directional scrolls run from 9 to 12.
	 */
	public static final int SCROLL_EFF					= 9;
	public static final int LR_SCROLL_EFF				= 9;
	public static final int RL_SCROLL_EFF				= 10;
	public static final int TB_SCROLL_EFF				= 11;
	public static final int BT_SCROLL_EFF				= 12;
	public static final int FLASH_EFF					= 8;

	public static final int MODE_NORMAL					= 0;
	public static final int MODE_FULL_SCREEN			= 1;
	public static final int MODE_UTA					= 2;

	// スクリプトアプリフラグ
	public static int scriptAppFlag						= 0;

	/**
	 * Static tables keyed by String name. gameResTbl holds raw bytes, while gameResPos and
	 * gameResSize hold integers under their own keys, so keeping the three in step is left to the
	 * code that fills them.
	 */
	public static Hashtable<String , byte[]>		gameResTbl = new Hashtable<String, byte[]>();
	public static Hashtable<String , Integer>		gameResPos = new Hashtable<String, Integer>();
	public static Hashtable<String , Integer>		gameResSize = new Hashtable<String, Integer>();
	public static Hashtable<String , ScriptGameText>gameScenarioTbl = new Hashtable<String, ScriptGameText>();

	/**
	 * Fixed at 32 slots, so only indexes 0 to 31 are valid; every slot starts null.
	 */
	public static String[] view_names					= new String[32];

	public static boolean onSelectBlinkEffect			= false;
	public static int select_ok							= 0;
	public static int select_xpos						= 0;
	public static int select_ypos						= 0;
	public static int select_yspace						= 0;

	public static int select_bmp_x						= 0;
	public static int select_bmp_y						= 0;

	public static int updown_allow_xpos					= 0;
	public static int updown_allow_bmp_x				= 0;
	public static int updown_allow_bmp_y				= 0;
	public static int up_allow_ypos;
	public static int down_allow_ypos;

	public static boolean auto_skip_flag;

	public static int assets_or_file;
	public static int res_type							= RESTYPE_FOLDAR;

	public static String current_scenario_text;
	public static String remain_scenario_text;
	public static int scenario_text_length				= 0;

	public static int eff_Counter						= 0;

	public static int allow_anime;
	public static Bitmap bmp_allow_up					= null;
	public static Bitmap bmp_allow_down					= null;
	public static Bitmap bmp_select						= null;
	public static Bitmap bmp_textWndImg					= null;
	public static Bitmap img_mark_hayaokuri				= null;

	public static boolean opt_visivle_flag				= false;
	public static boolean noSelect						= false;
	public static boolean is_game_flag					= false;
	public static boolean is_play_flag;
	public static int bring_isDraw;

	public static Bitmap cg_backImg1					= null;
	public static Bitmap cg_backImg2					= null;
	public static int backImgX							= 0;
	public static int backImgY							= 0;
	public static int backImgX2							= 0;
	public static int backImgY2							= 0;

	public static int nowDrawYPosTemp					= 0;

	// スクリプトデータ
	public static String textImageName					= null;
	public static Vector<String> imageNames				= null;
	public static Vector<String> soundNames				= null;
	public static ScriptGameText currentGameText		= null;
	public static ScriptScenarioText currentScenarioText= null;
	public static int lImageNum							= 0;
	public static int rImageNum							= 0;
	public static int a1ImageNum						= 0;
	public static int a2ImageNum						= 0;

	public static int icon_bmp_modechg_x				= 0;
	public static int icon_bmp_modechg_y				= 0;

	/**
	 * These lower-case icon_* fields are separate from the final ICON_* constants above. They
	 * start at 0 and stay zero until some code assigns them.
	 */
	public static int icon_menu_start_y					= 0;
	public static int icon_menu_end_y					= 0;
	public static int icon_skip_start_x					= 0;
	public static int icon_skip_end_x					= 0;
	public static int icon_setting_start_x				= 0;
	public static int icon_setting_end_x				= 0;
	public static int icon_home_start_x					= 0;
	public static int icon_home_end_x					= 0;

	public static int icon_back_start_x					= 0;
	public static int icon_back_end_x					= 0;
	public static int icon_history_start_x				= 0;
	public static int icon_history_end_x				= 0;

	public static int icon_modechg_x					= 0;
	public static int icon_modechg_y					= 0;

	public static ScriptGameText game_currentGameText					= null;
	public static ScriptScenarioText game_currentScenarioText			= null;

	public static int sptGameTextNo						= 0;
	public static int sptScnarioTextNo					= 0;
	public static int sptTextLine						= 0;

	//画像・メッセージ更新制御フラグ
	public static boolean text_scroll_flag				= false;
	/**
	 * Each mask is a distinct power of two: 1 through 1024, and 67108864 for the debug window.
	 * Several can therefore be combined with | and one tested with &. Unlike the other constants,
	 * these fields are not final.
	 */
	public static int GAME_STATUS_NONE_BIT				= 0;
	public static int GAME_STATUS_DISPTEXT_BIT			= 1;
	public static int GAME_STATUS_DISPTEXTEND_BIT		= 2;
	public static int GAME_DISPMENU_BIT					= 4;
	public static int GAME_DISPHISTORY_BIT				= 8;
	public static int GAME_EFFIN_BIT					= 16;
	public static int GAME_EFFIN_END_BIT				= 32;
	public static int GAME_EFFOUT_BIT					= 64;
	public static int GAME_EFFOUT_END_BIT				= 128;
	public static int GAME_SELECT_BIT					= 256;
	public static int GAME_SELECTBLINK_BIT				= 512;
	public static int GAME_CONNECT_BIT					= 1024;
	public static int GAME_DEBUGWND_BIT					= 67108864;

	/**
	 * charLXpos starts at CHARA_LEFT_XPOS (-15). charRXpos has no initializer, so it starts at 0
	 * rather than CHARA_RIGHT_XPOS.
	 */
	public static int charLXpos							= CHARA_LEFT_XPOS;
	public static int charRXpos;

	// キャラデータ管理
	public static Bitmap cg_charImgL					= null;
	public static Bitmap cg_charImgLB					= null;
	public static Bitmap cg_charImgR					= null;
	public static Bitmap cg_charImgRB					= null;

	// スクリーンサイズ調整後の画像を格納（Lキャラ）
	public static Bitmap[] cg_accessory1Img				= new Bitmap[5];
	/**
	 * Each array has five slots, and every slot starts null until an image is stored.
	 */
	public static Bitmap[] cg_accessory2Img				= new Bitmap[5];
	public static Bitmap[] cg_charImgL30				= new Bitmap[5];

	// スクリーンサイズ調整後の画像を格納（Rキャラ）
	public static Bitmap[] cg_charImgR30				= new Bitmap[5];

	public static int nameXPos							= 0;
	public static int nameYPos							= 0;

	// テキスト書き込み用
	public static int textStrCnt						= 0;

	// アニメーション共通定数
	public static final int FLASH_TIME_SPEED			= 3;
	public static final int FLASH_TIME_MAX				= 20;
	// アニメーション管理変数
	public static int nowDrawYPos						= 0;
	// 選択肢の表示
	public static int selectedIndex						= 0;
	public static int selectCount						= 0;
	public static int selectViewIdx						= 0;
	// 選択肢を選択しない場合の待ち時間
	public static final int NO_SELECT_COUNT				= 500;
	/**
	 * Countdown seeded from NO_SELECT_COUNT (500). flashCount below is likewise seeded from
	 * FLASH_TIME_MAX (20).
	 */
	public static int noSelectCount						= NO_SELECT_COUNT;
	// 画面点滅
	public static int flashCount						= FLASH_TIME_MAX;

	// 背景スクロール
	public static final int BG_SCROLL_SPEED				= 3;

	public static int game_brindPos						= 0;
	public static final int SELECT_MAX					= 3;
	public static final int NO_SELEC_SPEED				= 10;
	public static final int ALLOW_ANIMATION_SPEED		= 4;
	public static final int ALLOW_ANIMATION_WIDTH		= 5;
	public static final int TOUCH_SELECT_X				= 36;
	public static final int TOUCH_SELECT_Y				= 3;

	public static final int SKIPBLINKTIME				= 10;
	public static final int BLINKTIME					= 100;
	public static final int VIBRATOR_TIME_MAX			= 300;

	// フェード処理用
	public static int fadeColor							= 0;
	public static final int FADE_SPEED					= 15;

	/**
	 * TYPE_* codes 10–17 and the BRIND_IN..WHITE_OUT codes 2–7 below are two separate numbering
	 * sets. They overlap the effect codes above; for example, 10 is both TYPE_BRIND_IN and
	 * RL_SCROLL_EFF. A value is therefore only meaningful against the set it was taken from.
	 */
	public static final int TYPE_BRIND_IN				= 10;
	public static final int TYPE_BRIND_OUT				= 11;
	public static final int TYPE_BG_SCROLL				= 12;
	public static final int TYPE_BLACK_IN				= 13;
	public static final int TYPE_BLACK_OUT				= 14;
	public static final int TYPE_WHITE_IN				= 15;
	public static final int TYPE_WHITE_OUT				= 16;
	public static final int TYPE_FLASH					= 17;

	public static final int BRIND_SPEED					= 60;
	public static final int BRIND_SIZE					= 10;
	public static final int LAYER_MAX					= 5;

	public static final int BRIND_IN					= 2;
	public static final int BRIND_OUT					= 3;
	public static final int BLACK_IN					= 4;
	public static final int BLACK_OUT					= 5;
	public static final int WHITE_IN					= 6;
	public static final int WHITE_OUT					= 7;

	public static final float BLACK_SPACE				= -200.0f;

	// ファイルの格納場所
	public static final int FILETYPE_ASSETGET		 	= 0;
	public static final int FILETYPE_RESGET 			= 1;
	public static final int FILETYPE_DATA 				= 2;

	// タッチ用(スクリーンサイズ調整)
	public static final int GAME_CHOICE_START_Y			= 45;

	public static final int FILLRECT_ALPHA_PERCENT		= 220;	// 背景の透過処理
}
