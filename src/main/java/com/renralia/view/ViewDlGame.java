/*
 * Builds and tears down the in-game screen in layout slot 1. init inflates it once per
 * ApiMenuData.initFlg cycle, shows two debug buttons in debuggable builds, and wires the return
 * button that opens the game menu. Every button handler here only posts a runnable to mHandler, so
 * view and state changes are queued rather than done inside the click callback. Pressing the
 * return button switches MainView to menu mode 2, pauses play, clears skip state and calls
 * destroy, which empties slot 1 and resets the init data. The two setSelect methods swap that
 * button between a pressed, inert look and its normal active form.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

// ミニ起動中のゲーム画面
public class ViewDlGame {
	
	/**
	 * Drawable names resolved through getDrawableIdFromActivity: ATTENTION is for the return
	 * button and BUTTON_CLOSE is for the skip window's close button.
	 */
	private static final String ATTENTION = "attention";
	private static final String BUTTON_CLOSE = "button_close";
	
	/**
	 * Set by init and the setSelect methods and cleared by destroy; the menu click runnable
	 * dereferences it, so it must be set before that runs.
	 */
	public static ImageButton buttonReturn = null;
	// デバッグ用
	public static Button debugButton = null;
	
	// イベント:起動中ボタンOnTouch時（ボタン画像変更）
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// On ACTION_DOWN this shows the pressed variant from ApiCreateWiget.getOnButton, and on
		// ACTION_UP it restores the plain bitmap; other actions, such as cancel, leave the image
		// unchanged.
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget
						.getOnButton(ApiBitmapByte
								.getBitmap(ApiBitmapByte
										.getDrawableIdFromActivity(ATTENTION))));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));
			}
			// Returning false leaves the event unconsumed, so the click listener still receives
			// the tap.
			return false;
		}
	};
	
	// イベント:起動中ボタンOnClick時
	public static View.OnClickListener buttonGameMenuOnClickListener = new Button.OnClickListener() {
		public void onClick(View v) {
			// The sound plays and the button is hidden before destroy removes the screen, all
			// inside one posted runnable.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					buttonReturn.setVisibility(ImageButton.GONE);
					MainView.setMenuMode(2);
					ApiScriptGameData.is_play_flag = false;
					ApiMenuData.setting_flag = true;
					// Skip flags are cleared so that any debug skip in progress stops while the
					// menu is open.
					ApiScriptGameData.auto_skip_flag = false;
					ApiGameData.noStopFlag = 0;
					destroy();
				}
			});

		}
	};
	
	// デバッグメニュー表示ボタンクリック時
	public static View.OnClickListener debugOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The click only queues the toggle; DebugWndToggleRunnable reads and flips the status
			// bit.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new DebugWndToggleRunnable());
		}
	};
	
	// デバッグメニューの 途中まで自動スキップ ボタン
	public static View.OnClickListener showDebugScenarioSkipButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new DebugScenarioSkipOpenRunnable());

		}
	};


	// 途中スキップウィンドウの 終了ボタン押した時
	public static View.OnTouchListener closeButtonOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setImageBitmap(ApiCreateWiget
						.getOnButton(ApiBitmapByte
								.getBitmap(ApiBitmapByte
										.getDrawableIdFromActivity(BUTTON_CLOSE))));
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CLOSE)));
			}
			return false;
		}
	};


	// 途中スキップウィンドウの 終了ボタン押した時
	public static View.OnClickListener debugScenarioSkipReturnButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new DebugScenarioSkipCloseRunnable());

		}
	};

	// 途中スキップウィンドウの 一時停止スキップ ボタン押した時
	public static View.OnClickListener debugScenarioSkipStopButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new DebugScenarioSkipStopRunnable());

		}
	};


	// 途中スキップウィンドウの 止まらずスキップ ボタン押した時
	public static View.OnClickListener debugScenarioSkipNoStopButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new DebugScenarioSkipNoStopRunnable());

		}
	};



	/**
	 * 初期化
	 * @param gra
	 */
	public static void init(ApiGraphics gra) {
		// initFlg makes repeated init calls do nothing until something clears it; it is set before
		// posting, so calls that arrive before the runnable runs are also skipped.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// インジケーターを削除
					ViewDlIndicator.removeIndicator();
					
					// 描画
					AppKoiGame.setInflater(1);

					// Only debuggable builds make the debug-window toggle and scenario-skip
					// buttons visible; otherwise they keep the visibility set in the layout.
					if ( ApiTraceLog.isDebuggable() ) {
						// デバッグビルドの場合はDebug用のボタンを表示しておく
						debugButton = (Button) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGamebutton1);
						debugButton.setOnClickListener(debugOnClickListener);
						debugButton.setVisibility(View.VISIBLE);

						Button showDebugScenarioSkipButton = (Button) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.ShowDebugScenarioSkipButton);
						showDebugScenarioSkipButton.setOnClickListener(showDebugScenarioSkipButtonOnClickListener);
						showDebugScenarioSkipButton.setVisibility(View.VISIBLE);
					}



					// The return button is looked up only after setInflater(1) has filled slot 1;
					// the touch and click listeners give it its pressed look and its menu action.
					buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
					buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));
					buttonReturn.setOnTouchListener(buttonOnTouchListener);
					//起動中ボタンOnClickリスナ
					buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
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
		// Static view references are dropped before the layout is removed, so no field still
		// points at the discarded views.
		buttonReturn = null;
		debugButton = null;
		if (AppKoiGame.FrameLayoutMain[1] != null) {
			AppKoiGame.removeInflater(1);
		}
		AppKoiGame.removeInflater(1);
		AppKoiGame.resetInitdata();
	}
	
	/**
	 * メニュー画面から処理中ボタンタッチした時に処理中ボタン画面にする
	 */
	 public void setSelectOnbutton() {
		 if (buttonReturn != null) buttonReturn = null;
		 // Slot 1 must already be inflated here. With the pressed image and no listeners, the
		 // button looks held and ignores taps.
		 buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
		 buttonReturn.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION))));
		 buttonReturn.setOnTouchListener(null);
		 buttonReturn.setOnClickListener(null);
	 }
	 
	 /**
	 * 起動中ボタンにする
	 * 処理中ボタンをタッチした後にまたゲーム画面にする
	 */
	 public void setSelectOffButton() {
		 
		 if (buttonReturn != null) buttonReturn = null;
		 // This restores exactly the state init gives the button: the plain image, the touch swap
		 // and the menu click.
		 buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[1].findViewById(R.id.MainGameimageButton1);
		 buttonReturn.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)));
		 buttonReturn.setOnTouchListener(buttonOnTouchListener);
		 buttonReturn.setOnClickListener(buttonGameMenuOnClickListener);
	 }

}
