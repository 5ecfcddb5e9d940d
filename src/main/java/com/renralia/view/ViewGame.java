/*
 * Runs the in-game scenario screen: it loads the current game text and scenario from the shared
 * ApiScriptGameData tables, draws one frame at a time, and moves through text, choices and scene
 * sheets on input. setupGame must follow construction, because the constructor stores the
 * ApiGraphics that gameScenarioInit scales with, and relGame tears everything down and frees the
 * bitmaps. A static bit set, gameStatus, is shared by draw, controlGameKeyEvent and effectAllEnd,
 * and it decides which of text display, choice selection, effect-in and effect-out is active. Each
 * advance ends in gameScenarioInit, which frees the previous scene's images, resets counters, and
 * picks the music and the scroll start positions.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.debug.DebugPrintScript;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.draw.DrawBg;
import com.renralia.draw.DrawChara;
import com.renralia.draw.DrawSelectStr;
import com.renralia.draw.DrawText;
import com.renralia.draw.DrawTextWnd;
import com.renralia.effect.EffectBlinkImages;
import com.renralia.effect.EffectBrind;
import com.renralia.effect.EffectFadeBlack;
import com.renralia.effect.EffectFadeWhite;
import com.renralia.effect.EffectFlash;
import com.renralia.effect.EffectRaining;
import com.renralia.effect.EffectScrollBg;
import com.renralia.effect.EffectTwinkling;
import com.renralia.effect.EffectVibrateChara;
import com.renralia.effect.EffectVibratePhone;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;
import com.renralia.script.ScriptConvertGameData;

import java.util.Hashtable;

/**
 * Mixes static state, shared by every caller, with one instance field; draw, controlGameKeyEvent
 * and decideSelectStr need an instance, while setup, teardown and status helpers are static.
 */
public class ViewGame {
	//ボタン画像files
	private static final String BUTTON_SPEED = "speed";
	/**
	 * These drawable names are resolved through ApiBitmapByte.getDrawableIdFromActivity in
	 * setGameImages; BUTTON_SPEED above supplies the fast-forward mark.
	 */
	private static final String BUTTON_CHOICE = "button_choice";
	private static final String BUTTON_ARROW_UP = "button_arrow_up";
	private static final String BUTTON_ARROW_DOWN = "button_arrow_down";
	
	//点滅エフェクト時間
	private static int blinkTime = 0;
	/**
	 * Frame counter for the skip icon in draw; since it starts at 0, the first decrement takes it
	 * below zero, so the icon shows at once and the counter reloads from SKIPBLINKTIME.
	 */
	private static int skipBlinkTime = 0;



	//ゲームステータス
	private static int gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;
	//選択時バイブ動作時間
	private static int vibratorTime = ApiScriptGameData.VIBRATOR_TIME_MAX;
	/**
	 * Holds the return of EffectVibratePhone.vibratePhone; draw calls it only while this is false
	 * and gameScenarioInit clears it, so the phone effect is tried once per scenario unless
	 * vibratePhone keeps returning false.
	 */
	private static boolean vibrator_flag = false;
	//スクロールフラグ
	private static boolean scrollFlg = false;
	//Gra
	private static ApiGraphics gra = null;
	//雨振りエフェクト
	private static EffectRaining raining = null;

	//星に関する変数
	private static EffectTwinkling twinkling1 = null;
	/**
	 * The two star layers share one Rect and are fed at different spawn rates in draw.
	 */
	private static EffectTwinkling twinkling2 = null;

	//キャラクタ振動
	private EffectVibrateChara vibrateCharacter = null;
	
	/*
	 * コンストラクタ
	 */
	public ViewGame(ApiGraphics aGra) {
		// Static, so gameScenarioInit and the other static code use the graphics of the most
		// recently built ViewGame; this must run before setupGame or gra is null there.
		ViewGame.gra = aGra;
		vibrateCharacter = new EffectVibrateChara();
	}
	
	/**
	 * ORs bits in without touching the others: status 0b0001 after setGameStatus(0b0100) becomes
	 * 0b0101.
	 */
	public static void setGameStatus(int aStatus){
		gameStatus |= aStatus;
	}

	/**
	 * True only when every bit of aStatus is set: with status 0b0101, isGameStatus(0b0110) is
	 * false because 0b0010 is missing.
	 */
	public static boolean isGameStatus(int aStatus){
		return (gameStatus & aStatus) == aStatus;
	}
	
	/**
	 * True when any bit of aStatus is set: with status 0b0101, isAboutGameStatus(0b0110) is true
	 * through 0b0100. A zero mask always gives false here, while isGameStatus(0) always gives
	 * true.
	 */
	public static boolean isAboutGameStatus(int aStatus){
		return (gameStatus & aStatus) != 0;
	}

	/**
	 * Clears only the bits in aStatus; bits that were already clear stay clear.
	 */
	public static void resetGameStatus(int aStatus){
		gameStatus &= ~aStatus;
	}

	
	
	/*
	 * Switch Scenario case initialize
	 */
	public static void setupGame(){
		ViewDlIndicator.removeIndicator();
		// Restarts the status from nothing and copies the saved play position (game text,
		// scenario, line) into the script cursor, so gameScenarioInit opens at that spot with no
		// characters of the line shown yet.
		gameStatus = ApiScriptGameData.GAME_STATUS_NONE_BIT;

		ApiScriptGameData.sptGameTextNo = ApiGameData.play_game_text_id;
		ApiScriptGameData.sptScnarioTextNo = ApiGameData.play_scenario_text_id;
		ApiScriptGameData.sptTextLine = ApiGameData.play_text_line_id;
		ApiScriptGameData.textStrCnt = 0;
		
		// A preference load failure is logged and reported through the error dialog, and setup
		// carries on regardless.
		try{
			//ゲーム設定Preference読込み
			ApiPreferences.loadSettingPrefer();
		}catch(Exception e){
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1038);
		}
		//ゲーム画像読込み
		setGameImages();
		//ゲーム画面初期化
		gameScenarioInit();

		//選択肢ステータス初期化
		ViewDlOptHistory.initHistory();
		
