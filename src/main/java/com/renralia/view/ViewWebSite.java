/*
 * Shows web pages inside the app in a full-screen WebView, keeps the menu background music running
 * while they are open, and decides where each tapped link goes. onCreate loads whatever setUri
 * stored last, so callers set the address before starting this activity. The lifecycle methods and
 * the link handler share static flags in ApiGameData and ApiMenuData, chiefly menuBGMFlag, which
 * each exit path sets before leaving so that onPause knows whether to keep the music or stop it.
 * ExtWebViewClient shows a progress dialog for each page load and sends every tapped URL down one
 * of several branches.
 */
package com.renralia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiBroadcastReceiver;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlMaintenance;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiPushOpenResult;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiSdCardMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTransfer;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;
import com.renralia.vlink.sdk.VLinkManager;

import java.util.regex.Pattern;

/**
 * Keeps its latest instance in a static field so other code can reach it through getWebSiteView
 * without holding a reference.
 */
public class ViewWebSite extends Activity {
	private final static String BGM_DATA = "bgm01";
	private final static String MENU_SELECT_RELOAD = "更新";
	private final static String MENU_SELECT_FINISH = "終了";
	private final static int RELOAD_MENU_ID = Menu.FIRST;
	private final static int CLOSE_MENU_ID = Menu.FIRST + 1;
	/**
	 * Set in onCreate before the WebView is built, because the WebView takes this field as its
	 * context.
	 */
	private static ViewWebSite webSiteViewObj = null;
	/**
	 * Static, so the address outlives the instance and is shared with any later instance of this
	 * screen.
	 */
	public static String uri;
	public final static int TO_INDEX = 0;
	public final static int TO_PLAY_CHECK = 1;
	/**
	 * Chooses which load path onCreate runs: TO_INDEX loads the stored uri, and TO_PLAY_CHECK
	 * builds a query URL from game data.
	 */
	public static int to_website_id;
	/**
	 * Shared by the page callbacks and onStop; null means no dialog is open.
	 */
	private ProgressDialog progressDialog;
	private WebView webViewVol;
	/**
	 * Reused by the market and package-prefix branches of the link handler.
	 */
	private Intent intent;
	/** 画像ダウンロードリンクのURL判定用正規表現 */
	private final static String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";
	/** プレイ履歴引き継ぎ用URL */
	private final static String URL_RE_REGISTRATION = define.URL_DOMAIN
			+ "/cgi-bin/appli/transfer_playhistory.cgi?transfer_uid=";

	/**
	 * A regular expression with two alternatives, each a group that matches a URL prefix followed
	 * by anything.
	 */
	public final static String BROWSER_PERMIT_DOMAIN_LIST = "(http://"
			+ define.CONTENTS_SUB_DOMAIN + "\\.mkt-mon.*)|"
			+ "(https://mkt-check.vendor-portal.example/.*)";
	/**
	 * A plain prefix read from a string resource and tested with startsWith, not as a regex. It is
	 * read once when the class is first loaded, so getAppKoiGame must already return an instance
	 * at that point.
	 */
	private final static String WEBVIEW_PERMIT_DOMAIN_LIST = ApiPackageMgr
			.getAppKoiGame().getString(R.string.contents_package);


	/**
	 * Registered at the end of onCreate and unregistered in onDestroy; the two calls must stay
	 * paired.
	 */
	public ApiBroadcastReceiver homeButtonReceive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webSiteViewObj = this;
		// The extra defaults to false, so music starts here only when the caller asks for it.
		ApiGameData.menuBGMFlag = getIntent().getBooleanExtra("MUSIC_FLAG",
				false);
		ApiTraceLog.LogD("ApiGameData.menuBGMFlag"
				+ ApiGameData.menuBGMFlag);

		// メニュー画面のBGMを再生する
		if (ApiGameData.menuBGMFlag) {
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
		}

		Window win = this.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hardware acceleration is requested only on API levels above GINGERBREAD_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			win.setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// Window features must be requested before content is added, which is why these calls come
		// before setContentView at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		// 画面スリープ禁止
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		webViewVol = new WebView(webSiteViewObj);

		// Clearing the disk cache as well as memory, together with LOAD_NO_CACHE below, makes each
		// page come from the network.
		webViewVol.clearCache(true);

