/*
 * Shows a web page in a WebView in layout slot 26 and steers the links tapped in it. init runs at
 * most once per open, guarded by ApiMenuData.initFlg and double_flag. It then posts a task that
 * inflates the layout, turns on JavaScript, disables caching, installs a WebViewClient and loads
 * the start URL. The client treats URLs containing view_id=69 as a request to return to menu mode
 * 42. It starts an image download or shows a notice for URLs matching the download pattern, and
 * loads any other URL in the same view. destroy tears the view down and clears double_flag so the
 * screen can be opened again.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlSceneData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.util.regex.Pattern;

public class ViewDlSceneExtraWebView {
	/**
	 * Set by init's posted task and null again after destroy, which checks for null.
	 */
	static WebView webView = null;

	//諡｡蠑ｵ繧ｷ繝ｼ繝ｳ迺ｰ蠅・ｼ井ｹｱ謨ｰ縺ｪ縺ｹ縺ｾ縺ｫ菴ｿ逕ｨ・・#xff09;
	private final static String URL_DOWNLOAD_IMAGES = "(http://.*\\.ggl\\..*\\.com/common/img/download/ggl/.*)";

	/**
	 * Second guard against building the view twice; destroy clears it.
	 */
	private static boolean double_flag = false;	//驥崎､・亟豁｢

	/**
	 * 蛻晄悄蛹門・逅・
	 * @param aGra
	 */
	public static void init(final ApiGraphics aGra) {

		// initFlg lives in ApiMenuData; once set, later init calls return at once until something
		// clears it.
		if(ApiMenuData.initFlg){
			return;
		}

		ApiMenuData.initFlg = true;

		// 縲蝉ｺ碁㍾霑ｽ蜉縺輔ｌ縺ｪ縺・ｈ縺・↓豁｢繧√ｋ蟶ｰ讀・ｼ・#xff08;
		if(double_flag){
			return;
		}
		double_flag = true;

		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				AppKoiGame.setInflater(26);
				webView = (WebView)AppKoiGame.FrameLayoutMain[26].findViewById(R.id.csene_extra_webview);
				webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				//蜈ｬ蠑誉AKE縺ｫ蜿門穴
				// Webview縺ｧJavaScript繧堤ｦ∵ｭ｢縺吶ｋ縺ｨJavaScript縺悟ｿ・､√↑繧季css縺碁←蜩峨↓謠冗判縺輔ｌ繧・
				webView.getSettings().setJavaScriptEnabled(true);
				// Clearing the cache, disk files included, and using LOAD_NO_CACHE makes every
				// page come from the network.
				webView.clearCache(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	//繧ｭ繝｣繝・す繝･蜑企勁
				// webView.getSettings().setPluginsEnabled(true): WebView plugins ended with API 18; SDK 35 has no such call.

		        webView.setWebViewClient(new WebViewClient() {
			        // Every branch handles the URL itself and the method returns true, so the
			        // WebView never navigates on its own; plain links are loaded into the same
			        // view by the last branch.
			        public boolean shouldOverrideUrlLoading(WebView view, final String urlStr) {
			        	// 縺薙ｌ縺梧悴蜃ｦ逅・〒縺吶ｂ縺｡繧阪ｓ繧ｨ繝ｩ繝ｼ蜃ｦ逅・・邨溘∪縺ｯ縺ｪ縺・ｼ・
			        	if (urlStr.indexOf("view_id=69") != -1) {
							// A URL with view_id=69 anywhere closes this screen the same way as
							// the back button: indicator on, menu mode 42, destroy.
							ViewDlIndicator.setIndicator();
							MainView.setMenuMode(42);
							destroy();
			        	}else if(Pattern.matches(URL_DOWNLOAD_IMAGES, urlStr)){
			        			//螳壽焚蛹門・逅・→險郁ｪ樊痩謨ｰ蜑頑ｸ帙ｉ縺・
								ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								public void run() {
									// For a URL ending in model_id=7&image_no=12, skipping the 9
									// characters of "model_id=" up to "&image_no=" gives "7", and
									// skipping the 10 characters of "&image_no=" to the end gives
									// "12"; image_no must come after model_id and be last.
									int modelIdPos = urlStr.indexOf( "model_id=" );
									if(modelIdPos != -1){
										int imageNoPos = urlStr.indexOf( "&image_no=" );

										String model_id_str =  urlStr.substring( modelIdPos+9, imageNoPos);
										// Values of one to three digits are left-padded with zeros
										// to three, so 7 becomes 007.
										while(model_id_str.length() != 3){
											model_id_str = "0"+model_id_str;
										}

										String image_no_str = urlStr.substring( imageNoPos+10, urlStr.length() );
										while(image_no_str.length() != 3){
											image_no_str = "0"+image_no_str;
										}

										//菴軍ｽｮ謖・ｮ唔how_webview驕ｷ遘ｻ
										if(ApiDlSceneData.imagedown_flag == 0){
											ApiDlSceneData.imagedown_urlStr = urlStr;
											// The list index comes from a key built from the
											// padded id, such as |007|0|, checked against the
											// loaded model ids, random keys and count.
											ApiDlSceneData.imagedown_select_listid = ApiDlSceneData.setSelectListid(
																						"|"+model_id_str+"|0|",
																						ApiDlSceneData.loadlistModel_id,
																						ApiDlSceneData.loadlistRandomkey,
																						ApiDlSceneData.loadlistCount);

											// A random key of 1 at that index shows a notice
											// dialog instead of downloading; both branches clear
											// activityDrawFlag.
											if(ApiDlSceneData.loadlistRandomkey[ApiDlSceneData.imagedown_select_listid] == 1){		//縺ゅ≧繝ｬ讀懃衍
												String str_flg = "空以上のスクリーンショットがお気に入りフォルダに保存されています。\n";
												str_flg += "そのイメージが再現できる形で\n壁紙環境が現れているか確認して下さい。";
												ApiMenuData.CreateSimpleDialog("注意",
																				str_flg,
																				AppKoiGame.NEGATIVE_DIALOG,
																				0);
												ApiMenuData.activityDrawFlag = false;
											}else{
												//髱櫁｡ｨ遉ｺ蜿门ｾ・
												ApiMenuData.simpleDialogFlag = true;
												ViewDlIndicator.setIndicator();
												// The image URL is filled in from the account, then
												// the model id, thumbnail link and image link at the
												// resolved index.
												String url = String.format(ApiDlSceneData.url_image_file,new Object[]{
															ApiGameData.account ,
															ApiDlSceneData.loadlistModel_id[ApiDlSceneData.imagedown_select_listid],
															ApiDlSceneData.loadlistThumbnailLink[ApiDlSceneData.imagedown_select_listid] ,
															ApiDlSceneData.loadlistImageLink[ApiDlSceneData.imagedown_select_listid]});
												ApiDlSceneData.sceneDownLoadImage(AppKoiGame.SCENE_EXTRA_WEBVIEW,
																				url,
																				"",
																				0,
																				ApiDlSceneData.imagedown_select_listid,
																				1);
												ApiMenuData.activityDrawFlag = false;
											}
										}

									}

								}
								});

			        	}else {
			        		webView.loadUrl (urlStr);
			        	}

			    		return true;
			        }

			        // The indicator covers each page load and is removed when the page finishes.
			        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			        	ViewDlIndicator.setIndicator();
			        }

			        public void onPageFinished(WebView view, String url) {
			        	ViewDlIndicator.removeIndicator();
			        }

			    });

		        //蜈ｬ蠑誉AKE縺ｫ蜿門穴
				// Webview縺ｧJavaScript繧堤ｦ∵ｭ｢縺吶ｋ縺ｨJavaScript縺悟ｿ・､√↑繧季css縺碁←蜩峨↓謠冗判縺輔ｌ繧・
				webView.getSettings().setJavaScriptEnabled(true);

		        //縺昴・縺ｾ縺ｾHTML蜿門ｾ・
				String url = String.format(ApiDlConnectData.url_scene_extra,new Object[]{ ApiGameData.account , ApiGameData.gstory_type_id });
				// The first page is url_scene_extra formatted with the account and gstory_type_id.
				webView.loadUrl(url);
			}
		});

	}

	/**
	 * 謌ｻ繧九・繧ｿ繝ｳ謚懷・逅・
	 */
	public static void backButtonPressed() {
		ViewDlIndicator.setIndicator();
		MainView.setMenuMode( 42 );
		destroy();
	}


	/**
	 * 謠冗判蜃ｦ逅・
	 * @param aGra
	 */
	public static void draw(ApiGraphics aGra) {
	}

	/*************************************************
	 * 縲千ｵゆｺ・・逅・*
	**************************************************/
	public static void destroy() {

		// 繧､繝ｳ繧ｹ繝医・繝ｫ隗｣髯､
		if(webView != null){
			// Loading stops and both clients are detached before destroy, so no callback reaches
			// this class afterwards; slot 26 is removed even when no view was made.
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
		}

		double_flag = false;
		AppKoiGame.removeInflater(26);
		AppKoiGame.resetInitdata();
	}
}