		// game_currentScenarioText comes from gameScenarioInit and can be null if the scenario
		// lookup failed; a null here lands in the catch. Text mode 1 skips the choice-history
		// entry, as it also does in controlGameKeyEvent and decideSelectStr.
		try{
			if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
				//選択肢ステータス設定
				ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
			}
			//スキップアイコンセット
			EffectBlinkImages.setSkipIcon();
		}catch (Exception e){
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1038);
		}
		// Tells the rest of the app that a game is running; auto-skip and text paging start off.
		ApiScriptGameData.is_game_flag = true;
		ApiScriptGameData.is_play_flag = true;
		ApiScriptGameData.auto_skip_flag = false;
		ApiScriptGameData.text_scroll_flag = false;

		//雨エフェクトのイニシャライズ
		raining = new EffectRaining(ApiGameData.DISP_SIZE_X,ApiGameData.DISP_SIZE_Y);
		// The particle effects are rebuilt on every setup because relGame drops them; draw uses
		// them without null checks, so draw must not run before setupGame.
		raining.init(ApiActivityMgr.getActivity(), R.drawable.rain_drop01);

		//星に関するクラスイニシャライズ
		Rect rect = new Rect(0,ApiGameData.DISP_SIZE_Y/2,ApiGameData.DISP_SIZE_X,ApiGameData.DISP_SIZE_Y);

		// Stars spawn only in the lower half of the display: the Rect spans y from DISP_SIZE_Y/2
		// to DISP_SIZE_Y, e.g. 640 to 1280 on a display 1280 high.
		twinkling1 = new EffectTwinkling();
		twinkling1.setRect(rect);
		twinkling1.setParticle(ApiActivityMgr.getActivity(), R.drawable.star01);
		twinkling2=new EffectTwinkling();
		twinkling2.setRect(rect);
		twinkling2.setParticle(ApiActivityMgr.getActivity(), R.drawable.star02);

		//ガーベッジコレクション実行
		System.gc();
	}

	/*
	 * Game Image Read
	 */
	public static void setGameImages(){
		// Each button bitmap loads only when its slot is null, so repeated setups reuse it;
		// relGame recycles and nulls these, which forces a fresh load next time instead of reuse
		// of a recycled bitmap.
		if(ApiScriptGameData.bmp_select == null) ApiScriptGameData.bmp_select = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CHOICE));
		if(ApiScriptGameData.bmp_allow_up == null) ApiScriptGameData.bmp_allow_up = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_ARROW_UP));
		if(ApiScriptGameData.bmp_allow_down == null) ApiScriptGameData.bmp_allow_down = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_ARROW_DOWN));
		if(ApiScriptGameData.img_mark_hayaokuri == null) ApiScriptGameData.img_mark_hayaokuri = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_SPEED));
	}
	/*
	 * Switch Scenario case terminate
	 */
	public static void relGame(){

		// Stops music first, then frees every game bitmap and table; each is recycled and then set
		// to null so the null checks in setGameImages and gameScenarioInit treat it as absent.
		ApiMediaMgr.stopSoundBgm();
		// The live scenario table is swapped for an empty one here, and that replacement is
		// cleared and nulled further down, so gameScenarioTbl ends null and must be filled again
		// before gameScenarioInit runs.
		ApiScriptGameData.gameScenarioTbl = new Hashtable<>();

		// scriptAppFlag picks the image layout: 0 uses single left and right character bitmaps,
		// and any other value uses the five-slot arrays of characters and accessories.
		if(ApiScriptGameData.scriptAppFlag == 0){
			if(ApiScriptGameData.game_currentScenarioText!=null){
				if(ApiScriptGameData.cg_backImg1 != null){
					ApiScriptGameData.cg_backImg1.recycle();
					ApiScriptGameData.cg_backImg1 = null;
				}
				if(ApiScriptGameData.cg_charImgL != null){
					ApiScriptGameData.cg_charImgL.recycle();
					ApiScriptGameData.cg_charImgL = null;
				}
				if(ApiScriptGameData.cg_charImgLB != null){
					ApiScriptGameData.cg_charImgLB.recycle();
					ApiScriptGameData.cg_charImgLB = null;
				}
				if(ApiScriptGameData.cg_charImgR != null){
					ApiScriptGameData.cg_charImgR.recycle();
					ApiScriptGameData.cg_charImgR = null;
				}
				if(ApiScriptGameData.cg_charImgRB != null){
					ApiScriptGameData.cg_charImgRB.recycle();
					ApiScriptGameData.cg_charImgRB = null;
				}
			}
		}else{
			// All four arrays are indexed 0 to 4, so each must hold at least five entries.
			for(int i=0; i<5; i++){
				if(ApiScriptGameData.cg_accessory1Img[i] != null){
					ApiScriptGameData.cg_accessory1Img[i].recycle();
					ApiScriptGameData.cg_accessory1Img[i] = null;
				}
				if(ApiScriptGameData.cg_charImgL30[i] != null){
					ApiScriptGameData.cg_charImgL30[i].recycle();
					ApiScriptGameData.cg_charImgL30[i] = null;
				}
				if(ApiScriptGameData.cg_charImgR30[i] != null){
					ApiScriptGameData.cg_charImgR30[i].recycle();
					ApiScriptGameData.cg_charImgR30[i] = null;
				}
				if(ApiScriptGameData.cg_accessory2Img[i] != null){
					ApiScriptGameData.cg_accessory2Img[i].recycle();
					ApiScriptGameData.cg_accessory2Img[i] = null;
				}
			}
		}

		if(ApiScriptGameData.cg_backImg1 != null){
			ApiScriptGameData.cg_backImg1.recycle();
			ApiScriptGameData.cg_backImg1 = null;
		}
		if(ApiScriptGameData.cg_backImg2 != null){
			ApiScriptGameData.cg_backImg2.recycle();
			ApiScriptGameData.cg_backImg2 = null;
		}
		if(ApiScriptGameData.bmp_textWndImg != null){
			ApiScriptGameData.bmp_textWndImg.recycle();
			ApiScriptGameData.bmp_textWndImg = null;
		}
		if(ApiScriptGameData.bmp_select != null){
			ApiScriptGameData.bmp_select.recycle();
			ApiScriptGameData.bmp_select = null;
		}
		if(ApiScriptGameData.bmp_allow_up != null){
			ApiScriptGameData.bmp_allow_up.recycle();
			ApiScriptGameData.bmp_allow_up = null;
		}
		if(ApiScriptGameData.bmp_allow_down != null){
			ApiScriptGameData.bmp_allow_down.recycle();
			ApiScriptGameData.bmp_allow_down = null;
		}
		
		if(ApiMenuData.bg_img != null){
			ApiMenuData.bg_img.recycle();
			ApiMenuData.bg_img = null;
		}
		if(ApiMenuData.title_history != null){
			ApiMenuData.title_history.recycle();
			ApiMenuData.title_history = null;
		}
		if(ApiScriptGameData.img_mark_hayaokuri != null){
			ApiScriptGameData.img_mark_hayaokuri.recycle();
			ApiScriptGameData.img_mark_hayaokuri = null;
		}
		// Clearing before nulling also empties the maps for any other holder of the same
		// reference.
		if(ApiScriptGameData.gameResTbl != null){
			ApiScriptGameData.gameResTbl.clear();
			ApiScriptGameData.gameResTbl = null;
		}
		if(ApiScriptGameData.gameResPos != null){
			ApiScriptGameData.gameResPos.clear();
			ApiScriptGameData.gameResPos = null;
		}
		if(ApiScriptGameData.gameResSize != null){
			ApiScriptGameData.gameResSize = null;
		}
		if(ApiScriptGameData.gameScenarioTbl != null){
			ApiScriptGameData.gameScenarioTbl.clear();
			ApiScriptGameData.gameScenarioTbl = null;
		}
		if(ApiScriptGameData.imageNames != null){
			ApiScriptGameData.imageNames.clear();
			ApiScriptGameData.imageNames = null;
		}
		if(ApiScriptGameData.soundNames != null){
			ApiScriptGameData.soundNames.clear();
			ApiScriptGameData.soundNames = null;
		}
		if(ApiScriptGameData.currentGameText != null){
			ApiScriptGameData.currentGameText = null;
		}
		if(ApiScriptGameData.currentScenarioText != null){
			ApiScriptGameData.currentScenarioText = null;
		}
		//Game Next
		if(ApiScriptGameData.game_currentGameText != null){
			ApiScriptGameData.game_currentGameText = null;
		}
		// With the effects dropped, draw would fail on raining or twinkling until setupGame builds
		// them again.
		if (raining !=null){
			raining=null;
		}
		if(twinkling1 != null){
			twinkling1=null;
		}
		if(twinkling2 != null){
			twinkling2=null;	
		}
		// Resets the free-reading limit marker that isSetTextIndex checks when a game ends.
		ApiGameData.free_limit_flag = "0";

		//ガーベッジコレクション実行
		System.gc();
	}

	/*
	 * Game Scenario initialize
	 */
	public static void gameScenarioInit(){

		//テキストインデックス初期化
		if(ApiGameData.play_game_text_id == 0){
			// A stored game text id of 0 means none was saved, so play starts from game text 1 and
			// that id is written back.
			ApiScriptGameData.sptGameTextNo = 1;
			ApiGameData.play_game_text_id = ApiScriptGameData.sptGameTextNo;
		}

		//Get Game Data
		ApiScriptGameData.game_currentGameText = ApiScriptGameData.gameScenarioTbl.get(Integer.toString(ApiScriptGameData.sptGameTextNo));
		// The table is keyed by the decimal string of the game text number, e.g. key "3" for
		// sptGameTextNo 3; with no entry nothing below runs and the previous scenario stays
		// current.
		if(ApiScriptGameData.game_currentGameText != null){

			//Scenarioリソースリソースの開放
			if(ApiScriptGameData.scriptAppFlag == 0){
				if(ApiScriptGameData.game_currentScenarioText != null){
					if(ApiScriptGameData.cg_charImgL != null){
						ApiScriptGameData.cg_charImgL.recycle();
						ApiScriptGameData.cg_charImgL = null;
					}
					if(ApiScriptGameData.cg_charImgLB != null){
						ApiScriptGameData.cg_charImgLB.recycle();
						ApiScriptGameData.cg_charImgLB = null;
					}
					if(ApiScriptGameData.cg_charImgR != null){
						ApiScriptGameData.cg_charImgR.recycle();
						ApiScriptGameData.cg_charImgR = null;
					}
					if(ApiScriptGameData.cg_charImgRB != null){
						ApiScriptGameData.cg_charImgRB.recycle();
						ApiScriptGameData.cg_charImgRB = null;
					}
				}
			}else{
				for(int i=0; i<5; i++){
					if(ApiScriptGameData.cg_accessory1Img[i] != null){
						ApiScriptGameData.cg_accessory1Img[i].recycle();
						ApiScriptGameData.cg_accessory1Img[i] = null;
					}
					if(ApiScriptGameData.cg_charImgL30[i] != null){
						ApiScriptGameData.cg_charImgL30[i].recycle();
						ApiScriptGameData.cg_charImgL30[i] = null;
					}
					if(ApiScriptGameData.cg_charImgR30[i] != null){
						ApiScriptGameData.cg_charImgR30[i].recycle();
						ApiScriptGameData.cg_charImgR30[i] = null;
					}
					if(ApiScriptGameData.cg_accessory2Img[i] != null){
						ApiScriptGameData.cg_accessory2Img[i].recycle();
						ApiScriptGameData.cg_accessory2Img[i] = null;
					}
				}
			}
			if(ApiScriptGameData.cg_backImg1!=null){
				ApiScriptGameData.cg_backImg1.recycle();
				ApiScriptGameData.cg_backImg1 = null;
			}
			if(ApiScriptGameData.cg_backImg2!=null){
				ApiScriptGameData.cg_backImg2.recycle();
				ApiScriptGameData.cg_backImg2 = null;
			}
			
			//Get Scenario Data
			ApiScriptGameData.game_currentScenarioText = ApiScriptGameData.game_currentGameText.getScenarioText(ApiScriptGameData.sptScnarioTextNo,1);	//Get Default

			// cg_backImg1 was released above, so the scroll branches below find it non-null only
			// if it has been set again after that release.
			if(ApiScriptGameData.game_currentScenarioText != null){

				ApiScriptGameData.backImgX = 0;
				ApiScriptGameData.backImgY = (int)(gra.dSizeY*0);


				// A scrolling scenario gets a second, partner background that scrolls with the
				// first.
				if(ApiScriptGameData.game_currentScenarioText.text_scroll != 0){
					if(ApiScriptGameData.scriptAppFlag == 0){
						if((ApiScriptGameData.cg_backImg1 != null) && (ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.LR_SCROLL_EFF)){
							// Replaces the character just before the first dot with "b":
							// "bg01a.png" becomes "bg01" + "b.png" = "bg01b.png". In this layout
							// only the left-to-right scroll loads a partner.
							String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1);
							buf = buf.concat("b"+ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
							try {
								ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
							} catch (Exception e) {
								e.printStackTrace();
								ApiErrorDialog.CreateDialog(1038);
							}
						}
					}else {
						if(ApiScriptGameData.cg_backImg1 != null){
							// The letter just before the first "." names the variant: "a" loads its
							// "b" partner.
							if(ApiScriptGameData.game_currentScenarioText.text_backImg.charAt(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1) == 'a'){
								String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1);
								buf = buf.concat("b"+ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
								try {
									ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
								} catch (Exception e) {
									e.printStackTrace();
									ApiErrorDialog.CreateDialog(1038);
								}
							}else if(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf("b") != -1){
								String buf = ApiScriptGameData.game_currentScenarioText.text_backImg.substring(0, ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")-1);
								buf = buf.concat("a"+ApiScriptGameData.game_currentScenarioText.text_backImg.substring(ApiScriptGameData.game_currentScenarioText.text_backImg.indexOf(".")));
								try {
									ApiScriptGameData.cg_backImg2 = ApiScriptGameData.game_currentGameText.getScenarioBitmap(buf);
								} catch (Exception e) {
									e.printStackTrace();
									ApiErrorDialog.CreateDialog(1038);
								}
							}
						}
					}
				}

				//Text Index Initialize
				ApiScriptGameData.textStrCnt = 0;
				// Resets the per-line and choice cursors: no characters shown, first choice
				// highlighted, and select_ok -1 for no decision yet.
				ApiScriptGameData.selectedIndex = 0;
				ApiScriptGameData.selectCount = 0;
				ApiScriptGameData.selectViewIdx = 0;
				ApiScriptGameData.select_ok = -1;
				ApiScriptGameData.noSelectCount = ApiScriptGameData.NO_SELECT_COUNT;
				ApiScriptGameData.onSelectBlinkEffect = false;
				ApiScriptGameData.noSelect = false;
				// blinkTime sets how many frames the chosen option blinks in draw before the next
				// scenario loads.
				blinkTime = ApiScriptGameData.BLINKTIME;

				//Selectの設定有無
				if(ApiScriptGameData.game_currentGameText.select[0].equals("") == false){
					// selectCount becomes the number of leading non-empty choices: with
					// {"Yes","No","",""} it counts 1, 2, then 3, and drops back to 2 at the first
					// empty slot. If no slot is empty it equals the array length, and an empty
					// first slot leaves it 0.
					for(int i = 0; i < ApiScriptGameData.game_currentGameText.select.length; i++){
						ApiScriptGameData.selectCount = i+1;
						if(ApiScriptGameData.game_currentGameText.select[i].equals("")){
							ApiScriptGameData.selectCount --;
							break;
						}
					}
				}

				//Initialize Effect Position
				ApiScriptGameData.game_brindPos = 0;
				// Restarts the effect timers so each scenario's blind, flash and vibration play
				// from the start.
				ApiScriptGameData.flashCount = ApiScriptGameData.FLASH_TIME_MAX;
				ViewGame.vibratorTime = ApiScriptGameData.VIBRATOR_TIME_MAX;
				ViewGame.vibrator_flag = false;

				ApiScriptGameData.charLXpos = ApiScriptGameData.CHARA_LEFT_XPOS;
				ApiScriptGameData.charRXpos = ApiScriptGameData.CHARA_RIGHT_XPOS;
				// Black fade setup: text_brind 5, which drawEffectOut runs as the black fade-out,
				// starts fadeColor at 255, while 4, the black fade-in in drawEffectIn, starts it
				// at 0.
				if (ApiScriptGameData.game_currentScenarioText.text_brind==5){
					ApiScriptGameData.fadeColor = 255;
				}
				if (ApiScriptGameData.game_currentScenarioText.text_brind==4){
					ApiScriptGameData.fadeColor = 0;
				}

				//Initialize Game Status
				ViewGame.setGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXT_BIT);
				// Clearing the effect-in, effect-out and text-end bits reopens input in
				// controlGameKeyEvent. GAME_EFFIN_END_BIT is left as it is, so draw runs
				// drawEffectIn only if something has cleared that bit, as isSetTextIndex does on a
				// scenario change.
				ViewGame.resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT | ApiScriptGameData.GAME_EFFOUT_BIT | ApiScriptGameData.GAME_STATUS_DISPTEXTEND_BIT);

				// Backgrounds start at the origin; the branches below move them off-screen by one
				// scaled image size for a scroll.
				ApiScriptGameData.backImgX = 0;
				ApiScriptGameData.backImgY = (int)(gra.dSizeY*0);
				ApiScriptGameData.backImgX2 = 0;
				ApiScriptGameData.backImgY2 = (int)(gra.dSizeY*0);

				//スクロール方向に応じた背景の初期位置
				if(ApiScriptGameData.game_currentScenarioText.text_scroll != 0){
					if(ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.LR_SCROLL_EFF){
						// Left-to-right start: the main image sits one scaled width to the right
						// and the partner one width to the left, e.g. width 640 at dSizeX 1.5 puts
						// them at 960 and -960. Both use cg_backImg1's width.
						ApiScriptGameData.backImgX = (int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX) + 0;
						ApiScriptGameData.backImgY = (int)(gra.dSizeY*0);
						ApiScriptGameData.backImgX2 = 0 - (int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
						ApiScriptGameData.backImgY2 = (int)(gra.dSizeY*0);
					}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.RL_SCROLL_EFF){
						// Right-to-left mirrors this, with the main image at minus one width and
						// the partner at plus one.
						ApiScriptGameData.backImgX = 0 - (int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX);
						ApiScriptGameData.backImgY = (int)(gra.dSizeY*0);
						ApiScriptGameData.backImgX2 = (int)(ApiScriptGameData.cg_backImg1.getWidth()*gra.dSizeX) + 0;
						ApiScriptGameData.backImgY2 = (int)(gra.dSizeY*0);
					}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.TB_SCROLL_EFF){
						ApiScriptGameData.backImgX = 0;
						// Top-to-bottom uses the scaled height instead: the main image sits one
						// height below and the partner one height above; BT_SCROLL_EFF swaps the
						// signs.
						ApiScriptGameData.backImgY = (int)(gra.dSizeY*0) + (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
						ApiScriptGameData.backImgX2 = 0;
						ApiScriptGameData.backImgY2 = (int)(gra.dSizeY*0) - (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
					}else if(ApiScriptGameData.game_currentScenarioText.text_scroll == ApiScriptGameData.BT_SCROLL_EFF){
						ApiScriptGameData.backImgX = 0;
						ApiScriptGameData.backImgY = (int)(gra.dSizeY*0) - (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
						ApiScriptGameData.backImgX2 = 0;
						ApiScriptGameData.backImgY2 = (int)(gra.dSizeY*0) + (int)(ApiScriptGameData.cg_backImg1.getHeight()*gra.dSizeY);
					}
				}
				//Play Sound File
				if(ApiScriptGameData.game_currentScenarioText.text_voice.length() != 0){
					// Music plays only for a voice name that contains a dot, such as "theme.ogg",
					// and only when SoundFlg is on; an empty name or one without a dot stops the
					// current track.
					String bgm = ApiScriptGameData.game_currentScenarioText.text_voice;
					int bgm_ogg = bgm.indexOf(".");
					if(bgm_ogg != -1){
						if(ApiGameData.SoundFlg)ApiMediaMgr.startSoundBgm(bgm);
					}else{
						ApiMediaMgr.stopSoundBgm();
					}
				}else{
					ApiMediaMgr.stopSoundBgm();
				}

				//Set Text for Draw
				ApiScriptGameData.current_scenario_text = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine];
				// sptTextLine must index into texts; isSetTextIndex only moves it below
				// texts.length, but a stored line beyond the new scenario's texts would throw
				// here.
				ApiScriptGameData.scenario_text_length = ApiScriptGameData.game_currentScenarioText.texts[ApiScriptGameData.sptTextLine].length();

				//ガーベッジコレクション実行
				System.gc();
			}
		}
	}

	/*
	 * Game Update
	 */
	public void draw(ApiGraphics aGra){
		//背景表示処理
		DrawBg.drawBg(aGra);

		//Use Plus Phone Effect
		if(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_BIT) == false){
				// Character and phone shaking run only while no effect-in is active. vibratorTime
				// goes into characterVibrator each frame and is replaced by its return, and the
				// shaken x positions overwrite those that gameScenarioInit set.
				if(ViewGame.vibrator_flag == false)
					ViewGame.vibrator_flag = EffectVibratePhone.vibratePhone(ViewGame.vibrator_flag);

				ViewGame.vibratorTime = vibrateCharacter.characterVibrator(ViewGame.vibratorTime);
				ApiScriptGameData.charRXpos = vibrateCharacter.getRightX();
				ApiScriptGameData.charLXpos = vibrateCharacter.getLeftX();
		}

		//天候表示処理
			if(ApiScriptGameData.game_currentScenarioText.text_backImg != null){
				// Weather layers draw over the background and under the characters;
				// define.isEffectOn decides from the background name whether rain or stars apply,
				// and only when genre_id is 1 and mainStoryOrAnother is 1.
				String backImgName = ApiScriptGameData.game_currentScenarioText.text_backImg;
					if(ApiGameData.genre_id == 1 &&  ApiGameData.mainStoryOrAnother == 1){
						//雨
						if(define.isEffectOn(backImgName,define.EFFECT_RAINING)){
							raining.draw(aGra);
							raining.update();
						}
						//星
						if(define.isEffectOn(backImgName,define.EFFECT_TWINKLING)){
							// The two star layers spawn at different rates, 0.1 and 0.05, and each
							// is drawn before update moves it for the next frame.
							twinkling1.randomGenerate(0.1f);
							twinkling1.draw(aGra);
							twinkling1.update();

							twinkling2.randomGenerate(0.05f);
							twinkling2.draw(aGra);
							twinkling2.update();
						}
					}
			}


		//キャラ画像表示処理
		DrawChara.drawCharacter(aGra);

		//テキストウィンドウ表示処理
		if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
			// Text mode 1 hides the text window here and the body text below.
			DrawTextWnd.drawTextWnd(aGra);
		}

		//本文表示処理
		if(ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT | ApiScriptGameData.GAME_EFFOUT_BIT | ApiScriptGameData.GAME_SELECT_BIT) == false){
			// Body text is drawn only when none of the effect-in, effect-out or choice bits is
			// set.
			if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
				DrawText.drawText(aGra);
			}
		}

		//選択肢文字画面描画処理
		if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT)){
			// While choices are up, auto-skip is turned off, a black band is filled at the top,
			// and the return button loses its listeners so it cannot act until the choice has
			// finished blinking.
			ApiScriptGameData.auto_skip_flag = false;
			aGra.setColor(Color.BLACK);
			aGra.fillRop(0, (int)(0*gra.dSizeY), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, 220);
			if(ViewDlGame.buttonReturn != null){
				ViewDlGame.buttonReturn.setOnTouchListener(null);
				ViewDlGame.buttonReturn.setOnClickListener(null);
			}
			DrawSelectStr.drawSelectString(aGra);
		}

		//選択肢実行時表示処理
		if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT)){
			blinkTime--;
			if ((blinkTime <= 0) || (ApiGameData.noStopFlag == ApiGameData.NO_STOP_FLAG_NO_STOP)){
				ApiScriptGameData.sptTextLine = 0;
				ViewGame.resetGameStatus(ApiScriptGameData.GAME_SELECT_BIT | ApiScriptGameData.GAME_SELECTBLINK_BIT);
				ViewDlGame.buttonReturn.setOnTouchListener(ViewDlGame.buttonOnTouchListener);
				ViewDlGame.buttonReturn.setOnClickListener(ViewDlGame.buttonGameMenuOnClickListener);
				//文字列情報初期化
				gameScenarioInit();
			}
		}

		//エフェクト処理
		if(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT) == false){
			// Effect-in runs each frame until GAME_EFFIN_END_BIT is set, which effectAllEnd does
			// for the in-effect end codes.
			drawEffectIn(aGra);
		}
		// Effect-out runs while GAME_EFFOUT_BIT is set, for example by isEffectOutFlag on a
		// scenario's last line.
		if(ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT)){
			drawEffectOut(aGra);
		}
		
		//速送マーク表示
		if(ApiGameData.ThrowTextFlg){
			// The fast-forward mark's x is the area width minus (image width * 2.5 -
			// speedDisplayX) scaled: area 720, image 40, speedDisplayX 20 and dSizeX 1 give 720 -
			// (100 - 20) = 640. It is drawn at 0.85 of dSizeX.
			gra.drawImage(ApiScriptGameData.img_mark_hayaokuri, 
					ApiGameData.GAME_DRAW_AREA_X - (int)(((ApiScriptGameData.img_mark_hayaokuri.getWidth()*2.5 - ApiGameData.speedDisplayX) * gra.dSizeX)),
					(int)(ApiGameData.speedDisplayY * gra.dSizeY),
					gra.dSizeX*0.85f);
		}

		// ゲーム画面の真ん中にアイコンを表示
		if (ApiScriptGameData.auto_skip_flag){
			// The skip icon shows while the counter is 5 or less and reloads at 0: with
			// SKIPBLINKTIME at 30, each 30-frame cycle hides it for 24 frames and shows it for 6.
			skipBlinkTime--;
			if(skipBlinkTime <= 5){
				// Centred on each axis as (area size - scaled image size) / 2.
				gra.drawImage(EffectBlinkImages.img_skip, 
						(ApiGameData.GAME_DRAW_AREA_X - (int)(EffectBlinkImages.img_skip.getWidth() * gra.dSizeX)) / 2,
						(ApiGameData.GAME_DRAW_AREA_Y - (int)(EffectBlinkImages.img_skip.getHeight() * gra.dSizeY)) / 2);
			}
			if (skipBlinkTime <= 0){
				skipBlinkTime = ApiScriptGameData.SKIPBLINKTIME;
			}
		}

		//デバッグ情報表示処理
		if((ViewGame.isGameStatus(ApiScriptGameData.GAME_DEBUGWND_BIT)) && (ApiTraceLog.isDebuggable())){
			// The debug overlay needs both the debug status bit and a debuggable build as reported
			// by ApiTraceLog.
			DebugPrintScript.debugPrint(aGra);
		}
	}

	/**
	 * Handles one tap. Input passes only when no choice is blinking, no effect-in bit is set, any
	 * effect-out has finished, and the last-line check does not start an effect-out;
	 * isEffectOutFlag runs last, and only if the other tests pass, because it can set
	 * GAME_EFFOUT_BIT itself.
	 */
	public void controlGameKeyEvent(){
		//選択肢処理中、エフェクト処理中の場合は入力処理を通さない
		if((ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT) == false)
			&& (ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_EFFIN_BIT) == false)
			&& ((ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT) == false) || ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT))
			&& ((ViewGame.isGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT)) || (isEffectOutFlag() == false))){
			
			//一瞬にしてテキスト表示
			if(ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length){
				// The first tap finishes the line, so a half-typed line is shown whole.
				ApiScriptGameData.textStrCnt = ApiScriptGameData.scenario_text_length;
			}else if(ApiScriptGameData.text_scroll_flag){
				// With text_scroll_flag set, the next tap pages to remain_scenario_text and types
				// it from the start.
				ApiScriptGameData.textStrCnt = 0;
				ApiScriptGameData.current_scenario_text = ApiScriptGameData.remain_scenario_text;
				ApiScriptGameData.scenario_text_length = ApiScriptGameData.current_scenario_text.length();
			}else{
				// Otherwise the tap advances, except while GAME_CONNECT_BIT is set, which
				// isSetTextIndex sets when the game has ended; isSetTextIndex returns false only
				// on that end path.
				if(ViewGame.isGameStatus(ApiScriptGameData.GAME_CONNECT_BIT) == false){
					//テキストインデックス変更
					if(isSetTextIndex()){
						//次のシナリオをセット
						gameScenarioInit();
						//選択肢ステータス設定
						try{
							// No history entry is written while choices are showing, since
							// isSetTextIndex may just have set GAME_SELECT_BIT.
							if(ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT) == false){
								if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
									ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
								}
							}
						}catch (Exception e){
							ApiErrorDialog.CreateDialog(1038);
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * The background scroll runs on every frame of effect-in; after it, one fade or flash is
	 * chosen in order: text_brind 2, then 6, then 4, and only if none of those match, the flash
	 * flag.
	 */
	private void drawEffectIn(ApiGraphics aGra){
		EffectScrollBg.scrollBackground(aGra);

		if(ApiScriptGameData.game_currentScenarioText.text_brind == 2){
			//フェードイン
			EffectBrind.EffectBrindIn(aGra);
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 6){
			//白フェードイン
			EffectFadeWhite.EffectFadeWhiteIn();
		}else if(ApiScriptGameData.game_currentScenarioText.text_brind == 4){
			//黒フェードイン
			EffectFadeBlack.EffectFadeBlackIn();
		}else if(ApiScriptGameData.game_currentScenarioText.text_flush == ApiScriptGameData.FLASH_EFF){
			//フラッシュ
			EffectFlash.drawFlash(aGra);
		}
	}
	/**
	 * Only text_brind 3, 7 and 5 have an effect-out; any other value draws nothing here.
	 */
	private void drawEffectOut(ApiGraphics aGra){
		switch(ApiScriptGameData.game_currentScenarioText.text_brind){
		case 3:
			//フェードアウト
			EffectBrind.EffectBrindOut(aGra);
			break;
		case 7:
			//白フェードアウト
			EffectFadeWhite.EffectFadeWhiteOut();
			break;
		case 5:
			//黒フェードアウト
			EffectFadeBlack.EffectFadeBlackOut();
			break;
		}
	}

	private boolean isEffectOutFlag(){
		try{
			if(ApiScriptGameData.sptTextLine+1 == ApiScriptGameData.game_currentScenarioText.texts.length){
				switch(ApiScriptGameData.game_currentScenarioText.text_brind){
					case 7:
					{
						ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFOUT_BIT);			
						return true;
					}
				}
			}
		}catch (Exception e){
			ApiErrorDialog.CreateDialog(1038);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called with an effect code when an effect finishes: codes 10, 12, 13, 15 and 17 end
	 * effect-in, codes 11, 14 and 16 mark effect-out as done, and any other code changes nothing.
	 */
	public static void effectAllEnd(int aStatus){
		switch(aStatus){
			case 10:
			case 12:
			case 13:
			case 15:
			case 17:
				if(ApiScriptGameData.scriptAppFlag == 0){
					// In layout 0, effect-in ends unless a left-to-right scroll is still moving.
					// It ends if the scroll is of another kind, if there is no partner and the
					// image fits the draw area, or once the image has left, e.g. area 720 and
					// backImgX -720 give 0 <= 0.
					if((ApiScriptGameData.game_currentScenarioText.text_scroll != ApiScriptGameData.LR_SCROLL_EFF) || 
						((ApiScriptGameData.cg_backImg2 == null) && (ApiScriptGameData.cg_backImg1.getWidth() <= ApiGameData.GAME_DRAW_AREA_X)) || 
						(ApiScriptGameData.backImgX + ApiGameData.GAME_DRAW_AREA_X <= 0)){
						ViewGame.resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
						ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT);
					}
				}else{
					int textScroll = ApiScriptGameData.game_currentScenarioText.text_scroll;
					// In the other layout, effect-in ends whenever scrollFlg is false.
					if(scrollFlg == false){
						ViewGame.resetGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
						ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT);
					}
				}
				break;
			case 11:
			case 14:
			case 16:
				ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFOUT_END_BIT);
				break;
		}
	}

	
	/**
	 * Moves the cursor one step, checked in order: the next line of this scenario; then the next
	 * scenario of this game text unless the scenario is marked isEnd; otherwise the next game text
	 * sheet or the end of the game. Returns false only on the end path; errors show the dialog and
	 * still return true.
	 */
	private boolean isSetTextIndex(){
		try{
			if(ApiScriptGameData.game_currentScenarioText.texts.length > ApiScriptGameData.sptTextLine + 1){
				ApiScriptGameData.sptTextLine++;
				ApiScriptGameData.textStrCnt = 0;
			}else if((ApiScriptGameData.game_currentGameText.texts.size() > ApiScriptGameData.sptScnarioTextNo + 1) && (ApiScriptGameData.game_currentScenarioText.isEnd == false)){
				// Reaching the scenario named by select_begin_id shows the choices instead of
				// advancing; decideSelectStr then sets the next scenario.
				if(ApiScriptGameData.game_currentScenarioText.text_no.equals(ApiScriptGameData.game_currentGameText.select_begin_id)){
					ViewGame.setGameStatus(ApiScriptGameData.GAME_SELECT_BIT);
				}else{
					ApiScriptGameData.textStrCnt = 0;
					ApiScriptGameData.sptScnarioTextNo++;
					ApiScriptGameData.sptTextLine = 0;
					// Clearing all effect bits lets the new scenario run its effect-in from the
					// start.
					ViewGame.resetGameStatus(ApiScriptGameData.GAME_EFFIN_END_BIT | ApiScriptGameData.GAME_EFFIN_BIT | ApiScriptGameData.GAME_EFFOUT_BIT | ApiScriptGameData.GAME_EFFOUT_END_BIT);
					ApiScriptGameData.game_brindPos = 0;
					ApiScriptGameData.fadeColor = 0;
				}
			}else{

				//Next Scene
				String nextObjId = "";
				// No next sheet means the game is over: sound is cut, GAME_CONNECT_BIT blocks
				// further taps, and the end handling is posted to the app's handler.
				if((ApiScriptGameData.game_currentGameText.next_no.equals(""))&&(nextObjId.equals(""))){

					ApiScriptGameData.auto_skip_flag = false;

					ApiGameData.SoundFlg = false;
					ApiMediaMgr.stopSoundBgm();


					ViewGame.setGameStatus(ApiScriptGameData.GAME_CONNECT_BIT);

					// Pauses the calling thread for 100 ms before posting; an interrupt lands in
					// the catch below.
					Thread.sleep(100);

					ApiGameData.set_flag = 1;
					
					// The posted block builds UI, so it runs on the handler's thread rather than
					// inline. With free_limit_flag "1" it shows a dialog that cannot be cancelled,
					// whose OK switches modes and tears the game down; otherwise it starts
					// ViewGameProgress and tears the game down at once.
					ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
        	            public void run(){
        	            	//無料読みラスト判定
        	            	if(ApiGameData.free_limit_flag.equals("1")){
        						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
        						alertDialogBuilder.setMessage(define.FREE_LIMIT_SCENARIO_MSG);
        		    			alertDialogBuilder.setNeutralButton(define.COMMON_OK, new DialogInterface.OnClickListener() {
        		    				public void onClick(DialogInterface dialog, int which) {
        		    					ApiTrackRemarketing.trackFreeRead();
        		    					MainView.setMenuMode(33);
        		    					ApiPackageMgr.getMainView().setNextGameMode(4);
        		    					ApiGameData.paymentGuideFlg = true;
        		    					ApiGameData.SoundFlg = true;
        		    					ViewDlIndicator.setIndicator();
	        		    				//ゲームの削除
	        							ApiScriptGameData.auto_skip_flag = false;
	        							ApiScriptGameData.is_play_flag = false;
	        							ApiMenuData.setting_flag = false;
	        	
	        							// destroy runs before relGame, and relGame also resets
	        							// free_limit_flag to "0".
	        							ViewDlGame.destroy();
	        							ViewGame.relGame();
        		    				}
        		    			});
        		    			alertDialogBuilder.setCancelable(false);
        		    			AlertDialog alertDialog = alertDialogBuilder.create();
        		    			alertDialog.show();
        	            	}else{
        	            		//ゲーム終了後の最新情報取得
	        	            	ApiPackageMgr.getMainView().gameProgressObj = new ViewGameProgress();
						    	ApiPackageMgr.getMainView().gameProgressObj.execute(new String[]{null,null,null,String.valueOf(5)});

	        	            	ApiScriptGameData.auto_skip_flag = false;
		    					ApiScriptGameData.is_play_flag = false;
		    					ApiMenuData.setting_flag = false;

		    					ViewDlGame.destroy();
		    					ViewGame.relGame();
        	            	}
        	            }
					});
	    			
					//次のシナリオ選択ダウンロード後シナリオ初期化してメモリー開放
	            	if(!ApiGameData.free_limit_flag.equals("1")){
	            		// Outside the free-limit case the next mode is set here, right after
	            		// posting, on the calling thread.
	            		ApiPackageMgr.getMainView().setNextGameMode(7);
	            		System.gc();
	            	}
	            	return false;
				}

				//次のページに遷移
				transNextScenarioSheet();
				//テキストインデックス変更
				ApiScriptGameData.sptScnarioTextNo = 0;
				ApiScriptGameData.sptTextLine = 0;

				gameScenarioInit();

				//ガーベッジコレクション実行
				System.gc();
			}
		}catch (Exception e) {
			ApiTraceLog.LogV("appli Error...");
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1038);
		}
		return true;
	}

	/**
	 * Chooses the next game text: next_no when set, then overridden by a recorded choice.
	 * select_selected holds pairs of (game text number, choice number from 1), and the scan stops
	 * at the first pair whose choice is 0; {3, 2, 0, 0} with scenario_no "3" picks
	 * select_next_no[1].
	 */
	private void transNextScenarioSheet(){
		if(ApiScriptGameData.game_currentGameText.next_no.equals("") == false) ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.next_no);
		for(int i=0; i<ApiGameData.select_selected.length; i = i+2){
			if(ApiGameData.select_selected[i+1] == 0) break;
			if(ApiGameData.select_selected[i] == Integer.parseInt(ApiScriptGameData.game_currentGameText.scenario_no)){
				ApiScriptGameData.sptGameTextNo = Integer.parseInt(ApiScriptGameData.game_currentGameText.select_next_no[ApiGameData.select_selected[i+1]-1]);
				break;
			}
		}
	}

	/**
	 * Saves the play position for the next scenario and prepares it for play. CLEAR, TICKET_U,
	 * NOT_FOUND and TICKET_E all reset to type 0, an empty name and id "0"; any other value keeps
	 * the current story type and game name, with aNextScenario as the id. A null argument throws
	 * inside the try, shows the error dialog, and carries on with id null.
	 */
	public static void downLoadNextScenario(String aNextScenario){
		int type = ApiGameData.gstory_type_id;
		String name = ApiGameData.game_name;
		String id = aNextScenario;

		try{
			if(aNextScenario.equals("CLEAR")){
				//クリア扱い
				type = 0;
				name = "";
				id = "0";
			}else if(aNextScenario.equals("TICKET_U")){
				//チケット使用不可能表示（購入しようか）
				type = 0;
				name = "";
				id = "0";
			}else if((aNextScenario.equals("NOT_FOUND")) ||
					(aNextScenario.equals("TICKET_E"))){
				//エラー扱いにしておく
				type = 0;
				name = "";
				id = "0";
			}
		}catch (Exception e) {
			ApiErrorDialog.CreateDialog(1038);
			e.printStackTrace();
		}
		//シーン設定保存上書き
		ApiPreferences.initPreferencePlayData(type, name, id);
		try{
			ApiGameData.scenario_mid_flag = false;
			ApiPreferences.saveScenarioStatus(ApiGameData.scenario_mid_flag);
		}catch (Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(1038);
		}

		ApiGameData.download_scenario_flag = 0;	//読み込みゲーム設定上無効にする
		ApiPreferences.saveDownloadScenarioFlag();
		ScriptConvertGameData.preparePlayGameScenario();
	}

	/*
	 * set Select String
	 */
	public void decideSelectStr(){
		// Confirms the highlighted choice: it starts the blink that draw counts down, records the
		// choice, and points the cursor at the chosen scenario.
		ApiScriptGameData.onSelectBlinkEffect = true;
		ViewGame.setGameStatus(ApiScriptGameData.GAME_SELECTBLINK_BIT);

		for(int i=0; i<ApiGameData.select_selected.length-1; i=i+2){
			// Fills the first pair whose first byte is 0; if none is free, the choice is not
			// recorded. Both values are cast to byte, so numbers above 127 wrap, e.g. 200 becomes
			// -56.
			if(ApiGameData.select_selected[i] == 0){		//選択肢履歴にまだ書かれていない時
				ApiGameData.select_selected[i] = (byte)ApiScriptGameData.sptGameTextNo;
				ApiGameData.select_selected[i+1] = (byte)(ApiScriptGameData.selectedIndex + 1);
				break;
			}
		}

		//Next Scene
		int nextScene =  Integer.parseInt(ApiScriptGameData.game_currentGameText.select_id[ApiScriptGameData.selectedIndex]);
		// select_id is shifted down by one, so "4" gives sptScnarioTextNo 3; gameScenarioInit
		// loads it when the blink in draw ends.
		ApiScriptGameData.sptScnarioTextNo = nextScene - 1;
		ApiScriptGameData.sptTextLine = 0;

		if(ApiScriptGameData.game_currentScenarioText.text_mode != 1){
			ViewDlOptHistory.setHistory(ApiScriptGameData.sptGameTextNo, ApiScriptGameData.sptScnarioTextNo, ApiScriptGameData.sptTextLine);
		}
	}
}
