/*
 * Builds and runs a mail-address registration screen held in slot 5 of AppKoiGame's frame layouts.
 * init inflates it once on the app handler, caches its widgets and button bitmaps in static
 * fields, and wires their listeners. The send button passes the typed address to mailRegist, which
 * saves the address and the two checkbox choices only if the HTTP request does not throw. The rule
 * button swaps the form for a WebView page, and a marked link or backButtonPressed swaps back.
 * destroy cleans up the layout, nulls the widget and bitmap fields, and leaves every method but
 * init unusable until the screen is built again.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiCommonViewDialog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlMailInfoEn {
	/**
	 * Substring looked for in each link the policy WebView tries to open; a match hides the page
	 * and shows the form again.
	 */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";
	/**
	 * Widget and bitmap fields are shared by all listeners and are only set once the posted
	 * runnable in init has run.
	 */
	static ImageButton buttonBack;
	static Bitmap buttonBackBmp;
	static Bitmap buttonBackOnBmp;
	static ImageButton buttonRule;
	static Bitmap buttonRuleBmp;
	static Bitmap buttonRuleOnBmp;
	static ImageButton buttonSendMail;
	static Bitmap buttonSendMailBmp;
	static Bitmap buttonSendMailOnBmp;
	static EditText mailAddressEditText;
	static CheckBox mailManagineCheckBox;
	static CheckBox charaMailCheckBox;
	static LinearLayout mailInfoView;
	static FrameLayout parsonalInfoView;
	static FrameLayout personalInfoMaskView;
	static WebView personalInfoWebView;
	
	/**
	 * Pending checkbox choices: they change on every tap but reach preferences only after a
	 * successful mailRegist, so unticking a box and leaving with back keeps the stored values.
	 */
	static boolean tempMailMagagineFlag = true;
	static boolean tempCharaMailFlag = true;
	
	public static void init(final ApiGraphics gra) {
		// ApiMenuData.initFlg guards against building the screen twice; once it is true, later
		// init calls do nothing.
		if(! ApiMenuData.initFlg){
			ApiMenuData.initFlg = true;
			// The widget lookups are posted to the app handler, so all fields are still null when
			// init returns.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					AppKoiGame.setInflater(5);
					mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailInfoView);
					mailAddressEditText = (EditText)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailAddressEditText);
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());
					
					buttonBack = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.button_back);
					buttonBack.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
					
					buttonBackBmp = ApiBitmapByte.getBitmap(R.drawable.button_back);
					// Pressed-state image derived from the normal one; the touch listener swaps
					// between the two.
					buttonBackOnBmp = ApiCreateWiget.getOnButton(buttonBackBmp);
					
					buttonBack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								@Override
								public void run() {
									ApiMediaMgr.startSoundEffect(R.raw.se_02);
									MainView.setMenuMode(14);
									destroy();
								}
							});
						}
					});
					
					// Returning false leaves the event unconsumed, so the click listener still
					// fires after the image swap.
					buttonBack.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// タッチされた
							if (event.getAction() == MotionEvent.ACTION_DOWN){
								buttonBack.setImageBitmap(buttonBackOnBmp);
							}
							// タッチが離された
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonBack.setImageBitmap(buttonBackBmp);
							}
							return false;
						}
					});
					
					buttonSendMail = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailRegist);
					// The send button's bitmaps come from the drawable set in the layout rather
					// than from ApiBitmapByte.
					BitmapDrawable bmpd = (BitmapDrawable) buttonSendMail.getDrawable();
					buttonSendMailBmp = bmpd.getBitmap();
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);

					buttonSendMail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								@Override
								public void run() {
									ApiMediaMgr.startSoundEffect(R.raw.se_01);
									// These flags are set before the request, whatever its
									// outcome.
									MainView.thread = true;
									ApiGameData.SoundFlg = true;
									// On success the menu goes to mode 0 and the screen is torn
									// down; on failure the form stays and an alert is shown. When
									// the request itself threw, mailRegist has already shown its
									// own dialog, so two dialogs appear.
									if(mailRegist(mailAddressEditText.getText().toString())) {
										ApiTraceLog.LogD("Mail success");
										MainView.setMenuMode(0);
										destroy();
									}
									else {
										ApiTraceLog.LogD("Mail failed");
										showAlertDialog(define.INCORRECT_MAIL_MSG);
									}
								}
							});
						}
					});

					buttonSendMail.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// タッチされた
							if (event.getAction() == MotionEvent.ACTION_DOWN){
								buttonSendMail.setImageBitmap(buttonSendMailOnBmp);
							}
							// タッチが離された
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonSendMail.setImageBitmap(buttonSendMailBmp);
							}
							return false;
						}
					});

					buttonRule = (ImageButton)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.privacyPolicy);
					buttonRuleBmp = ((BitmapDrawable) buttonRule.getDrawable()).getBitmap();
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);

					buttonRule.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The loading mask stays up until onPageFinished, so the page
									// only appears once fully loaded.
									parsonalInfoView.setVisibility(View.VISIBLE);
									personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
									mailInfoView.setVisibility(View.GONE);
								}
							});
						}
					});
					
					mailManagineCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.mailMagagineCheckBox);
					// Seeding the pending flag from preferences means sending without touching the
					// box stores the same value again.
					tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag();
					mailManagineCheckBox.setChecked(ApiPreferences.loadMailMagagineFlag());
					mailManagineCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox)v;
							tempMailMagagineFlag = checkBox.isChecked();
						}
					});
					charaMailCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.charaMailCheckBox);
					tempCharaMailFlag = ApiPreferences.loadCharaMailFlag();
					charaMailCheckBox.setChecked(ApiPreferences.loadCharaMailFlag());
					charaMailCheckBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox)v;
							tempCharaMailFlag = checkBox.isChecked();
						}
					});

					buttonRule.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// タッチされた
							if (event.getAction() == MotionEvent.ACTION_DOWN){
								buttonRule.setImageBitmap(buttonRuleOnBmp);
							}
							// タッチが離された
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonRule.setImageBitmap(buttonRuleBmp);
							}
							return false;
						}
					});

						parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.parsonalInfoView);
						// The policy layer starts hidden; the rule button and the WebView client
						// are the only code here that shows it.
						parsonalInfoView.setVisibility(View.GONE);
						personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoMaskView);
						
						personalInfoWebView = (WebView) AppKoiGame.FrameLayoutMain[5].findViewById(R.id.personalInfoWebView);
						personalInfoWebView.setWebViewClient(new WebViewClient() {
							@Override  
				            public boolean shouldOverrideUrlLoading(WebView view, String urlStr){
								// 個人情報ページの戻るリンクでメール登録画面に戻す
								if(urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1) {
									parsonalInfoView.setVisibility(View.GONE);
									mailInfoView.setVisibility(View.VISIBLE);
								}
				                return true;
				            }  
							
							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) {
								// While a page loads the WebView is hidden and the mask shown in
								// its place; onPageFinished reverses both.
								personalInfoMaskView.setVisibility(View.VISIBLE);
								view.setVisibility(View.GONE);
							}
	
							@Override  
				            public void onPageFinished(WebView view, String url)   
				            {  
								ViewDlIndicator.removeIndicator();// プログレスバーを消す。
								personalInfoMaskView.setVisibility(View.GONE);
								view.setVisibility(View.VISIBLE);
				            }
						});
						WebSettings webSettings = personalInfoWebView.getSettings();
						webSettings.setJavaScriptEnabled(true);//JavaScriptを有効にする 
				}
			});
		}
	}

	
	public static boolean mailRegist(String mailAddress) {
		// Rejects any address whose encoded bytes outnumber its chars, so any non-ASCII char fails
		// under a multibyte default charset: "a©b" has length 3 but encodes to 4 UTF-8 bytes. An
		// empty string passes this check, and a null argument throws here.
		if (mailAddress.getBytes().length != mailAddress.length()) {
			Context context = ApiPackageMgr.getAppKoiGame();
			mailAddressEditText.setBackgroundColor(context.getResources().getColor(R.color.input_error_color));
			return false;
		}

		String accidNum = ApiGameData.account;
		// Account and address are both run through ApiConnectMgr.pass, then placed into the
		// environment's URL template in that order.
		accidNum = ApiConnectMgr.pass(accidNum);
		mailAddress = ApiConnectMgr.pass(mailAddress);
		String url = define.URL_MAIL_REGIST[define.ENVIRONMENT.getIdx()];
		url = String.format(url, accidNum, mailAddress);
		try {
			// Any exception from the request shows the error dialog and returns false before
			// preferences are touched. The saved address is read again from the text field, not
			// taken from the processed argument.
			ApiConnectMgr.httpGetData(url, false, 2001);
			ApiPreferences.saveMailMagagineFlag(tempMailMagagineFlag);
			ApiPreferences.saveCharaMailFlag(tempCharaMailFlag);
			ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());
		} catch (Exception e) {
			ApiTraceLog.LogE("Mail Registration Error: " + e.toString());
			ApiCommonViewDialog.showDialogNotitle(define.MAIL_ADDRESS_REGIST_ERROR, define.COMMON_YES, 2001);
			return false;
		}
		return true;
	}

	/**
	 * Returns false when it consumed the back press by closing the policy page, true when the
	 * caller should handle it. It needs init to have completed, as both views are dereferenced.
	 */
	public static boolean backButtonPressed() {
		if(parsonalInfoView.getVisibility() == View.VISIBLE) {
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Nothing to draw; the Android widgets render themselves.
	 */
	public static void draw(ApiGraphics gra) {
	}

	public static void destroy() {
		// Slot 5 is cleaned and its inflater removed before the individual fields are released.
		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[5]);
		AppKoiGame.removeInflater(5);
		AppKoiGame.resetInitdata();

		// The back button's base bitmap and the derived pressed-state bitmaps are recycled; the
		// send and rule base bitmaps, taken from the layout drawables, are only dropped.
		if (buttonBackBmp != null) {
			buttonBackBmp.recycle();
			buttonBackBmp = null;
		}
		if (buttonBackOnBmp != null) {
			buttonBackOnBmp.recycle();
			buttonBackOnBmp = null;
		}
		if (buttonSendMailBmp != null) {
			buttonSendMailBmp = null;
		}
		if (buttonSendMailOnBmp != null) {
			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}

		if (personalInfoWebView != null) {
			// Loading is stopped and both clients detached before destroy, so no pending page
			// callback reaches the view fields nulled below.
			personalInfoWebView.stopLoading();
			personalInfoWebView.setWebChromeClient(null);
			personalInfoWebView.setWebViewClient(null);
			personalInfoWebView.destroy();
			personalInfoWebView = null;
		}
		
		if (mailManagineCheckBox != null) {
			AppKoiGame.cleanupView(mailManagineCheckBox);
			mailManagineCheckBox = null;
		}
		if (charaMailCheckBox != null) {
			AppKoiGame.cleanupView(charaMailCheckBox);
			charaMailCheckBox = null;
		}
		
		if (mailInfoView != null) {
			AppKoiGame.cleanupView(mailInfoView);
			mailInfoView = null;
		}
		if (mailAddressEditText != null) {
			AppKoiGame.cleanupView(mailAddressEditText);
			mailAddressEditText = null;
		}
		if (buttonBack != null) {
			AppKoiGame.cleanupView(buttonBack);
			buttonBack = null;
		}
		if (buttonSendMail != null) {
			AppKoiGame.cleanupView(buttonSendMail);
			buttonSendMail = null;
		}
		if (parsonalInfoView != null) {
			AppKoiGame.cleanupView(parsonalInfoView);
			parsonalInfoView = null;
		}
		if (personalInfoMaskView != null) {
			AppKoiGame.cleanupView(personalInfoMaskView);
			personalInfoMaskView = null;
		}
		
		if (buttonRuleBmp != null) {
			buttonRuleBmp = null;
		}
		if (buttonRuleOnBmp != null) {
			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}
		if (buttonRule != null) {
			AppKoiGame.cleanupView(buttonRule);
			buttonRule = null;
		}
		// System.gc only requests a collection after the many references dropped above; nothing
		// here waits on it.
		System.gc();
	}
	
	/**
	 * Builds a modal, non-cancelable dialog whose only button is OK with no listener, and keeps it
	 * in the app's alertDialog field.
	 */
	static void showAlertDialog(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(define.COMMON_OK, null);
		AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
		alertDialogBuilder.setCancelable(false);
		akg.alertDialog = alertDialogBuilder.create();

		akg.alertDialog.show();
	}
}
