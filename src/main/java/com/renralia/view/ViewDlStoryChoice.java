/*
 * Builds and tears down the downloaded-story choice screen from static state shared with the click
 * runnables. init loads the story list, then posts UI setup that inflates layout 13, wires the
 * return button and fills up to six thumbnail buttons for page 0. It adds a right arrow when more
 * stories exist. Touch listeners swap in a pressed bitmap on down and restore it on up, while
 * clicks go through handler-posted runnables that turn the page or choose a story. clearButton
 * always runs before slots are refilled, and destroy ends the screen.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

/**
 * ダウンロードストーリー内でイベントを選択するビュー
 * ダウンロードしたイベントが表示されます
 */
public class ViewDlStoryChoice {

	// 選択されたストーリーの番号
	public static int chara_intro_number = 0;

	// ページ数
	public static int pager_number = 0;

	// ボタンの種類 戻る  
	static ImageButton buttonReturn = null;

	/**
	 * These stay null; their values only seed Image_Button's six slots, and the found views are
	 * stored in the array, not in these fields.
	 */
	private static ImageButton buttonChara1 = null;
	private static ImageButton buttonChara2 = null;
	private static ImageButton buttonChara3 = null;
	private static ImageButton buttonChara4 = null;
	private static ImageButton buttonChara5 = null;
	private static ImageButton buttonChara6 = null;

	// 左右ページボタン
	static ImageButton pager_left = null;
	static ImageButton pager_right = null;

	// ボタンのidの指定
	//破棄の処理で呼ばれる
	final static int[] Button_View_Id = { R.id.MenuCharaChoiceimageButton1, R.id.MenuCharaChoiceimageButton2, R.id.MenuCharaChoiceimageButton3, R.id.MenuCharaChoiceimageButton4, R.id.MenuCharaChoiceimageButton5,
			R.id.MenuCharaChoiceimageButton6 };

	// ボタンテクスチャーid
	//破棄の処理で呼ばれる
	protected final static Bitmap[] Button_Drawable_Id = new Bitmap[Button_View_Id.length];

	// ボタンリスト
	static ImageButton[] Image_Button = { buttonChara1, buttonChara2, buttonChara3, buttonChara4, buttonChara5, buttonChara6 };

	// ページボタンアニメーション
	private static TranslateAnimation moveArrowPager = null;

