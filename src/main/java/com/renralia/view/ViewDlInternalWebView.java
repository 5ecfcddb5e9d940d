/*
 * Shows an in-window web browser over the game layout and decides what each tapped link does. init
 * runs once per hand-off from the title screen, and it posts all of its view work to the UI
 * handler: it inflates layout slot 12, wires the close button and configures a WebView that loads
 * the URL stored through setInternalWebViewURL. The WebViewClient sorts each tapped URL. A nonzero
 * view_id records direct-link state in static fields and closes the browser, full_view=ON hands
 * off to the full-screen site view, external or ad links ask for confirmation in a dialog, and
 * anything else loads in place. destroy releases the WebView, the buttons and the layout, and
 * resets the anti-roll flags; the close button, the direct-link branch and the dialog's confirm
 * button all lead to it.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ウィンドウ内ブラウザの表示と処理を行う
 *
 */
public class ViewDlInternalWebView {

	/**
	 * Query keys read by getMenuModeNavigation once view_id marks a scenario link; their values
	 * are parsed as integers into ApiGameData.
	 */
	private static final String URL_PARAM_GENRE_ID = "season_id";
	private static final String URL_PARAM_SORT_NUMBER = "select_char_no";
	private static final String URL_PARAM_GSTORY_TYPE_ID = "gstory_id";
	private static final String KEY_VIEW_ID = "view_id";
	private static final String NORMAL_SCENARIO = "100";	//通常シナリオ
	private static final String EXTRA_SCENARIO = "200";		//イベントシナリオ
	/**
	 * Set to true together with directLink when a tapped URL carries a nonzero view_id; nothing in
	 * this class sets it back to false.
	 */
	public static boolean isDirectLinkFlag = false;
	public static int directLink = 0;
	/**
	 * Marker whose trailing text is taken as the target URL; it may appear anywhere in the URL.
	 */
	private static final String EXTERNAL_LINK_URL = "external_link_url=";

	/**
	 * Read by init's posted runnable when that runnable runs, so a URL set after init but before
	 * the post executes is still the one loaded.
	 */
	private static String internalWebViewURL = "";
	static WebViewClient yourWebClient;
	private static ImageButton buttonReturn = null;
	public static WebView internalWebView = null;
	
	
    static final int[] Button_View_Id = {
        R.id.browser_back
    };
    
    private static final int[] Button_Drawable_Id = {
        R.drawable.button_close
    };
    