		// キャッシュを使用しない
		webViewVol.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewVol.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Pages run JavaScript, and the client set next sends their link taps through
		// shouldOverrideUrlLoading.
		webViewVol.getSettings().setJavaScriptEnabled(true);
		// webViewVol.getSettings().setPluginsEnabled(true): WebView plugins ended with API 18; SDK 35 has no such call.
		/*
		 * WebViewClientをセット
		 */
		webViewVol.setWebViewClient(new ExtWebViewClient(
				this));

		to_website_id = ViewWebSite.TO_INDEX;
		String url;
		if (ViewWebSite.to_website_id == ViewWebSite.TO_INDEX) {

			// If a game script is flagged as running, ViewGame.relGame is called; otherwise the
			// main view's child views and images are removed.
			if (ApiScriptGameData.is_game_flag) {
				ViewGame.relGame();
			} else {
				ApiPackageMgr.getMainView().gra.removeAllViews();
				ApiPackageMgr.getMainView().gra.removeAllImages();
			}

			// A failure here logs and shows error dialog 1041, but the page still loads
			// afterwards.
			try {
				ApiPreferences.loadCarrierId();
			} catch (Exception e) {
				ApiTraceLog.LogV("appli Error...");
				e.printStackTrace();
				ApiErrorDialog
						.CreateDialog(1041);
			}

			// A carrier id of 0 is treated as not yet stored, so the current one is saved.
			if (ApiGameData.carrier_id == 0) {
				try {
					ApiPreferences.saveCarrierId();
				} catch (Exception e) {
					ApiTraceLog.LogV("appli Error...");
					e.printStackTrace();
					ApiErrorDialog
							.CreateDialog(1041);
				}
			}

			url = getUri();

			ApiTraceLog.LogV("AppliBrowser URL = " + url);
		
			webViewVol.loadUrl(url);
		} else if (ViewWebSite.to_website_id == ViewWebSite.TO_PLAY_CHECK) {
			ViewGame.relGame();

			// Appends six key=value pairs joined by "&" to url_play_check_web. With suid "a", for
			// example, the result begins "suid=a&sc_id=" and ends "&wv_flag=1".
			url = ApiDlConnectData.url_play_check_web + "suid" + "="
					+ ApiGameData.suid + "&" + "sc_id" + "="
					+ ApiGameData.subScriberId + "&"
					+ "limit_type_id" + "="
					+ ApiGameData.play_check_type + "&"
					+ "play_check_group_id" + "="
					+ ApiGameData.play_check_group_type + "&"
					+ "genre_id" + "=" + ApiGameData.genre_id + "&"
					+ "wv_flag" + "=" + 1;
			ApiTraceLog.LogV("280--AppliBrowser URL = " + url);

			webViewVol.loadUrl(url);
		}
		setContentView(webViewVol);

