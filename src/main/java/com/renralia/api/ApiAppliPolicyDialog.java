/*
 * Shows the full-screen policy dialogs that gate first play, choosing the layout from an integer
 * code: 500 is the checkbox screen, 501 and 504 show the terms and privacy pages in a WebView, 502
 * confirms agreement and 503 reports disagreement. Only one dialog is kept, in the static field,
 * and every button handler dismisses it before asking for the next code, so the screens chain from
 * 500 to 501 or 504 and back, or from 500 to 502. The two checkbox flags are static and outlive
 * each rebuild, so returning to 500 restores the ticks and the agree button's state.
 */
package com.renralia.api;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;
import com.renralia.view.ViewDlLogo;
import com.renralia.view.ViewDlTitleScreen;
import com.renralia.vlink.sdk.VLinkManager;

/**
 * ApiAppliPolicyDialog
 *
 */
public class ApiAppliPolicyDialog {


	// dialog
	public static Dialog dialog = null;
	private static ImageButton termsCheckBox;
	private static ImageButton privacyPolicyCheckBox;
	/**
	 * Tick states for the terms and privacy boxes; both must be true for the agree button to be
	 * enabled.
	 */
	private static boolean tempTermsFlag = false;
	private static boolean tempPrivacyPolicyFlag = false;
	
	/**
	 * dialog
	 * 
	 * @return true dialog is displayed false dialog is not displayed
	 */
	public static boolean isDialog() {
		// False when no dialog was ever built or the last one was dismissed, which is what lets
		// callPolicyDialog build a new one.
		return dialog != null && dialog.isShowing();
	}