    /**
     * Parallel to Button_View_Id and Button_Drawable_Id by index; it starts out holding null, init
     * fills each slot with the found view and destroy nulls it again, so the touch and close
     * handlers only match while the browser is open.
     */
    public static ImageButton[] Image_Button = {
    	buttonReturn
    };
    
    
    /**
     * Proceeds only when the title screen has finished initialising and the menu has not yet
     * claimed it; both flags are flipped so that a second call returns early. Nothing is built
     * before the posted runnable runs, so internalWebView is still null when this method returns.
     */
    public static void init(ApiGraphics aGra) {
        if( ViewDlTitle.endInitFlag == true ){
        	if(ApiMenuData.initFlg == false){
        		ApiMenuData.initFlg = true;
        		ViewDlTitle.endInitFlag = false;
        	}else{
        		return;
        	}
        }else{
        	return;
        }
    	
        ApiPackageMgr.getAppKoiGame().mHandler.post(
	        		new Runnable() {
        				public void run() {
        					AppKoiGame.setInflater(12);
		        			for(int i=0; i < Image_Button.length; i++){
		        				// Slot 12 must be inflated by setInflater(12) first, or
		        				// findViewById has no layout to search.
		        				Image_Button[i] = (ImageButton)AppKoiGame.FrameLayoutMain[12].findViewById(Button_View_Id[i]);
		        				Image_Button[i].setOnTouchListener(buttonOnTouchListener);
		        				Image_Button[i].setOnClickListener(buttonOnClickListener);
		        			}
		        			internalWebView = (WebView)AppKoiGame.FrameLayoutMain[12].findViewById(R.id.webviewurl);
		    				// DlInternalWebView用のWebViewClient
		    				yourWebClient = new WebViewClient() {
		    					
		    					@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    						ApiTraceLog.LogD("url : " + url);
		    						boolean ret = false;
		    						// Branch order matters: a URL carrying both view_id and
		    						// external_link_url= is treated as a direct link. Example:
		    						// ?view_id=100&season_id=3&select_char_no=2&gstory_id=5 gives
		    						// viewId 100, then directLink 33 and genre_id 3.
		    						int viewId = getNextViewId(url);
		    						if(viewId != 0){
			    						directLink = getMenuModeNavigation(url);
			    						isDirectLinkFlag = true;
			    						//ListScenario用(ゲーム用)
										ApiDlGetListScenario.getDlGenreList();
										ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));
										destroy();
										ret = true;
			    					}else if(url.indexOf("full_view=ON") > 0){
										ViewWebSite.setUri(url + "&dlap_uid=" + ApiGameData.account);
										ApiPackageMgr.getMainView().setNextGameMode(11);
										destroy();
										ret = true;
									}else if(url.contains(EXTERNAL_LINK_URL)){
										// URLの"external_link_url="以降の文字列を切り出し（そこが遷移先URL）
										int startIndex = url.indexOf(EXTERNAL_LINK_URL);
										int strPosi = startIndex + EXTERNAL_LINK_URL.length();
										String GameLobby_ExternalLink = url.substring(strPosi);
										
										AppKoiGame.setUri(GameLobby_ExternalLink);
										webDialog(view);
										ret = true;
					                }else if(isExternalLinkUrl(url)){
										AppKoiGame.setUri(url);	
										webDialog(view);
										ret = true;
				                	}else if(url.contains("/kcafe_en/cgi-bin/connect_appli/link.cgi")){
										AppKoiGame.setUri(url);
										webDialog(view,define.TEXT_KCAFE_LINK);
										ret = true;
				                	}else{
		                				// Unmatched URLs stay inside the in-window browser.
		                				internalWebView.loadUrl(url);
				                		ret = false;
				                	}
		    						return ret;
		    					}
		    				};
	
			    			// With the cache cleared and disabled, every opening fetches the pages
			    			// again.
			    			internalWebView.clearCache(true);
			    			internalWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			    			internalWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			    			internalWebView.getSettings().setJavaScriptEnabled(true);
			    			// internalWebView.getSettings().setPluginsEnabled(true): WebView plugins ended with API 18; SDK 35 has no such call.
			    			internalWebView.setWebViewClient(yourWebClient);
		    				
							internalWebView.requestFocus(View.FOCUS_DOWN);						
							internalWebView.loadUrl(ViewDlInternalWebView.getInternalWebViewURL());
						}
					}
		);

    }

    
    /**
	 * タッチイベント
	 */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // ボタンが押されたら画像を変更
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                for (int i = 0; i < Image_Button.length; i++) {
                    // Buttons are matched by reference, and the same index picks the drawable; the
                    // pressed look is derived from it through getOnButton.
                    if(v == Image_Button[i]) {
                        ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(
                        		ApiBitmapByte.getBitmap(Button_Drawable_Id[i])));
                    }
                }
            }else if(event.getAction() == MotionEvent.ACTION_UP){
        		// ボタンが離されたら画像を戻す
                for (int i = 0; i < Image_Button.length; i++) {
                    if(v == Image_Button[i]) {
                    	((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[i]));
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap.
            return false;
        }
    };
    
    /**
     * クリックイベント
     */
    public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        // The click is only forwarded to the UI handler; CloseButtonRunnable checks which button
        // was pressed.
        public void onClick(View v) {
            // ボタンを変数から探してID順にイベントを記述
        	// destroy() touches the WebView and the layout: UI-thread work
        	ApiPackageMgr.getAppKoiGame().mHandler.post(new CloseButtonRunnable(v));
        }
    };

    /**
     * 画面描画処理
     */
    public static void draw(ApiGraphics aGra) {
    }

    /**
     * 破棄処理
     */
    public static void destroy() {
    	
    	// Called before the null check, so it also receives null on a repeated destroy.
    	AppKoiGame.cleanupView(internalWebView);
    	
		if (internalWebView != null) {
			internalWebView.stopLoading();
			// Both clients are detached before destroy, so no callback reaches yourWebClient after
			// the WebView is gone.
			internalWebView.setWebChromeClient(null);
			internalWebView.setWebViewClient(null);
			ApiActivityMgr.getActivity().unregisterForContextMenu(internalWebView);
	        internalWebView.destroy();
	        internalWebView = null;
	        yourWebClient = null;
	    }
		ApiMenuData.antiRollOpenFlag = false;
    	
        // Nulling the slots stops the touch and close handlers from matching stale views.
        for (int i = 0; i < Image_Button.length; i++) {
            if(Image_Button[i] != null) {
                Image_Button[i] = null;
            }
    	}
        for (int i = 0; i < Image_Button.length; i++) {
        	// The layout is looked up again on each pass, and views are cleaned only while slot 12
        	// still exists.
        	if(AppKoiGame.FrameLayoutMain[12] != null){
        		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[12].findViewById(Button_View_Id[i]));
        	}
        }
        if(AppKoiGame.FrameLayoutMain[12] != null){
        	// The inflated layout is removed last, after its child views have been cleaned.
        	AppKoiGame.removeInflater(12);
        }
		ApiMenuData.antiRollCloseFlag = false;
        System.gc();
    }
    
	/**
     * ウィンドウ内ブラウザのURLを返す
     * @return 	String	変更後のURL
     */
    public static String getInternalWebViewURL() {
        return internalWebViewURL;
    }
    
    /**
     * ウィンドウ内ブラウザのURLを設定
     * @param 	url	設定するURL
     */
    public static void setInternalWebViewURL(String url) {
        internalWebViewURL = url;
    }
    
    /**
     * Substring matching: the ad list is checked first and then the external list, and the first
     * hit returns true.
     */
    static boolean isExternalLinkUrl(String url){
    	//広告リンク
    	for(String advLink : define.URL_ADV_LIST){
    		if(url.contains(advLink)){
    			return true;
    		}
    	}
    	for(String externalLink : define.EXTERNAL_LINK_URL){
    		if(url.contains(externalLink)){
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Posts a dialog that cannot be cancelled; the target must already be stored through
	 * AppKoiGame.setUri. Yes switches to game mode 10 outside airplane mode and destroys both the
	 * title screen and this browser; either button clears antiRollOpenFlag.
	 */
	static void webDialog(View v){
		ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable() {
					public void run() {
						// ダイアログインスタンスの生成
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
						// ダイアログメッセージを設定
						alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);
						// [はい]ボタンの設定
						alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								// 機内モードでなければ
								if(!AppKoiGame.airPlaneModeFlag()){
									//外部リンクへ
									ApiPackageMgr.getMainView().setNextGameMode(10);
									// 画面遷移
									ViewDlTitle.destroy();
									destroy();
								}
								ApiMenuData.antiRollOpenFlag = false;
							}
						});
						// [いいえ]ボタンの設定
						alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								// キャンセルボタン：何もせず、ダイアログを閉じる
								ApiMenuData.antiRollOpenFlag = false;
							}
						});
						// キャンセル操作でダイアログを閉じられないようにする
						alertDialogBuilder.setCancelable(false);
						// ダイアログの生成
						AlertDialog alertDialog = alertDialogBuilder.create();
						//ダイアログの表示
						alertDialog.show();
					}
				}
		);
	}
	
	/**
	 * Same flow as webDialog(View), with define.TEXT_KCAFE_LINK as the message.
	 */
	static void webDialog(View v, final String kcafeLink){
		ApiPackageMgr.getAppKoiGame().mHandler.post(
				new Runnable() {
					public void run() {
						// ダイアログインスタンスの生成
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
						// ダイアログメッセージを設定
						alertDialogBuilder.setMessage(define.TEXT_KCAFE_LINK);
						// [はい]ボタンの設定
						alertDialogBuilder.setPositiveButton(define.COMMON_YES, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								// 機内モードでなければ
								if(!AppKoiGame.airPlaneModeFlag()){
									//外部リンクへ
									ApiPackageMgr.getMainView().setNextGameMode(10);
									// 画面遷移
									ViewDlTitle.destroy();
									destroy();
								}
								ApiMenuData.antiRollOpenFlag = false;
							}
						});
						// [いいえ]ボタンの設定
						alertDialogBuilder.setNegativeButton(define.COMMON_NO, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								// キャンセルボタン：何もせず、ダイアログを閉じる
								ApiMenuData.antiRollOpenFlag = false;
							}
						});
						// キャンセル操作でダイアログを閉じられないようにする
						alertDialogBuilder.setCancelable(false);
						// ダイアログの生成
						AlertDialog alertDialog = alertDialogBuilder.create();
						//ダイアログの表示
						alertDialog.show();
					}
				}
		);
	}
    
    
	/**
	 * Returns 0 when view_id is absent or not an integer, because parseInt then throws and viewId
	 * keeps its initial 0; view_id=abc gives 0 and view_id=200 gives 200.
	 */
	static int getNextViewId(String url) {
		int viewId = 0;
		
		// URLからView_Id取得
		String tmpViewId = getParameterValue(url, KEY_VIEW_ID);
		try {
			viewId = Integer.parseInt(tmpViewId);
		} catch(NumberFormatException nfe) {
		}
		
		return viewId;
	}
	
	// URLパラメータ解析処理
	private static String getParameterValue(final String url, final String key) {
		String value = "";
		
		// The contains check is only a quick filter; a key found only in the path still fails
		// containsKey after splitting.
		if (url != null && !"".equals(url) && url.contains(key)) {
			final Map<String, String> urlMap = splitParameter(url);
			
			if (urlMap.containsKey(key)) {
				value = urlMap.get(key);
			}
		}
		
		return value;
	}
	
	// URLのパラメータ部分をkey-valueのmapとする
	private static Map<String, String> splitParameter(final String url) {
		final Map<String, String> urlMap = new HashMap<String, String>();
		
		if (url != null && !"".equals(url)) {
			String parameter = null;
			
			if (url.indexOf("?") > -1) {
				parameter = url.substring(url.indexOf("?") + 1);
			} else if (url.indexOf("//") > -1) {
				parameter = url.substring(url.indexOf("//") + 2);
			}
			
			if (parameter != null && !"".equals(parameter)) {
				final String[] params = parameter.split("&");
				
				if (params == null || params.length == 0) {
					return urlMap;
				}
				
				final int paramSize = params.length;
				
				for (int i = 0; i < paramSize; i++) {
					// Example: a=b=c stores a→b; a= splits to one element and stores a→"". The
					// lone parameter = splits to zero elements and ends parsing, keeping the pairs
					// found so far.
					final String[] value = params[i].split("=");
					
					if (value == null || value.length == 0) {
						return urlMap;
					}
					
					if (value.length < 2) {
						urlMap.put(value[0], "");
						continue;
					}
					
					// A repeated key keeps its last value.
					urlMap.put(value[0], value[1]);
				}
				
				return urlMap;
			} else {
				return urlMap;
			}
		} else {
			return urlMap;
		}
	}

	
	/**
	 * Maps view_id 100 to mode 33 and 200 to mode 42 and copies the three ids into ApiGameData;
	 * any other value gives 0. If a parse fails, the mode is 0 but fields already assigned keep
	 * their new values: season_id=3&select_char_no=x still sets genre_id to 3.
	 */
	static int getMenuModeNavigation(String url){
		Map<String, String> paramMap = splitParameter(url);
		String value = paramMap.get(KEY_VIEW_ID);
		
		int menuMode = 0;
		
		try {
			if(value.equals(NORMAL_SCENARIO)) {
				menuMode = 33;
				ApiGameData.genre_id = Integer.parseInt(paramMap.get(URL_PARAM_GENRE_ID));
				ApiGameData.sort_number = Integer.parseInt(paramMap.get(URL_PARAM_SORT_NUMBER));
				ApiGameData.gstory_type_id = Integer.parseInt(paramMap.get(URL_PARAM_GSTORY_TYPE_ID));
			}else if(value.equals(EXTRA_SCENARIO)){
				menuMode = 42;
				ApiGameData.genre_id = Integer.parseInt(paramMap.get(URL_PARAM_GENRE_ID));
				ApiGameData.sort_number = Integer.parseInt(paramMap.get(URL_PARAM_SORT_NUMBER));
				ApiGameData.gstory_type_id = Integer.parseInt(paramMap.get(URL_PARAM_GSTORY_TYPE_ID));
			}
		} catch(NumberFormatException nfe) {
			// シーズン・キャラ・ストーリー番号のないリンクは他のview_idと同じくトップへ
			menuMode = 0;
		}
		
		return menuMode;
	}
    
}
