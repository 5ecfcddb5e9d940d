/*
 * Runs the in-game menu in layout slot 2, which has four image buttons: return, history, settings
 * and end game. init inflates the layout once per ApiMenuData.initFlg cycle and fills Image_Button
 * by index from Button_View_Id. The touch listener uses the same index into Button_Drawable_Id, so
 * the three arrays must stay aligned. Clicks post to mHandler and branch on the array slot the
 * view occupies. The first three buttons set menu flags and call destroy, while end game opens a
 * confirmation dialog guarded by double_flag. Confirming ends the game; declining restores the
 * listeners.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

// 起動中ゲームのメニュー画面
public class ViewDlGameMenu {

	/**
	 * Stays true from the first end-game tap until the dialog is answered, so repeated taps open
	 * only one dialog; init resets it.
	 */
	static boolean double_flag = false;
	/**
	 * Set only after the end-game confirmation, and cleared by init.
	 */
	public static boolean double_save_flag = false;
	
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonHistory = null;
	private static ImageButton buttonSetting = null;
	private static ImageButton buttonGameEnd = null;
	// ImageButton Imageボタン配列の同期をとるbuttonViewとbuttonDrawableの配列
	private static final int[] Button_View_Id     = {R.id.GameMenuimageButton5, R.id.GameMenuimageButton2, R.id.GameMenuimageButton3, R.id.GameMenuimageButton4};
	/**
	 * Entry i is the image for view id i above: close for return, log for history, setting for
	 * settings, end_game for game end.
	 */
	private static final int[] Button_Drawable_Id = {R.drawable.button_close,   R.drawable.button_log,    R.drawable.button_setting, R.drawable.button_end_game};
	// ImageButton Imageボタン配列
	public static ImageButton[] Image_Button = { buttonReturn, buttonHistory, buttonSetting, buttonGameEnd };
	// イベント:起動中メニューボタンOnTouch時（ボタン画像変更）
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				// Finds the touched view's index to choose its drawable; a view that is not in
				// Image_Button keeps its image.
				for(int i=0;i<Image_Button.length;i++) {
					if (v == Image_Button[i]) ((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				for(int i=0;i<Image_Button.length;i++) {
					if (v == Image_Button[i]) ((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
				}
			}
			// Unconsumed, so the click listener still fires after the image swap.
			return false;
		}
	};
	
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		// v is final because the posted runnable reads it after onClick has returned.
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				public void run() {
					// 復帰クリック時
					if (v == Image_Button[0] ) {

						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						ApiTraceLog.LogD("=========2=======");
						
						// Resuming turns play back on and clears all three menu flags before
						// destroy.
						ApiScriptGameData.is_play_flag  = true; // ゲーム真偽を更新
						ApiMenuData.menu_setting_flag = false;
						ApiMenuData.setting_flag     = false;
						ApiMenuData.history_flag     = false;
						destroy();
						
						// 履歴クリック時
					} else if ( v == Image_Button[1]) {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						ApiTraceLog.LogD("=========2=======");
						// The history view starts at index hist_pager_count; for example, a count
						// of 3 opens it at 3.
						ApiMenuData.hist_vector_idx = ApiMenuData.hist_pager_count;
						ApiMenuData.setting_flag     = false;
						ApiMenuData.menu_setting_flag = false;
						destroy();
						// history_flag is set only after destroy has run, unlike the other two
						// flags, which are set before it.
						ApiMenuData.history_flag     = true;
					// 設定クリック時
					} else if ( v == Image_Button[2] ) {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						ApiTraceLog.LogD("=========2=======");
						ApiMenuData.setting_flag      = false; 
						ApiMenuData.menu_setting_flag = true;
						ApiMenuData.history_flag      = false; 
						
						// Settings also removes the in-game screen in slot 1, if it is still
						// inflated, before tearing down the menu.
						if (AppKoiGame.FrameLayoutMain[1] != null) {
							AppKoiGame.removeInflater(1);
						}
						destroy();
											
					// ゲーム終了クリック時
					} else {
						// Example: two fast taps post two runnables. The first sets double_flag
						// and opens the dialog; the second finds it true and does nothing.
						if ( !double_flag ) {
							double_flag = true;
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							ApiTraceLog.LogD("=========2=======");
							gameEndDialog();
							
						} 
					}
				}
			});
			
		}
	};

	/**
	 * 初期化
	 * @param gra
	 */
	public static void init(ApiGraphics gra) {
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			// Both flags are reset only when the menu is actually built, so a blocked repeat call
			// to init leaves them as they were.
			double_flag = false;
			double_save_flag = false;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {

					// 描画
					AppKoiGame.setInflater(2);

					// Index i ties each found view to Button_View_Id[i]; every id must exist in
					// the slot 2 layout, or findViewById yields null and the next call fails.
					for (int i=0 ; i<Image_Button.length; i++ ) {
						Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[2].findViewById(Button_View_Id[i]);
						Image_Button[i].setOnTouchListener(buttonOnTouchListener);
						Image_Button[i].setOnClickListener(buttonOnClickListener);
					}
				}
			});
		}
	}
	
	/**
	 * 描画
	 * @param gra
	 */
	public static void draw(ApiGraphics gra) {
		
	}
	
	/**
	 * 破棄
	 */
	public static void destroy() {
		// Each non-null button is looked up again in slot 2 for cleanupView, so slot 2 must still
		// be inflated here. resetGame nulls the array first, so its call to destroy skips this
		// loop.
		for (int i=0 ; i<Image_Button.length; i++ ) {
			if (Image_Button[i] != null) {
				
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[2].findViewById(Button_View_Id[i]));
			} 
		}

		// 各々のImageButton変数をNullにセットして消す
		for (int i=0 ; i<Image_Button.length; i++ ) {
			Image_Button[i] = null;
		}
		// The layout is removed only while initFlg is set.
		if (ApiMenuData.initFlg) {
			AppKoiGame.removeInflater(2);
		}

		buttonReturn = null;
		buttonHistory = null;
		buttonSetting = null;
		buttonGameEnd = null;
		AppKoiGame.resetInitdata();
		
	}
	
	/**
	 * ゲーム終了確認ダイアログ
	 */
	public static void gameEndDialog() {
		// 押せないようにする。
		for (int i=0 ; i<Image_Button.length; i++ ) {
			// Detaching the listeners stops every menu button while the dialog is open; this
			// requires all four entries to be non-null.
			Image_Button[i].setOnTouchListener(null);
			Image_Button[i].setOnClickListener(null);
		}
		// ダイアログ
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// Create Alert Dialog
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.GameEnd_MSG);
				alertDialogBuilder.setPositiveButton(define.COMMON_YES,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming turns the game and settings flags off, shows the indicator,
						// stops BGM, releases the game and tears down the menu. Then MainView
						// moves to menu mode 0 with next game mode 4.
						ApiScriptGameData.is_game_flag = false;
						ApiMenuData.setting_flag = false;
						ViewDlIndicator.setIndicator();// インジケーターの表示
						ApiMediaMgr.stopSoundBgm();
						ViewGame.relGame();
						double_flag = false;
						destroy();
						MainView.setMenuMode(0);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						double_save_flag = true;
						System.gc();
					}});
				alertDialogBuilder.setNegativeButton(define.COMMON_NO,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Declining clears the guard and reattaches the same listeners init set,
						// returning the menu to its normal state.
						double_flag = false;
						for (int i=0 ; i<Image_Button.length; i++ ) {
							Image_Button[i].setOnTouchListener(buttonOnTouchListener);
							Image_Button[i].setOnClickListener(buttonOnClickListener);
						}
					}});
				// Not cancelable, so the dialog closes only through Yes or No, and each of these
				// resets double_flag.
				alertDialogBuilder.setCancelable(false);

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	
	/**
	 * 無条件でゲームメインメニューの方に動作を切り替える
	 */
	static public void resetGame() {
		
		// Switches modes with no dialog. The array is nulled before destroy, so destroy skips
		// cleanupView for every button but still removes the layout if initFlg is set.
		MainView.setMenuMode( 0 );
		ApiPackageMgr.getMainView().setNextGameMode(4);
		for (int i=0 ; i<Image_Button.length; i++ ) {
			Image_Button[i] = null;
		}
		destroy();
	}

}