	// 初期化
	public static void init(ApiGraphics aGra) {
		// フラグ登録
		if (ApiMenuData.initFlg) {
			// Once initFlg is set, later calls return at once, so setup runs a single time until
			// the flag is cleared.
			return;
		} else {
			ApiMenuData.initFlg = true;
		}

		// BGMの停止
		ApiMediaMgr.stopSoundBgm();

		// 取得したデータからストーリー情報を取得する
		ApiDlGetListScenario.getDlStoryList();

		// getDlStoryList is called before this is posted, so the posted code reads getdata after
		// it.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// Layout 13 must be inflated before the FrameLayoutMain[13] lookups below.
				AppKoiGame.setInflater(13);

				// ページ数
				pager_number = 0;

				// 戻るボタン
				buttonReturn = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(R.id.MenuCharaChoiceReturn);
				// The return button shares the story buttons' touch and click listeners, which
				// tell the buttons apart by view identity.
				buttonReturn.setOnTouchListener(buttonOnTouchListener);
				buttonReturn.setOnClickListener(buttonOnClickListener);

				// ボタンの配置
				if (ApiDlGetListScenario.getdata.length() > Button_View_Id.length) {
					// ストーリー数がボタン数より多い場合
					setCharactorButton(Button_View_Id.length, pager_number);
					// 次ページ設定
					drawPagerRight();
				} else {
					// ストーリー数がボタン数以下の場合
					setCharactorButton(ApiDlGetListScenario.getdata.length(), pager_number);
				}

				// オーバーレイを消す
				ViewDlIndicator.removeIndicator();

				// ガーベージコレクター作動
				System.gc();
			}
		});
	}

	// 描画しない
	public static void draw(ApiGraphics aGra) {
	}

	// 破棄
	public static void destroy() {

		// 各ボタンの破棄
		clearButton();

		// インフレーターの初期化
		AppKoiGame.removeInflater(13);

		// resetInitdata runs only after the layout is removed; destroy is also reached at the end
		// of every ButtonClickRunnable run.
		AppKoiGame.resetInitdata();

		// ガーベージコレクター動作
		System.gc();

	}

	// ボタンのタッチ操作
	public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {
		// ACTION_DOWN shows the on-button variant of the matching bitmap and ACTION_UP restores
		// the plain one; other actions change nothing.
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == buttonReturn) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}

				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(Button_Drawable_Id[i]));
					}
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				if (v == buttonReturn) {
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}

				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(Button_Drawable_Id[i]);
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still raises its click.
			return false;
		}
	};

	// クリック時の動作
	public static OnClickListener buttonOnClickListener = new ButtonOnClickListener();

	// ページボタン　タッチ
	public static OnTouchListener buttonTouchPager = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == pager_right) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_right)));
				} else if (v == pager_left) {
					((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_left)));
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				if (v == pager_right) {
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_right));
				} else if (v == pager_left) {
					((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_left));
				}
			}
			// Also unconsumed, so the arrow's PagerOnClickListener still fires.
			return false;
		}

	};

	// ページボタン　クリック
	public static OnClickListener buttonClickPager = new PagerOnClickListener();

	// ボタンの破棄
	public static void clearButton() {
		// キャラクターボタンの破棄
		for (int i = 0; i < Image_Button.length; i++) {
			// Slots left empty on a short page stay null and are skipped.
			if (Image_Button[i] != null) {
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
				Image_Button[i] = null;
			}
		}

		// cleanupView is applied to all six layout views, whatever number of slots were filled.
		for (int i = 0; i < Image_Button.length; i++) {
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[13].findViewById(Button_View_Id[i]));
		}
		for (int i = 0; i < Button_Drawable_Id.length; i++) {
			Button_Drawable_Id[i] = null;
		}

		// 左ボタンの破棄
		if (pager_left != null) {
			// Both arrows share moveArrowPager, which holds whichever animation was started last;
			// each arrow also clears its own.
			moveArrowPager.cancel();
			pager_left.clearAnimation();
			pager_left.setVisibility(View.GONE);
			pager_left = null;
		}

		// 右ボタンの破棄
		if (pager_right != null) {
			moveArrowPager.cancel();
			pager_right.clearAnimation();
			pager_right.setVisibility(View.GONE);
			pager_right = null;
		}

	}

	// 選択された番号を返す
	public static int getCharaIntroNumber() {
		return chara_intro_number;
	}

	// 選択された番号を設定する
	public static void setCharaIntroNumber(int chara) {
		// Holds the overall story index chosen in ButtonClickRunnable.
		chara_intro_number = chara;
	}

	// キャラクターボタンの配置
	public static void setCharactorButton(int chara, int pager_setting) {
		// ボタンの配置 画像の設定など
		for (int i = 0; i < chara; i++) {
			// Slot i shows story 6 * pager_number + i; on page 2, slot 1 reads entry 13 of
			// img_thum_story and display_flag.
			Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(Button_View_Id[i]);
			byte[] b = null;
			try {
				b = ApiBitmapByte.loadFileData(ApiGameData.img_thum_story[Button_View_Id.length * pager_number + i]);
			} catch (Exception e) {
				// オーバーレイを消す
				ViewDlIndicator.removeIndicator();
				// エラーダイアログ表示
				ApiErrorDialog.CreateDialog(1043);
				// ガーベージコレクター実行
				System.gc();
				// A failed load removes the indicator, shows error dialog 1043 and stops, so later
				// slots on this page stay unset.
				return;
			}

			// The decoded bitmap is kept so the touch listener can rebuild the pressed and plain
			// images.
			Button_Drawable_Id[i] = ApiBitmapByte.getBitmapFromByte(b, 0, b.length);

			Image_Button[i].setImageBitmap(Button_Drawable_Id[i]);
			// A display_flag of "0" still shows the thumbnail but detaches both listeners, so that
			// story cannot be pressed or chosen.
			if (!ApiGameData.display_flag[Button_View_Id.length * pager_number + i].equals("0")) {
				Image_Button[i].setOnTouchListener(buttonOnTouchListener);
				Image_Button[i].setOnClickListener(buttonOnClickListener);
			} else {
				Image_Button[i].setOnTouchListener(null);
				Image_Button[i].setOnClickListener(null);
			}
		}
	}

	//画像破棄の処理は上記で実装
	// ページボタン　描画
	public static void drawPagerRight() {
		// Both arrows are looked up again on each call because clearButton hides them and nulls
		// the fields.
		pager_right = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(R.id.pager_right);
		pager_right.setVisibility(View.VISIBLE);
		pager_right.setOnTouchListener(buttonTouchPager);
		pager_right.setOnClickListener(buttonClickPager);

		// Slides the arrow 2 pixels right and back.
		moveArrowPager = new TranslateAnimation(0, 2, 0, 0);
		moveArrowPager.setDuration(10000000);
		// 10,000,000 ms over 34,900 cycles gives a wobble of about 286 ms, lasting roughly 2.8
		// hours.
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));

		pager_right.startAnimation(moveArrowPager);
	}

	//画像破棄の処理は上記で実装
	// ページボタン　描画
	public static void drawPagerLeft() {
		pager_left = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(R.id.pager_left);
		pager_left.setVisibility(View.VISIBLE);
		pager_left.setOnTouchListener(buttonTouchPager);
		pager_left.setOnClickListener(buttonClickPager);

		// Mirrors the right arrow, starting 2 pixels right and returning with the same timing; it
		// replaces the animation that moveArrowPager held.
		moveArrowPager = new TranslateAnimation(2, 0, 0, 0);
		moveArrowPager.setDuration(10000000);
		moveArrowPager.setInterpolator(new CycleInterpolator(34900));

		pager_left.startAnimation(moveArrowPager);
	}

}