		// システムダイアログを閉じるブロードキャストを受信する
		homeButtonReceive = new ApiBroadcastReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		// Listens for the CLOSE_SYSTEM_DIALOGS broadcast through ApiBroadcastReceiver.
		registerReceiver(homeButtonReceive, iFilter);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ApiTraceLog.LogD("WebView onRestart");
		// If maintenance was flagged and the check now reports it over, both flags are cleared and
		// the app returns to AppKoiGame, clearing the screens above it. Otherwise music is allowed
		// again and the running flag is set.
		if (ApiMenuData.maintenance_flag && !ApiDlMaintenance.isMaintenance()) {
			ApiMenuData.maintenance_flag = false;
			ApiGameData.menuBGMFlag = false;
			Intent intent = new Intent(getApplicationContext(),
					AppKoiGame.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			ApiGameData.menuBGMFlag = true;
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		ApiTraceLog.LogD("WebView onResume");
		// Music resumes only when no game script is running and the flag allows it.
		if (!ApiScriptGameData.is_game_flag) {
			if (ApiGameData.menuBGMFlag) {
				ApiMediaMgr.startMenuModeBGM(BGM_DATA);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Both clients are detached before destroy so no page callback reaches this activity
		// afterwards. Nulling the field marks the WebView as gone.
		if (webViewVol != null) {
			webViewVol.stopLoading();
			webViewVol.setWebChromeClient(null);
			webViewVol.setWebViewClient(null);
			webViewVol.destroy();
			webViewVol = null;
		}
		super.onDestroy();
		ApiTraceLog.LogD("WebView onDestroy");

		// 画面スリープ解除
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		unregisterReceiver(homeButtonReceive);
	}

	@Override
	public void onPause() {
		super.onPause();
		ApiTraceLog.LogD("WebView onPause");
		ApiTraceLog.LogD("WebView onPause"
				+ ApiGameData.menuBGMFlag);
		// A true flag keeps the menu music playing, as when a package-prefixed link leaves for a
		// browser. A false flag stops both tracks, as after a market link or Back, and clears the
		// running flag.
		if (ApiGameData.menuBGMFlag) {
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
		} else {
			ApiMediaMgr.stopMenuModeBGM();
			ApiMediaMgr.stopSoundBgm();
			ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ApiTraceLog.LogD("WebView onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissed here so the dialog does not outlive the visible window; onPageStarted creates
		// a new one on the next load.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		ApiPushOpenResult.setRunningFlag(getApplicationContext(), false);
		ApiTraceLog.LogD("WebView onStop");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ApiTraceLog.LogD("WebView onWindowFocusChanged");
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		ApiTraceLog.LogD("WebView onUserLeaveHint");
	}

	@Override
	public void finish() {
		super.finish();
		ApiTraceLog.LogD("WebView finish");
	}

	/*
	 * キーが押されたときに呼び出される
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ApiTraceLog.LogD("WebView onKeyDown");
		// Back first walks the WebView's history. On the first page it goes back to AppKoiGame
		// instead, with music off. During maintenance, and for any other key, the method returns
		// false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && !ApiMenuData.maintenance_flag) {
			if (webViewVol.canGoBack()) {
				webViewVol.goBack();
			} else {
				ApiGameData.menuBGMFlag = false;
				Intent intent = new Intent(getApplicationContext(),
						AppKoiGame.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The two items use Menu.FIRST and Menu.FIRST + 1, and onMenuItemSelected matches on those
		// ids.
		menu.add(0, RELOAD_MENU_ID, 0, MENU_SELECT_RELOAD).setIcon(
				android.R.drawable.ic_menu_rotate);
		menu.add(0, CLOSE_MENU_ID, 0, MENU_SELECT_FINISH).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case RELOAD_MENU_ID:
			// リロード
			webViewVol.reload();
			return true;
		// Closing clears the history and finishes this screen without starting AppKoiGame, unlike
		// Back.
		case CLOSE_MENU_ID:
			// 戻る履歴を消す
			webViewVol.clearHistory();
			finish();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 現在のWebサイト画面を返す
	 * 
	 * @return Webサイト画面
	 */
	public static ViewWebSite getWebSiteView() {
		// Returns null until the first onCreate has run.
		return webSiteViewObj;
	}

	/**
	 * 表示するURLをセットする
	 * 
	 * @param Linkuri
	 *            表示するURL
	 */
	public static void setUri(String Linkuri) {
		uri = Linkuri;
	}

	public static String getUri() {
		return uri;
	}
	private class ExtWebViewClient extends WebViewClient {
		/**
		 * Dismisses a progress dialog left from an earlier load before this client takes over.
		 */
		public ExtWebViewClient(Context con) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// 再スタートする
			ApiMediaMgr.startMenuModeBGM(BGM_DATA);
			// The null check keeps a single dialog open even when onPageStarted fires several
			// times, for example across redirects.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(view.getContext());
				progressDialog.setMessage(define.PROGRESS_WEB_MSG);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog closes here, but the music restarts only if menuBGMFlag is still true.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// 再開する
			if (ApiGameData.menuBGMFlag) {
				ApiMediaMgr.startMenuModeBGM(BGM_DATA);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String aUrl) {
			// Returning true means the WebView does not load the URL itself, and false lets it
			// navigate. The branches are tested in order and the first match wins: image download,
			// mailto, history transfer, market, package prefix, the app's own domains, then
			// everything else.
			boolean ret = true;
			ApiTraceLog.LogV("alink URL = " + aUrl);

			// Pattern.matches must match the whole URL, so only http links with ".ggl." in the
			// host and a path under /common/img/download/ggl/ count as image downloads.
			if (Pattern.matches(URL_DOWNLOAD_IMAGES, aUrl)) {

				// The dialog is posted to AppKoiGame's handler and built with that context. It
				// takes this window's token so that it attaches to this screen.
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						// 画像保存の確認ダイアログを表示
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								ApiPackageMgr.getAppKoiGame());
						alertDialogBuilder.setMessage(define.IMG_SAVE_TITLE);
						alertDialogBuilder.setPositiveButton(
								define.COMMON_YES,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The picture comes over the network, so it is fetched and saved off the UI
										// thread; a failed fetch waits there for the answer to its retry dialog.
										new Thread(new Runnable() {
											public void run() {
												Bitmap still_img;

												still_img = ApiGetBitmapFromServer
														.getBitmapFromFullPath(aUrl);
												// Splits the last path segment at its final dot. For
												// ".../ggl/pic01.png", for example, the name is
												// "pic01" and the extension is ".png".
												String still_img_name = aUrl
														.substring(
																aUrl.lastIndexOf("/") + 1,
																aUrl.lastIndexOf("."));
												String still_extension = aUrl
														.substring(
																aUrl.lastIndexOf("."),
																aUrl.length());

												ApiSdCardMgr.saveSdCard(still_img,
														still_img_name,
														still_extension);
											}
										}).start();
									}
								});
						alertDialogBuilder.setNegativeButton(define.COMMON_NO,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										return;
									}
								});
						// Only Yes or No can close the dialog.
						alertDialogBuilder.setCancelable(false);

						ApiPackageMgr.getAppKoiGame().alertDialog = alertDialogBuilder
								.create();
						ApiPackageMgr.getAppKoiGame().alertDialog.getWindow()
								.getAttributes().token = getWindow()
								.getAttributes().token;
						ApiPackageMgr.getAppKoiGame().alertDialog.show();
					}
				});
				
			} else if (aUrl.startsWith("mailto:")) {
				// Hands the address to a mail app, then reloads the current page; ret stays true.
				final Uri uri = Uri.parse(aUrl);
				final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
				webViewVol.reload();
			} else

			/* プレイ履歴引き継ぎ処理 */
			if (aUrl.indexOf(URL_RE_REGISTRATION) != -1) {
				// Takes the text after "old_uid=" up to the next "&". For "...&old_uid=abc&x=1",
				// for example, the account becomes "abc".
				String aplUid = aUrl.split("old_uid=")[1].split("&")[0];
				ApiGameData.account = aplUid;
				ApiPreferences.saveAplUid();
				// The id file, which the next launch compares with the saved ids, takes the new account too.
				ApiTransfer.saveTxtUserId();
				// The WebView itself loads the transfer page.
				ret = false;
			} else

			if (aUrl.startsWith("market:")) {
				// Setting the flag to false makes onPause stop the music as this screen finishes.
				ApiGameData.menuBGMFlag = false;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				AppKoiGame.webviewFlag = false;

				ViewWebSite.this.finish();
			} else if (aUrl.startsWith(WEBVIEW_PERMIT_DOMAIN_LIST)) {
				// Setting the flag to true keeps the menu music playing in onPause while the
				// external viewer opens.
				ApiGameData.menuBGMFlag = true;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				ApiTraceLog.LogV("NativeBrowser URL = " + aUrl);
				ViewWebSite.this.finish();
			} else {
				// URLs under the app's main or support domain stay in this WebView.
				if (aUrl.startsWith(define.URL_DOMAIN) || aUrl.startsWith(define.URL_SUPPORT_DOMAIN)) {
					ApiTraceLog.LogV("WebView URL = " + aUrl);
					webViewVol.loadUrl(aUrl);
					ret = false;
				} else {
					// Any other URL is stored in AppKoiGame and needs the user's confirmation
					// before it opens; ret stays true, so the WebView does not navigate.
					AppKoiGame.setUri(aUrl);
					webDialog(view);
				}
			}

			return ret;
		}
	}

	/**
	 * Yes opens the stored AppKoiGame uri through VLinkManager.openStoreLink with the current
	 * account, and No clears antiRollOpenFlag. The cast to Activity holds because the WebView
	 * passed in was built with this activity as its context.
	 */
	private static void webDialog(final View v) {

		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The game screen has finished while this screen is open, so the question and the
				// external browser go through this screen.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						v.getContext());
				alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);
				alertDialogBuilder.setPositiveButton(define.COMMON_YES,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								VLinkManager.openStoreLink((Activity) v.getContext(),
										AppKoiGame.getUri().toString(), "25", "119", ApiGameData.account);
							}
						});
				alertDialogBuilder.setNegativeButton(define.COMMON_NO,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ApiMenuData.antiRollOpenFlag = false;
							}
						});
				alertDialogBuilder.setCancelable(false);

				android.app.AlertDialog alertDialog = alertDialogBuilder.create();


				alertDialog.show();

			}
		});
	}
}
