/*
 * Runs a two-button FAQ screen held in layout slot 22 of AppKoiGame.FrameLayoutMain. init posts
 * the setup that inflates the slot and attaches the shared touch and click listeners to each
 * button. A click posts a runnable that either returns to menu mode 36 or opens the other-FAQ page
 * with next game mode 11. It then calls destroy, which detaches both listeners, clears
 * antiRollOpenFlag and removes the slot.
 */
package com.ralverix.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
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

public class ViewDlMenuHelpFAQ {
	/** ボタン */
	private static ImageButton buttonReturn;			// 戻るボタン
	/**
	 * Both fields are null when IMAGE_BUTTON is built, so the array starts as two nulls until init
	 * stores the found buttons in it; entries line up by index with the two ID arrays.
	 */
	private static ImageButton buttonOtherFAQ;			// その他FAQ
	
	/** inquire URL */
	static final String OTHER_FAQ_URL = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=question_2&dlap_uid=%s";

	/*********************************************************/
	/** ボタンイメージ配列 */
	private static final ImageButton[] IMAGE_BUTTON = { buttonReturn, // 戻る
			buttonOtherFAQ
	};

	/*********************************************************/
	/** XMLの生成各ボタンとID紐づけたID */
	private static final int[] IMAGE_BUTTON_VIEW_ID = { R.id.button_back,
			R.id.otherFAQ };
	/** XMLで生成 各ボタンとdrawableのID紐づけ */
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
			R.drawable.button_back, // 戻る
			R.drawable.button_help_otherfaq
	};

	/**
	 * @fn voidinit(ApiGraphics aGra) 初期化実装
	 * @param ApiGraphics
	 *            aGra, // grahicse クラス
	 * @return none
	 */
	public static void init(ApiGraphics aGra) {
		// Repeated calls post the setup only once while initFlg stays true; this class never
		// writes false to it.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					AppKoiGame.setInflater(22);
					for (int i = 0; i < IMAGE_BUTTON.length; i++) {
						IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[22]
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
		// Every slot is dereferenced, so this must follow init's posted runnable; here both
		// listeners are detached and the array entry itself is passed to cleanupView.
		for (int i = 0; i < IMAGE_BUTTON.length; i++) {
			IMAGE_BUTTON[i].setOnClickListener(null);
			IMAGE_BUTTON[i].setOnTouchListener(null);
			AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
			IMAGE_BUTTON[i] = null;
		}
		
		// 二重起動防止フラグ閉じる
		ApiMenuData.antiRollOpenFlag = false;
		
		AppKoiGame.removeInflater(22);
		AppKoiGame.resetInitdata();
		System.gc();
	}

	/**
	 * イベントリスナークラス
	 */

	/** ボタン用アクションイベントリスナー */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressing back matches index 0: ACTION_DOWN shows getOnButton of button_back,
				// ACTION_UP restores button_back, and other actions leave the image as it is.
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
			// Not consuming the touch lets the button's click handling still run.
			return false;
		}
	};
	
	/** ボタン用アクションイベントリスナー */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Clicks are ignored while antiRollOpenFlag is true, so a second tap cannot post
			// another runnable; destroy clears it again.
			if (ApiMenuData.antiRollOpenFlag) {
				return;
			}
			ApiMenuData.antiRollOpenFlag = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Back plays se_02 and changes only the menu mode; the other-FAQ button
					// disables itself, plays se_01 and hands the formatted URL to ViewWebSite
					// before switching to game mode 11.
					if (v.getId() == R.id.button_back) {
						ApiTraceLog.LogD("button_back");
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						MainView.setMenuMode(36);
						destroy();
					} else if (v.getId() == R.id.otherFAQ) {
						v.setEnabled(false);
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						ViewWebSite.setUri(String.format(OTHER_FAQ_URL, ApiGameData.account));
						ApiPackageMgr.getMainView().setNextGameMode(11);
						destroy();
					}
				}
			});
		}
	};
}
