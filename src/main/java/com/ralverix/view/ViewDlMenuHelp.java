/*
 * Runs a four-button help menu held in layout slot 21 of AppKoiGame.FrameLayoutMain. init posts a
 * runnable to the app handler that inflates the slot, looks up each button by resource ID and
 * attaches the shared touch and click listeners. The touch listener swaps a button between its
 * pressed and plain bitmap. The click listener posts a second runnable that plays a sound, sets a
 * web page, menu mode or game mode, and calls destroy, which detaches the buttons, clears
 * antiRollOpenFlag and removes the slot.
 */
package com.ralverix.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;
import com.renralia.view.ViewWebSite;

public class ViewDlMenuHelp {
	/**
	 * These fields are still null when IMAGE_BUTTON is built, so the array starts as four nulls;
	 * init stores the found buttons in the array, never in these fields. Index i of IMAGE_BUTTON,
	 * IMAGE_BUTTON_VIEW_ID and IMAGE_BUTTON_VIEW_DRAWABLE_ID must name the same button.
	 */
	private static ImageButton buttonHowTo;
	private static ImageButton buttonFAQ;
	private static ImageButton buttonInquire;
	private static ImageButton buttonToMenuTop;

	/** inquire URL */
	static final String HOWTO_URL = define.URL_DOMAIN
			+ "/cgi-bin/inquire/question.cgi?tf=question_1";
	/**
	 * Fixed when this class is initialized; the account is appended with no separator at click
	 * time, so this value must already end where the account belongs.
	 */
	static final String INQUIRE_URL = ApiDlConnectData.url_inquire;

	/*********************************************************/
	/** ボタンイメージ配列 */
	private static final ImageButton[] IMAGE_BUTTON = { buttonHowTo, buttonFAQ,
			buttonInquire, buttonToMenuTop, };

	/*********************************************************/
	/** XMLの生成各ボタンとID紐づけたID */
	private static final int[] IMAGE_BUTTON_VIEW_ID = { R.id.helpHowTo,
			R.id.helpFAQ, R.id.helpInqire, R.id.buttonToMenuTop, };
	/** XMLで生成 各ボタンとdrawableのID紐づけ */
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
			R.drawable.button_help_howto, R.drawable.button_help_faq,
			R.drawable.button_help_inq, R.drawable.button_top, };

	/**
	 * @fn voidinit(ApiGraphics aGra) 初期化実装
	 * @param ApiGraphics
	 *            aGra, // grahicse クラス
	 * @return none
	 */
	public static void init(ApiGraphics aGra) {
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			// The buttons are found only when this posted runnable runs, so IMAGE_BUTTON holds
			// nulls until then; destroy relies on it having run.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					AppKoiGame.setInflater(21);
					for (int i = 0; i < IMAGE_BUTTON.length; i++) {
						IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[21]
								.findViewById(IMAGE_BUTTON_VIEW_ID[i]);

						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}
					System.gc();
				}
			});
		}
	}

	/**
	 * @fn voiddraw(ApiGraphics aGra) メイン描画処理
	 * @param ApiGraphics
	 *            aGra, // grahicse クラス
	 * @return none
	 */
	public static void draw(ApiGraphics aGra) {
	}

	/**
	 * 終了設定処理
	 */
	public static void destroy() {
		// Every array slot is dereferenced here, so destroy must follow init's posted runnable; in
		// this class it is called only from the click runnable.
		for (int i = 0; i < IMAGE_BUTTON.length; i++) {
			IMAGE_BUTTON[i].setOnClickListener(null);
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[21].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
			IMAGE_BUTTON[i] = null;
		}
		
		// 二重起動防止フラグ閉じる
		ApiMenuData.antiRollOpenFlag = false;
		
		// The slot is removed after the loop because the loop still reaches the buttons through
		// FrameLayoutMain[21].
		AppKoiGame.removeInflater(21);
		AppKoiGame.resetInitdata();
		System.gc();
	}

	/**
	 * イベントリスナークラス
	 */

	/** ボタン用アクションイベントリスナー */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs and buttonOnClickListener fires.
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressing the FAQ button matches index 1: ACTION_DOWN shows getOnButton of
				// button_help_faq, and ACTION_UP restores the plain button_help_faq; move or
				// cancel leave the image unchanged.
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					if (v == IMAGE_BUTTON[i]) {
						((ImageButton) v).setImageBitmap(ApiCreateWiget
								.getOnButton(ApiBitmapByte
										.getBitmap((IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]))));
					}
				}

			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					if (v == IMAGE_BUTTON[i]) {
						((ImageButton) v).setImageBitmap(ApiBitmapByte
								.getBitmap((IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
					}
				}
			}
			return false;
		}
	};
	
	/** ボタン用アクションイベントリスナー */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Clicks are ignored while antiRollOpenFlag is true. It is set before the runnable is
			// posted, so a second tap cannot post another, and destroy clears it again.
			if(ApiMenuData.antiRollOpenFlag == false) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						
						// How-to and inquire set a URL and next game mode 11, FAQ sets menu mode
						// 37, and the top button sets menu mode 0 and game mode 4; each branch
						// ends in destroy.
						if (v.getId() == R.id.helpHowTo) {
							v.setEnabled(false);
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							ViewWebSite.setUri(HOWTO_URL);
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();
						} else if (v.getId() == R.id.helpFAQ) {
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							MainView.setMenuMode(37);
							destroy();
						} else if (v.getId() == R.id.helpInqire) {
							ApiMediaMgr.startSoundEffect(R.raw.se_01);
							ViewWebSite.setUri(INQUIRE_URL + ApiGameData.account);
							ApiPackageMgr.getMainView().setNextGameMode(11);
							destroy();
						} else if(v.getId() == R.id.buttonToMenuTop) {
							ApiTraceLog.LogD("buttonToMenuTop");
							ApiMediaMgr.startSoundEffect(R.raw.se_02);
							MainView.setMenuMode(0);
							ApiPackageMgr.getMainView().setNextGameMode(4);
							destroy();
						}
					}
				});
			}
		}
	};
}
