/*
 * Runs the settings menu screen: four image buttons on inflated layout slot 6 that lead to
 * play-data transfer, name change, mail settings or back to the top menu. init is guarded by
 * ApiMenuData.initFlg and posts to the app handler, which inflates slot 6, looks up each button by
 * id and attaches the shared touch and click listeners. Three parallel arrays are read together,
 * so index i holds a button, its view id and its drawable. The touch listener swaps the pressed
 * and normal bitmaps. The click listener, again on the handler, plays a sound, sets the next menu
 * or game mode and calls destroy, which releases the views and the inflated layout.
 */
package com.renralia.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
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

public class ViewDlMenuSettings {

	private static ImageButton buttonTakeOverPlayData;
	private static ImageButton buttonChangePlayName;
	private static ImageButton buttonMailSetting;
	private static ImageButton buttonToMenuTop;

	// ユーザー引き継ぎページURL定数
	final static String userTransferUrl = define.URL_DOMAIN + "/cgi-bin/appli/transfer_playhistory.cgi?dlap_uid=%s";

	/**
	 * The initializer copies the four fields' values at class load, which are null, so init fills
	 * the array slots while the named fields themselves stay null; code must go through the array.
	 * Its order must match IMAGE_BUTTON_VIEW_ID and IMAGE_BUTTON_VIEW_DRAWABLE_ID.
	 */
	private static final ImageButton IMAGE_BUTTON[] = {
			buttonTakeOverPlayData, buttonChangePlayName, buttonMailSetting, buttonToMenuTop };
	private static final int[] IMAGE_BUTTON_VIEW_ID = { R.id.takeOverPlayData,
			R.id.changePlayName, R.id.mailSetting, R.id.buttonToMenuTop };
	/**
	 * Normal-state bitmap for each button in the same index order; the touch listener builds the
	 * pressed look from it.
	 */
	private static final int[] IMAGE_BUTTON_VIEW_DRAWABLE_ID = {
			R.drawable.button_setting_date, R.drawable.button_setting_name, R.drawable.button_setting_mail,
			R.drawable.button_top };

	// ★★★★★★★★★
	// 初期化
	// ★★★★★★★★★

	public static void init(final ApiGraphics aGra) {
		// The flag is set before posting, so a repeated call made before the runnable runs does
		// not post the setup twice.
		if (ApiMenuData.initFlg == false) {
			ApiMenuData.initFlg = true;
			// View work runs on the app handler, so the array slots stay null until this runnable
			// has run, even after init returns.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Slot 6 must be inflated before findViewById on FrameLayoutMain[6] can find
					// the buttons.
					AppKoiGame.setInflater(6);
					for (int i = 0; i < IMAGE_BUTTON.length; i++) {
						IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[6]
								.findViewById(IMAGE_BUTTON_VIEW_ID[i]);
						// All four buttons share both listeners, and each listener tells the
						// buttons apart by reference or by id.
						IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
					}
					System.gc();
				}
			});
		}
	}

	// ★★★★★★★★★
	// 描画
	// ★★★★★★★★★

	public static void draw(final ApiGraphics aGra) {

	}

	// ★★★★★★★★★
	// 後片付け
	// ★★★★★★★★★

	public static void destroy() {
		// 画像コントロールを上書きして削除
		for (int i = 0; i < IMAGE_BUTTON.length; i++) {
			// Views are looked up again by id through FrameLayoutMain[6] rather than read from the
			// array, so this must run before removeInflater(6).
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[6].findViewById(IMAGE_BUTTON_VIEW_ID[i]));
			IMAGE_BUTTON[i] = null;
		}

		AppKoiGame.removeInflater(6);

		AppKoiGame.resetInitdata();
		System.gc();
	}

	// ﾎﾞﾀﾝﾀｯﾁﾘｽﾅ
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent action) {
			// On press, the pressed bitmap made by ApiCreateWiget.getOnButton is shown; on release
			// the plain drawable comes back; other actions leave the image unchanged.
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					// Matching by reference gives the index used to pick the drawable.
					if (v == IMAGE_BUTTON[i]) {
						IMAGE_BUTTON[i]
								.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
										.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i])));
					}
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < IMAGE_BUTTON.length; i++) {
					if (v == IMAGE_BUTTON[i]) {
						IMAGE_BUTTON[i].setImageBitmap(ApiBitmapByte
								.getBitmap(IMAGE_BUTTON_VIEW_DRAWABLE_ID[i]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the button still gets its click and
			// buttonOnClickListener fires.
			return false;
		}
	};

	// ﾎﾞﾀﾝｸﾘｯｸﾘｽﾅ
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					// Transfer: %s in userTransferUrl is replaced by
					// ApiConnectMgr.pass(ApiGameData.account) and handed to ViewWebSite before
					// game mode 11 is requested; the button is disabled first so a second click
					// cannot start it again before destroy.
					if (v.getId() == R.id.takeOverPlayData) { // ユーザ引継ぎ
						// click済み除外
						v.setEnabled(false);
						// 効果音再生
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						// ユーザー引き継ぎページ URL設定
						ViewWebSite.setUri(String.format(userTransferUrl,
								ApiConnectMgr.pass(ApiGameData.account)));

						// ユーザー引き継ぎへ画面遷移
						ApiPackageMgr.getMainView().setNextGameMode(11);

						destroy();

					} else if (v.getId() == R.id.changePlayName) { // 名前変更
						ApiTraceLog.LogD("changePlayName");
						// 効果音再生
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						// This branch and the mail branch only switch the menu mode; unlike the
						// transfer and top branches they request no new game mode.
						MainView.setMenuMode(32);
						destroy();

					} else if (v.getId() == R.id.mailSetting) { // メール/ﾌﾟｯｼｭ設定
						// 効果音再生
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						MainView.setMenuMode(16);
						destroy();

					} else if (v.getId() == R.id.buttonToMenuTop) { // TOPへ
						ApiTraceLog.LogD("buttonToMenuTop");
						// 効果音再生
						ApiMediaMgr.startSoundEffect(R.raw.se_02);

						// Returning to the top sets menu mode 0 and game mode 4, the same pair the
						// name screens set after a successful save.
						MainView.setMenuMode(0);
						ApiPackageMgr.getMainView().setNextGameMode(4);
						destroy();

					}
				}
			});
		}
	};

}
