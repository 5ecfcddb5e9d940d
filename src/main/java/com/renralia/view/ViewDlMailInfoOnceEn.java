/*
 * Builds and runs a one-time mail registration screen in view group 4. init posts a Runnable to
 * the app handler that inflates the layout, finds the widgets, restores the saved address and
 * checkbox states, and wires up the buttons. Send calls mailRegist, which checks the address,
 * signs it and issues an HTTP GET, and saves the preferences only when the request succeeds. The
 * privacy button swaps the form for a WebView page, and a link or a back press swaps back. Widgets
 * and bitmaps are static fields shared by every method and released by destroy.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiCommonViewDialog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlMailInfoOnceEn {

	/**
	 * When a URL the personal-info page tries to open contains this text, the page closes and the
	 * mail form returns.
	 */
	private static final String PERSONAL_INFO_VIEW_ID = "view_id=4";
	static ImageButton buttonRule;
	static ImageButton buttonSendMail;
	static ImageButton buttonSkip;

	/**
	 * Normal and pressed images for the three buttons. init derives the pressed ones, and the
	 * touch listeners swap between the two.
	 */
	static Bitmap buttonRuleBmp;
	static Bitmap buttonRuleOnBmp;
	static Bitmap buttonSendMailBmp;
	static Bitmap buttonSendMailOnBmp;
	static Bitmap buttonSkipBmp;
	static Bitmap buttonSkipOnBmp;
	static LinearLayout mailInfoView;
	static EditText mailAddressEditText;
	static FrameLayout parsonalInfoView;
	static WebView personalInfoWebView;
	static FrameLayout personalInfoMaskView;
	/**
	 * Checkbox states are kept in memory until a registration succeeds. Only then does mailRegist
	 * write them to preferences, so skipping leaves the stored values as they were.
	 */
	static boolean tempMailMagagineFlag = true;
	static boolean tempCharaMailFlag = true;
	static CheckBox mailManagineCheckBox;
	static CheckBox charaMailCheckBox;

	/**
	 * Setup runs only while ApiMenuData.initFlg is false, and init then sets it, so repeated calls
	 * do not rebuild the view. The widget lookups happen in the posted Runnable, so the fields
	 * that mailRegist and backButtonPressed read are assigned only once it has run.
	 */
	public static void init(ApiGraphics gra){
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					int viewGroupId = 4;  // Mail info view ID

					// Set inflater for this menu view
					AppKoiGame.setInflater(viewGroupId);

					mailInfoView = (LinearLayout)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.mailInfoView);
					mailAddressEditText = (EditText)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.mailAddressEditText);
					// Prefills the field with the last address that mailRegist saved after a
					// successful request.
					mailAddressEditText.setText(ApiPreferences.loadMailAddress());
					buttonRule = (ImageButton)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.privacyPolicy);
					// The cast requires the button image to be a BitmapDrawable; getOnButton
					// derives the pressed image from its bitmap.
					BitmapDrawable bmpd = (BitmapDrawable)buttonRule.getDrawable();
					buttonRuleBmp = bmpd.getBitmap();
					buttonRuleOnBmp = ApiCreateWiget.getOnButton(buttonRuleBmp);
					buttonRule.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								public void run() {
									ViewDlIndicator.setIndicator();
									mailInfoView.setVisibility(View.GONE);
									// The indicator shown just above is removed by onPageFinished
									// in the WebViewClient set below.
									personalInfoWebView.loadUrl(ApiDlConnectData.url_personal_info);
									parsonalInfoView.setVisibility(View.VISIBLE);
								}
							});
						}

					});
					
					buttonRule.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonRule.setImageBitmap(buttonRuleOnBmp);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonRule.setImageBitmap(buttonRuleBmp);
							}
							// Returning false does not consume the event, so the click listener
							// still fires after the image swap.
							return false;
						}
					});

					buttonSendMail = (ImageButton)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.mailRegist);
					bmpd = (BitmapDrawable)buttonSendMail.getDrawable();
					buttonSendMailBmp = bmpd.getBitmap();
					buttonSendMailOnBmp = ApiCreateWiget.getOnButton(buttonSendMailBmp);
					buttonSendMail.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								public void run() {
									boolean result;
									String mailAddress = mailAddressEditText.getText().toString();
									// mailRegist makes its HTTP request synchronously inside this
									// posted Runnable.
									result = mailRegist(mailAddress);
									if (!result) {
										ApiTraceLog.LogD("Mail failed");
										// A false result covers both the rejected-address case and
										// a failed request. In the failed-request case mailRegist
										// has already shown its own dialog, so that path shows
										// both dialogs.
										showAlertDialog(define.INCORRECT_MAIL_MSG);
									} else {
										ApiTraceLog.LogD("Mail success");
										// On success this clears set_flag, queues game mode 6 and
										// menu mode 35, then tears this view down.
										ApiGameData.set_flag = 0;
										ApiPackageMgr.getMainView().setNextGameMode(6);
										MainView.setMenuMode(35);
										destroy();
									}
								}
							});
						}
					});
					
					buttonSendMail.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonSendMail.setImageBitmap(buttonSendMailOnBmp);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonSendMail.setImageBitmap(buttonSendMailBmp);
							}		
							return false;
						}
					});

					buttonSkip = (ImageButton)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.notMailRegist);
					bmpd = (BitmapDrawable)buttonSkip.getDrawable();
					buttonSkipBmp = bmpd.getBitmap();
					buttonSkipOnBmp = ApiCreateWiget.getOnButton(buttonSkipBmp);
					buttonSkip.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
								public void run() {
									// Goes to menu mode 16 when menu_flag is already 16 or
									// download_kind is anything but 2. Only download_kind 2 from
									// another menu continues to menu mode 35 with set_flag
									// cleared, as a successful send does.
									if (ApiGameData.menu_flag == 16 || ApiGameData.download_kind != 2) {
										ApiPackageMgr.getMainView().setNextGameMode(6);
										MainView.setMenuMode(16);
									}
									else {
										ApiPackageMgr.getMainView().setNextGameMode(6);
										ApiGameData.set_flag = 0;
										MainView.setMenuMode(35);
									}
									destroy();
								}
							});
						}
					});
					
					buttonSkip.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								buttonSkip.setImageBitmap(buttonSkipOnBmp);
							}
							else if (event.getAction() == MotionEvent.ACTION_UP) {
								buttonSkip.setImageBitmap(buttonSkipBmp);
							}		
							return false;
						}
					});
					
					mailManagineCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.mailMagagineCheckBox);
					// The temp flag and the checkbox both start from the stored value, so an
					// untouched box re-saves that same value on success.
					tempMailMagagineFlag = ApiPreferences.loadMailMagagineFlag();
					mailManagineCheckBox.setChecked(ApiPreferences.loadMailMagagineFlag());
					mailManagineCheckBox.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v;
							tempMailMagagineFlag = checkBox.isChecked();
						}
					});

					charaMailCheckBox = (CheckBox)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.charaMailCheckBox);
					tempCharaMailFlag = ApiPreferences.loadCharaMailFlag();
					charaMailCheckBox.setChecked(ApiPreferences.loadCharaMailFlag());
					charaMailCheckBox.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							CheckBox checkBox = (CheckBox) v;
							tempCharaMailFlag = checkBox.isChecked();
						}
					});
					
					parsonalInfoView = (FrameLayout)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.parsonalInfoView);
					parsonalInfoView.setVisibility(View.GONE);
					personalInfoMaskView = (FrameLayout)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.personalInfoMaskView);
					personalInfoWebView = (WebView)AppKoiGame.FrameLayoutMain[viewGroupId].findViewById(R.id.personalInfoWebView);
					// This client keeps every navigation inside this screen and controls what is
					// visible while a page loads.
					personalInfoWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
							// Returning true for every URL cancels all in-page navigation. Only a
							// URL containing PERSONAL_INFO_VIEW_ID has an effect: it swaps back to
							// the mail form.
							if(urlStr.indexOf(PERSONAL_INFO_VIEW_ID) != -1) {
								parsonalInfoView.setVisibility(View.GONE);
								mailInfoView.setVisibility(View.VISIBLE);
							}
							return true;
						}
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							// Hides the WebView behind the mask while loading, so a partly
							// rendered page is not shown.
							personalInfoMaskView.setVisibility(View.VISIBLE);
							view.setVisibility(View.GONE);
						}
						@Override
						public void onPageFinished(WebView view, String url) {
							ViewDlIndicator.removeIndicator();
							personalInfoMaskView.setVisibility(View.GONE);
							view.setVisibility(View.VISIBLE);
						}
					});
					personalInfoWebView.getSettings().setJavaScriptEnabled(true);
				}
			});
		}

	}

	public static boolean mailRegist(String mailAddress) {
		boolean ret = false;
		String signAccount;
		String signMailAddress;

		// Any character that encodes to more than one byte makes the lengths differ. The field is
		// then tinted with input_error_color and no request is sent.
		if (mailAddress.getBytes().length != mailAddress.length()) {
			AppKoiGame akg = ApiPackageMgr.getAppKoiGame();
			mailAddressEditText.setBackgroundColor(akg.getResources().getColor(R.color.input_error_color)); // Input error color
			return ret;
		}
		// The account and the address both pass through ApiConnectMgr.pass. They are then
		// substituted, account first, into the URL template for the current environment index.
		signAccount = ApiConnectMgr.pass(ApiGameData.account);
		signMailAddress = ApiConnectMgr.pass(mailAddress);
		String mailRegistUrl = define.URL_MAIL_REGIST[define.ENVIRONMENT.getIdx()];
		String url = String.format(mailRegistUrl, signAccount, signMailAddress);
		
		try {
			// The response is not examined: only a thrown exception counts as failure.
			ApiConnectMgr.httpGetData(url, false, 2001);
			ApiPreferences.saveMailMagagineFlag(tempMailMagagineFlag);
			ApiPreferences.saveCharaMailFlag(tempCharaMailFlag);
			// Saves the text now in the field rather than the argument; in the send-button path
			// these are the same value.
			ApiPreferences.saveMailAddress(mailAddressEditText.getText().toString());
			ret = true;
		} catch (Exception e) {
			ApiTraceLog.LogE("Mail Registration Error: " + e.toString());
			// Shows its own error dialog, with the same id 2001 used for the request, in addition
			// to returning false.
			ApiCommonViewDialog.showDialogNotitle(define.MAIL_ADDRESS_REGIST_ERROR, define.COMMON_YES, 2001);
		}

		return ret;
	}

	/**
	 * Returns false when it has handled the back press by closing the personal-info page and
	 * showing the form again. Returns true to let the caller handle back normally.
	 */
	public static boolean backButtonPressed() {
		boolean ret = true;

		if(parsonalInfoView.getVisibility() == View.VISIBLE) {
			parsonalInfoView.setVisibility(View.GONE);
			mailInfoView.setVisibility(View.VISIBLE);
			ret = false;
		}
		return ret;
	}

	/**
	 * Draws nothing, because this screen is made entirely of Android views.
	 */
	public static void draw(ApiGraphics gra) {

	}

	/**
	 * Releases the inflated group 4 and its inflater, resets the init data, then drops the static
	 * references. The null checks let each release step be skipped for a field that is already
	 * null.
	 */
	public static void destroy() {
		int viewGroupId = 4;  // Mail info view ID

		AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[viewGroupId]);
		AppKoiGame.removeInflater(viewGroupId);
		AppKoiGame.resetInitdata();
		if (buttonRuleBmp != null) {
			buttonRuleBmp = null;
		}
		if (buttonRuleOnBmp != null) {
			// The "on" images come from ApiCreateWiget.getOnButton and are recycled here. The base
			// images for rule, send and skip come from the layout drawables and are only dereferenced.
			buttonRuleOnBmp.recycle();
			buttonRuleOnBmp = null;
		}
		if (buttonSendMailBmp != null) {
			buttonSendMailBmp = null;
		}
		if (buttonSendMailOnBmp != null) {
			buttonSendMailOnBmp.recycle();
			buttonSendMailOnBmp = null;
		}
		if (buttonSkipBmp != null) {
			buttonSkipBmp = null;
		}
		if (buttonSkipOnBmp != null) {
			buttonSkipOnBmp.recycle();
			buttonSkipOnBmp = null;
		}
		if (personalInfoWebView != null) {
			// Stops loading and detaches the clients before destroy, so no late page callback
			// touches views this method is setting to null.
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
		if (buttonSendMail != null ) {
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

		// Asks for garbage collection once the bitmap and view references are dropped; the VM
		// treats it only as a hint.
		System.gc();
	}
	
    /**
     * Shows a modal message whose OK button only dismisses it. It is not cancelable, so back does
     * not close it. The dialog is stored in akg.alertDialog, where the activity can reach it.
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
