/*
 * Shows a server chapter page in a WebView inflated into frame slot 20 and turns the page's
 * navigation into game menu or game mode changes. init posts all view setup to the UI handler,
 * which builds the chapter URL from the account, story id, purchase flags and current Tokyo time,
 * and loads it. The WebViewClient intercepts navigations, matching view_id markers in the URL to
 * pick the next screen and then calling destroy, which tears the WebView down and reopens the init
 * guard. A free guide overlay with an OK button is shown only if setfreeGuideVisible ran before
 * setup, and is removed by its button or by destroy.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.util.regex.Pattern;

public class ViewDlChapter {

	/**
	 * Marker in the character profile URL; the text after it is parsed as the story type id, e.g.
	 * "...&m_gstory_type_id=2" gives 2.
	 */
	private static final String GSTORY_TYPE_ID_SPILIT_WORD = "m_gstory_type_id=";

	/** エリアアンドプレイス */
	private static final String AREA_AND_PLACE = "Asia/Tokyo";

	/** メールアドレス変更画面View_id */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";

	/** チャプターの購入画面View_id */
	private static final String ACTIVATE_CHAPTER_VIEW_ID = "view_id=65";

	/** キャラクターを選択画面View_id */
	private static final String SELECT_CHARACTER_VIEW_ID = "view_id=67";

	/** キャラクター紹介画面View_id */
	private static final String CHARA_PROFILE_VIEW_ID = "view_id=68";

	/** 画像ダウンロードURLのパターン */
	private static final String URL_DOWNLOAD_IMAGES = 
		"(http://.*\\.ggl\\..*\\.com/common/img/download/.*/.*)";

	/** 多重起動しない為のフラグ */
	private static boolean double_flag = false;

	/** Webビュー */
	static WebView webView = null;

	/**
	 * 無料ガイド用View
	 */
	static LinearLayout freeGuideView = null;
	/**
	 * Looked up inside layout slot 20, so it resolves only while that slot is inflated.
	 */
	static int FREE_GUIDE_VIEW_ID = R.id.freeGuideView;

	/**
	 * チャプター選択ボタン
	 */
	static ImageButton buttonChapterOk = null;
	static int BUTTON_CHAPTER_OK_ID = R.id.button_chapter_ok;

	/**
	 * チャプター選択ボタン
	 */
	private static int BUTTON_CHAPTER_OK_DRAWBLE_ID = R.drawable.button_chapter_ok;

	/**
	 * 無料ガイド表示フラグ
	 */
	static boolean freeGuideVisibleFlag = false;

	/**
	 * 初期化
	 */
	public static void init(final ApiGraphics gra) {

		// 2重起動チェック
		if (!ApiMenuData.initFlg) {
			// Once set here, ApiMenuData.initFlg is not cleared anywhere in this class, so a later
			// init returns at once until something else resets it.
			ApiMenuData.initFlg = true;
		} else {
			return;
		}

		// ２重起動防止
		if (double_flag) {
			return;
		}
		// Second guard, cleared by destroy, so a repeat call to init does nothing until the page
		// is torn down.
		double_flag = true;

		// All view work happens in this posted Runnable, so init returns before the WebView exists
		// and webView stays null until the Runnable runs.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {

				// Viewを設定
				AppKoiGame.setInflater(20);

				// Webビューの生成
				webView = (WebView) AppKoiGame.FrameLayoutMain[20]
						.findViewById(R.id.chapterWebView);
				// スクロールバーを非表示
				webView.setScrollBarStyle(0);
				// js を動作許可
				webView.getSettings().setJavaScriptEnabled(true);
				// キャッシュを消去(Cacheを消去）
				webView.clearCache(true);
				
				// Together with clearCache, each load goes to the network; the time stamp in the
				// URL also changes between loads.
				webView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
				
				// flashを動作許可
				// webView.getSettings().setPluginsEnabled(true): WebView plugins ended with API 18; SDK 35 has no such call.

				//
				// 画面を遷移する場合
				//
				webView.setWebViewClient(new WebViewClient() {
					// Markers are tested in this order with indexOf, so the first matching branch
					// wins; returning true stops the WebView from navigating by itself, which is
					// why the final branch loads the URL explicitly.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							final String urlStr) {

						String urlSubString;
						String[] delimiterAndAry;
						String[] delimiterEqualAry;

						// メールアドレス変更の場合
						if (urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1) {

							ViewDlIndicator.setIndicator();

							MainView.setMenuMode(33);

							ViewDlChapter.destroy();

							return true;
						}
						// チャプターの購入画面の場合
						else if (urlStr.indexOf(ACTIVATE_CHAPTER_VIEW_ID) != -1) {

							// Skips the marker and the one character after it. Example:
							// "...view_id=65&scenario_id=12&free_limit_flag=1" yields
							// "scenario_id=12&free_limit_flag=1", which splits into two key=value
							// pairs.
							urlSubString = urlStr.substring(urlStr
									.lastIndexOf(ACTIVATE_CHAPTER_VIEW_ID)
									+ ACTIVATE_CHAPTER_VIEW_ID.length() + 1,
									urlStr.length());

							ApiTraceLog.LogV("urlSubString = " + urlSubString);

							// まず&で分ける
							delimiterAndAry = urlSubString.split("&");

							for (int i = 0; i < delimiterAndAry.length; i++) {

								ApiTraceLog.LogV("delimiterAndAry[" + i
										+ "] = " + delimiterAndAry[i]);

								delimiterEqualAry = delimiterAndAry[i]
										.split("=");

								// ストーリーIDを取得
								if (delimiterEqualAry[0].equals("scenario_id")) {
									ApiGameData.app_name = delimiterEqualAry[1];
								}

								// 無料設定かどうか
								if (delimiterEqualAry[0]
										.equals("free_limit_flag")) {
									ApiGameData.free_limit_flag = delimiterEqualAry[1];
								}
							}

							ApiTraceLog.LogV("ApiGameData.app_name = "
									+ ApiGameData.app_name);

							ApiTraceLog
									.LogV("ApiGameData.free_limit_flag = "
											+ ApiGameData.free_limit_flag);

							// メアドが設定済みで、スキップもされていない場合
							if (ApiPreferences.loadMailAddress() != null
									&& ApiPreferences.loadMailAddress()
											.length() > 0
									&& !ApiPreferences
											.loadMailAddressSkipFlag()) {
								// 表示前に、注意事項を表示するためのフラグを落とす
								ApiGameData.set_flag = 0;

								// A stored, non-empty mail address that was not skipped starts
								// game mode 6 directly; otherwise the mail entry menu (mode 15) is
								// shown and the skip flag is reset.
								ApiPackageMgr.getMainView().setNextGameMode(6);

								ViewDlChapter.destroy();
								return true;
							} else {
								MainView.setMenuMode(15);

								ApiPreferences
										.saveMailAddressSkipFlag(false);

								ViewDlChapter.destroy();
								return true;
							}

						}
						// キャラクターを選択画面の場合
						else if (urlStr.indexOf(SELECT_CHARACTER_VIEW_ID) != -1) {
							// キャラ選択に遷移
							MainView.setMenuMode(30);

							ViewDlIndicator.setIndicator();

							ViewDlChapter.destroy();

							return true;
						}
						// キャラクター紹介画面の場合
						else if (urlStr.indexOf(CHARA_PROFILE_VIEW_ID) != -1) {

							// m_gstory_type_id をグローバル変数に取得
							ApiGameData.gstory_type_id = Integer
									.parseInt(urlStr
											.split(GSTORY_TYPE_ID_SPILIT_WORD)[1]);

							// The id is parsed from everything after the marker before switching
							// screens; this branch then falls through to the shared return true.
							MainView.setMenuMode(33);

							ViewDlIndicator.setIndicator();

							ViewDlChapter.destroy();

						}
						// 画像ダウンロードURLの場合
						else if (Pattern
								.matches(URL_DOWNLOAD_IMAGES, urlStr)) {
							// 保存しますか？ダイアログを表示しスマホ側に保存
							ApiPackageMgr.getAppKoiGame().mHandler
									.post(new Runnable() {
										// The confirm dialog is built on the handler thread and
										// kept in the game's alertDialog field.
										public void run() {

											AlertDialog.Builder alertDialogBuilder = 
												new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

											alertDialogBuilder
													.setMessage(define.IMG_SAVE_TITLE);

											alertDialogBuilder
													.setPositiveButton(
															define.COMMON_YES,
															new DialogInterface.OnClickListener() {

																public void onClick(
																		DialogInterface dialog,
																		int which) {

																	// The picture comes over the network, so it is fetched and saved off the UI thread;
																	// a failed fetch waits there for the answer to its retry dialog.
																	new Thread(new Runnable() {
																		// Name and extension come from the URL tail.
																		// Example: ".../download/a/pic01.png" gives name
																		// "pic01" and extension ".png".
																		public void run() {
																			Bitmap still_img = 
																				ApiGetBitmapFromServer
																					.getBitmapFromFullPath(
																							urlStr);

																			// 画像の名前を取得
																			String still_img_name = 
																				urlStr.substring(urlStr
																					.lastIndexOf("/") + 1,
																							urlStr
																									.lastIndexOf("."));

																			String still_extension = urlStr.substring(urlStr
																					.lastIndexOf("."),
																					urlStr.length());

																			ApiSdCardMgr
																					.saveSdCard(
																							still_img,
																							still_img_name,
																							still_extension);
																		}
																	}).start();
																}
															});

											alertDialogBuilder
													.setNegativeButton(
															define.COMMON_NO,
															new DialogInterface.OnClickListener() {

																// No only closes the dialog; nothing is downloaded.
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});

											// Not cancelable, so the dialog ends only through Yes
											// or No.
											alertDialogBuilder.setCancelable(false);
											// ダイアログの生成
											ApiPackageMgr
													.getAppKoiGame().alertDialog = 
												alertDialogBuilder.create();
											// ダイアログの表示
											ApiPackageMgr
													.getAppKoiGame().alertDialog
													.show();
										}
									});

						} else {

							// Any other link is opened inside the same WebView.
							webView.loadUrl(urlStr);

						}

						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						// The indicator is shown for the length of each page load and removed when
						// it finishes.
						ViewDlIndicator.setIndicator();
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						ViewDlIndicator.removeIndicator();
					}

				});

				webView.getSettings().setJavaScriptEnabled(true);
				/**
				 * ストーリー種別1〜3の購入状態をフラグとして送信する
				 */

				int flag0 = 0;
				int flag1 = 0;
				int flag2 = 0;
				int flag3 = 0;

				// 購入済みならフラグを1に
				if (ApiPreferences.loadStoryBuyData(
						ApiGameData.gstory_type_id, 1) == true) {
					// Story types 1 to 3 map to flag0 to flag2, one index lower; each is 1 when
					// that type is recorded as bought.
					flag0 = 1;
				}
				if (ApiPreferences.loadStoryBuyData(
						ApiGameData.gstory_type_id, 2) == true) {
					flag1 = 1;
				}
				if (ApiPreferences.loadStoryBuyData(
						ApiGameData.gstory_type_id, 3) == true) {
					flag2 = 1;
				}

				Time time = new Time(AREA_AND_PLACE);
				time.setToNow();
				// Six-digit hour, minute, second in Tokyo time, e.g. 9:05:07 becomes "090507".
				String nowTime = String.format("%02d%02d%02d", time.hour,
						time.minute, time.second);

				// Argument order must match the placeholders in ApiDlConnectData.url_chapter.
				final String url = String.format(
						ApiDlConnectData.url_chapter, ApiGameData.account,
						ApiGameData.gstory_type_id, ApiGameData.startrec,
						ApiGameData.mainStoryOrAnother, flag0, flag1, flag2,
						flag3, nowTime);

				webView.loadUrl(url);

				// フラグの状態に応じて、無料ガイドViewを表示
				if (freeGuideVisibleFlag) {
					// Read when the Runnable runs, so setfreeGuideVisible has to be called before
					// that to show the overlay.
					freeGuideView = (LinearLayout) AppKoiGame.FrameLayoutMain[20]
							.findViewById(FREE_GUIDE_VIEW_ID);
					freeGuideView.setVisibility(View.VISIBLE);

					buttonChapterOk = (ImageButton) AppKoiGame.FrameLayoutMain[20]
							.findViewById(BUTTON_CHAPTER_OK_ID);
					buttonChapterOk.setOnTouchListener(buttonOnTouchListener);
					buttonChapterOk.setOnClickListener(buttonOnClickListener);
				}
			}
		});
	}

	/**
	 * Nothing to draw; the WebView renders the page itself.
	 */
	public static void draw(final ApiGraphics gra) {

	}

	/**
	 * Back returns to menu mode 33, the same target as the mail change link.
	 */
	public static void backButtonPressed() {

		ViewDlIndicator.setIndicator();

		MainView.setMenuMode(33);

		ViewDlChapter.destroy();

	}

	public static void destroy() {

		if (webView != null) {

			// Clients are detached before destroy so no page callback reaches this class after
			// teardown.
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView.loadUrl(null);
			webView = null;
		}

		// Lets the next init pass this guard; ApiMenuData.initFlg still decides whether it runs.
		double_flag = false;

		AppKoiGame.removeInflater(20);

		AppKoiGame.resetInitdata();

		// Cleared so a later init shows no overlay unless setfreeGuideVisible is called again.
		freeGuideVisibleFlag = false;

		destroyFreeGuideView();

	}

	/**
	 * 無料ガイドViewの破棄
	 */
	public static void destroyFreeGuideView() {

		// Null checks let this run more than once, e.g. after the OK button and then again from
		// destroy.
		if (buttonChapterOk != null) {
			buttonChapterOk.setOnTouchListener(null);
			buttonChapterOk.setOnClickListener(null);
			AppKoiGame.cleanupView(buttonChapterOk);
			buttonChapterOk = null;
		}

		if (freeGuideView != null) {
			freeGuideView.setVisibility(View.INVISIBLE);
			AppKoiGame.cleanupView(freeGuideView);
			freeGuideView = null;
		}

		freeGuideVisibleFlag = false;

	}

	/**
	 * OKボタンのタッチ用
	 * 
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Down swaps in the pressed look of the OK image and up restores the normal one;
			// returning false lets the click listener still fire.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (v == buttonChapterOk) {

					((ImageView) v)
							.setImageBitmap(ApiCreateWiget
									.getOnButton(ApiBitmapByte
											.getBitmap(BUTTON_CHAPTER_OK_DRAWBLE_ID)));

				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				if (v == buttonChapterOk) {

					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(BUTTON_CHAPTER_OK_DRAWBLE_ID));

				}
			}

			return false;
		}
	};

	/**
	 * OKボタンのクリック処理
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// Posted to the handler; the OK button plays a sound effect and removes the overlay,
			// leaving the page in place.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {

					if (v == buttonChapterOk) {

						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						ApiTraceLog.LogD("buttonChapterOk");

						// 無料ガイドViewを消去
						destroyFreeGuideView();
					}
				}
			});
		}

	};

	/**
	 * 無料ガイドViewのフラグを設定
	 */
	public static void setfreeGuideVisible() {
		// Only sets the flag; it takes effect at the next init setup and is cleared by destroy or
		// destroyFreeGuideView.
		freeGuideVisibleFlag = true;
	}

}