	/**
	 * dialog is displayed
	 * 
	 * @param appKoiGame AppKoiGame
	 * @param policyDialog Type to be displayed dialog
	 */
	public static void callPolicyDialog(final AppKoiGame appKoiGame, final int policyDialog) {
		// Work is posted to the game's handler, so the dialog is built on that handler's thread
		// rather than the caller's.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// A request arriving while a dialog is showing is dropped rather than stacked.
				if (!isDialog()) {
					dialog = new Dialog(appKoiGame);
					// Android requires window features to be requested before content is set, so
					// this must stay ahead of setContentView in the switch.
					dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					// A code outside 500 to 504 leaves the dialog with no content view, but it is
					// still shown.
					switch (policyDialog) {
						case 500: {
							dialog.setContentView(R.layout.view_dl_popup_policy_check);
							policyCheckDialogClickListener(appKoiGame);
							break;
						}
						case 501: {
							dialog.setContentView(R.layout.view_dl_popup_policy_license);
							policyLicenseDialogClickListener(appKoiGame);						
							WebView webview = new WebView(appKoiGame);
							webview =(WebView) dialog.findViewById(R.id.webView_policy);
							webview.loadUrl(String.format(ApiDlConnectData.url_policy_view_license, "fkshu_en"));
							break;
						}
						case 504: {
							dialog.setContentView(R.layout.view_dl_popup_policy_license);
							policyLicenseDialogClickListener(appKoiGame);						
							WebView webview = new WebView(appKoiGame);
							webview =(WebView) dialog.findViewById(R.id.webView_policy);
							webview.loadUrl(String.format(ApiDlConnectData.url_policy_view_privacy, "fkshu_en"));
							break;
						}
						case 502: {
							dialog.setContentView(R.layout.view_dl_popup_policy_agreement);
							policyAgreementDialogClickListener();
							setTextSizeDialog(appKoiGame, dialog, R.id.textView_agreement);
							break;
						}
						case 503: {
							dialog.setContentView(R.layout.view_dl_popup_policy_disagreement);
							policyDisagreementDialogClickListener(appKoiGame);
							setTextSizeDialog(appKoiGame, dialog, R.id.textView_disagreement);
							break;
						}
					}				
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					DisplayMetrics metrics = appKoiGame.getResources().getDisplayMetrics();
					// Width and height are set to the display's pixel size so the transparent
					// window covers the whole screen.
					lp.width = metrics.widthPixels;
					lp.height = metrics.heightPixels;
					dialog.getWindow().setAttributes(lp);
					dialog.show();
				}
			}
		});				
   }
	
	/**
	 * Set the text size of the dialog text
	 * 
	 * @param appKoiGame AppKoiGame
	 * @param dialog Dialog
	 * @param textViewId Object of TextView ID
	 */
	private static void setTextSizeDialog(final AppKoiGame appKoiGame, Dialog  dialog, int textViewId) {
		TextView dialogText = (TextView) dialog.findViewById(textViewId);
		// Scales a base size of 12 through ApiTextScaleSize and applies the result in sp units.
		float textSize = ApiTextScaleSize.setScaleSize(appKoiGame.getApplicationContext(), 12.0F);
		dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	/**
	 * Dismiss the dialog
	 */
	static void destroy() {
		// Expects a dialog to exist; calling it before any callPolicyDialog throws
		// NullPointerException.
		dialog.dismiss();		
	}

	/**
	 * Terms of Use dialog
	 * 
	 * @param appKoiGame AppKoiGame
	 */
	private static void policyCheckDialogClickListener(final AppKoiGame appKoiGame) {
		// To use agreement
		dialog.findViewById(R.id.imgButton_policyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destroy();
				// Dismissing first matters: isDialog must report false when the posted runnable
				// runs, or the terms dialog would be skipped.
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 501);
			}
		});
		 //Pressed button Privacy Policy
		dialog.findViewById(R.id.imgButton_privacyPolicyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				destroy();
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 504);
			}
		});
		dialog.findViewById(R.id.imgButton_agreeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				destroy();
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 502);
			}
		});	
		
        // To use agreement Checkbox
		termsCheckBox = (ImageButton) dialog.findViewById(R.id.imgButton_termsCheckBox);
        // Redraws the box from the stored flag, which also sets the agree button's clickability
        // and tint for this new dialog.
        setCheckBoxCheckedImage(termsCheckBox, tempTermsFlag);
        termsCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            // Each tap flips the flag and redraws, so the agree button is re-evaluated on
	            // every toggle.
	            tempTermsFlag = !tempTermsFlag;
	            setCheckBoxCheckedImage(v, tempTermsFlag);
			}
		});
        //Privacy Policy enforcement Checkbox 
		privacyPolicyCheckBox = (ImageButton) dialog.findViewById(R.id.imgButton_privacyPolicyCheckBox);
        setCheckBoxCheckedImage(privacyPolicyCheckBox, tempPrivacyPolicyFlag);
        privacyPolicyCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            tempPrivacyPolicyFlag = !tempPrivacyPolicyFlag;
	            setCheckBoxCheckedImage(v, tempPrivacyPolicyFlag);
			}
		});
	}
	
	/**
	 * terms of use dialog
	 * 
	 * @param appKoiGame AppKoiGame
	 */
	private static void policyLicenseDialogClickListener(final AppKoiGame appKoiGame) {
		// close button Pressed
		dialog.findViewById(R.id.imgButton_closeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				destroy();
				// Closing either policy page returns to the checkbox screen with the ticks kept in
				// the static flags.
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 500);
			}
		});
	}
	
	/**
	 * yes dialog
	 */
	private static void policyAgreementDialogClickListener() {
		dialog.findViewById(R.id.imgButton_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				destroy();			
				// Order on agreement: load the stored uid, report to VLink, register the
				// agreement, then on SDK above 8 fetch the terminal key and udid on a background
				// thread while the title screen advances without waiting for it.
				ApiPreferences.loadAplUid();
				VLinkManager.accessVLinkAPI(ApiPackageMgr.getAppKoiGame(), "25", "119", ApiGameData.account);
				ApiDlGetAgreement.policyAgreementReg();
				if(Build.VERSION.SDK_INT>8){
					new Thread(new Runnable(){
						public void run(){
							ApiGameData.udid = ViewDlLogo.getTerminalKey();
							ApiTraceLog.LogD(" load uid 1 : " + ApiGameData.udid);
							ApiDlGetStatus.getUdid();
						}
					}).start();
				}
				ViewDlTitleScreen.nextView();
			}
		});
	}
	
	/**
	 * User did not agree dialog
	 * 
	 * @param appKoiGame AppKoiGame
	 */
	private static void policyDisagreementDialogClickListener(final AppKoiGame appKoiGame) {
		// ok
		dialog.findViewById(R.id.imgButton_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				destroy();
				// Acknowledging disagreement goes back to the checkbox screen rather than closing
				// the flow.
				callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 500);
			}
		});
	}
	
	/**
	 * Check check box image
	 * 
	 * @param v View 
	 * @param flag true check image display false uncheck image display
	 */
	private static void setCheckBoxCheckedImage(View v, boolean flag) {
        if (v != null) {
			if (flag) {
				((ImageButton)v).setImageResource(R.drawable.button_check);
			} else {
				((ImageButton)v).setImageResource(R.drawable.button_box);
			}
			// The enabled state depends on both flags, not just on the box passed in.
			if (tempTermsFlag && tempPrivacyPolicyFlag) {
		        dialog.findViewById(R.id.imgButton_agreeButton).setClickable(true);
		        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgButton_agreeButton);
		        imageView.clearColorFilter();
			} else {
		        dialog.findViewById(R.id.imgButton_agreeButton).setClickable(false);
		        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgButton_agreeButton);
				// Multiplying by grey 127 roughly halves each channel, e.g. a white 255 pixel
				// becomes 255*127/255 = 127, which marks the button disabled.
				imageView.setColorFilter(Color.argb(255, 127, 127, 127), PorterDuff.Mode.MULTIPLY);
			}
        }
	}
}
