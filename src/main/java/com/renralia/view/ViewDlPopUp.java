/*
 * Shows a pop-up layer (layout slot 31) with a banner image, a close button and a link button, and
 * handles their touches and clicks. init marks the pop-up as shown and records the display time.
 * It then posts a task to the app's handler that inflates the layout, sets the banner from
 * lead_link and attaches the shared listeners to both buttons. A click, gated by
 * ApiMenuData.antiRollOpenFlag, either closes the pop-up through destroy or stores a link URI and
 * opens a Yes/No dialog. Yes, when not in airplane mode, switches to game mode 10 and tears down
 * this pop-up and the title view.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

public class ViewDlPopUp {
	// メンバ変数
	private static ImageButton buttonReturn = null;//繝懊ち繝ｳ
	private static ImageButton eachlink = null;//繝懊ち繝ｳ
	private static ImageView link = null;
	/**
	 * Placed on the popup_banner view when init's posted task runs, so it must be set before then;
	 * destroy does not clear it.
	 */
	public static Bitmap  lead_link = null; //蜑ｯ謫判otice

	/**
	 * Set true only by destroy, so it reports that the pop-up has been closed.
	 */
	public static boolean		popUpEndFlag = false;			// 蜻雁簡莉倅ｸ弱ヵ繝ｩ繧ｰ
	/**
	 * True from the start of init until destroy, including the time before the posted task has
	 * built the views.
	 */
	public static boolean		popUpViewFlag = false;			// 蜻雁簡陦ｨ遉ｺ蛻､螳壹ヵ繝ｩ繧ｰ

	/**
	 * Index order matters: index 0 is the close button and index 1 the link button, matching
	 * Image_Button and the checks in the click listener.
	 */
	private static final int[] Button_View_Id = {				//繝懊ち繝ｳID
		R.id.browser_back, R.id.eachlink,
	};
	/**
	 * Holds only the close button's image, so only index 0 has a pressed/released image pair.
	 */
	private static final int[] Button_Drawable_Id = {			//繝懊ち繝ｳ逕ｻ蜒酋D
		R.drawable.button_close,
	};

	/**
	 * Starts as two nulls because both fields are still null when this initializer runs; init
	 * fills the slots with the inflated buttons and destroy nulls them again.
	 */
	public static ImageButton[] Image_Button  = {buttonReturn, eachlink};	//繝懊ち繝ｳ繧､繝｡繝ｼ繧ｸ

	// 繝・#・・ﾘ02
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()	{
		public boolean onTouch(View v, MotionEvent action) {
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				// 繝｢繝ｼ繝ｄ繧ｹ繧ｧ繝ｼ繝ｳ陦ｨ遉ｺ譎ゅ・蜿悶ｊ蝟・ｋ繧・
				for (int l = 0; l < Image_Button.length-1; l++) {
					// The loop stops at length-1, so only the close button at index 0 is matched,
					// which keeps l inside the one-entry Button_Drawable_Id.
					if (v == Image_Button[l]) {
						// 謚ｼ荳区凾逕ｻ蜒丞・逅・
						ImageView iv = (ImageView)v;
						// On press, swap in the pressed variant that ApiCreateWiget.getOnButton
						// makes from the normal image; ACTION_UP below restores the normal image.
						iv.setImageBitmap(ApiCreateWiget.getOnButton(
										ApiBitmapByte.getBitmap(Button_Drawable_Id[l])));
					}
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				// 繝｢繝ｼ繝ｄ繧ｹ繧ｧ繝ｼ繝ｳ陦ｨ遉ｺ譎ゅ・蜿悶ｊ蝟・ｋ繧・
				for (int l = 0; l < Image_Button.length-1; l++) {
					if (v == Image_Button[l]) {
						// 謚ｼ荳倶ｸｭ逕ｻ蜒丞・逅・
						ImageView iv = (ImageView)v;
						iv.setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[l]));
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still handles it and the
			// click listener fires.
			return false;
		}
    };

	//繝懊ち繝ｳ繧ｯ繝ｪ繝・け蜃ｦ逅・
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener(){
		// The first click sets antiRollOpenFlag, and it stays set until destroy or a dialog button
		// clears it, so further clicks on either button are ignored meanwhile.
		public void onClick(final View v) {
			// view_trg_close縺ｧ閧ｲ謌・・蜷檎ｳｻ縺ｮ陦ｨ遉ｺ縺梧ｱｺ縺ｾ縺｣縺ｦ縺翫ｉ縲∝､夜Κ繝医Μ繧ｬ繝ｼ蜿門・繧貞牡縺悟ｾ・◆縺ｪ縺・ｼ∝・縺薙′髯ｳ繝ｭ蜑ｲ縺｣縺趣ｼ・
			if (!ApiMenuData.antiRollOpenFlag) {

				// 蜍墓凾繧ｺ繝ｬ髦ｲ豁｢
				ApiMenuData.antiRollOpenFlag = true;
				// 縲娯・謚懃衍譎ゅ・蜃ｦ逅・*
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
					if (v == Image_Button[0]) {
						ApiMediaMgr.startSoundEffect(R.raw.se_02);

						destroy();

					}  if (v == Image_Button[1]) {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);

						// The link target is the entry under key 4 of lead_img_url_map, stored
						// through setUri before the confirmation dialog opens.
						AppKoiGame.setUri(ApiGameData.lead_img_url_map.get(4));

						webDialog(v);

					}
				}
				});
			}
		}
	};

	/********************************
	 * 蛻晄悄蛹门Γ逅・ 						*
	 *******************************/
	public static void init(ApiGraphics aGra) {
		popUpViewFlag = true;

		// 繝昴ャ繝励い繝・・陦ｨ遉ｺ謌仙粥譎よｩ滉ｻ倥¢(・镁)
		ApiPreferences.saveDispPopUpDate(System.currentTimeMillis());

		// All view work runs later on the app's handler, so the layout, banner and buttons exist
		// only once this task has run.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {
				// The screen under the pop-up may have set the tap guard for the tap that led here.
				ApiMenuData.antiRollOpenFlag = false;
				// Slot 31 is the same index destroy removes; setInflater must run before
				// FrameLayoutMain[31] is queried.
				AppKoiGame.setInflater(31);
				link = (ImageView)AppKoiGame.FrameLayoutMain[31].findViewById(R.id.popup_banner);
				link.setImageBitmap(lead_link);

				// Each ID is looked up in the inflated layout and stored at the same index, and
				// both buttons get the shared touch and click listeners.
				for (int i = 0; i < Image_Button.length; i++){
					Image_Button[i] = (ImageButton)AppKoiGame.FrameLayoutMain[31].findViewById(Button_View_Id[i]);
					Image_Button[i].setOnTouchListener(buttonOnTouchListener);
					Image_Button[i].setOnClickListener(buttonOnClickListener);
				}

			}
		});

	}
	/********************************
	 * 謠冗判蜃ｦ逅・	 							*
	 *******************************/
	public static void draw(ApiGraphics aGra) {
	}


	/****************************************************************************
	 * 邨ゆｺ・・逅・	*
	 ***************************************************************************/
	public static void destroy() {
		// Each button view is released while the slot 31 layout still exists, then its reference
		// is dropped so later clicks no longer match Image_Button.
		for (int l = 0; l < Image_Button.length; l++) {

			if(AppKoiGame.FrameLayoutMain[31] != null) {
				// 繧､繝ｳ繧ｹ繝医・繝ｫ隗｣髯､
				AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[31].findViewById(Button_View_Id[l]));
			}
			Image_Button[l] = null;
		}

		if(AppKoiGame.FrameLayoutMain[31] != null) {
			AppKoiGame.removeInflater(31);
		}

		// antiRollFlag縺梧儞菴懶ｼ域判髱｢闊ｬ譚･陦ｨ遉ｺ蟇ｾ蠢懶ｼ・
		ApiMenuData.antiRollOpenFlag = false;
		// Both tap guards are cleared so the screen beneath accepts input again.
		ApiMenuData.antiRollCloseFlag = false;

		popUpEndFlag = true;
		popUpViewFlag = false;
	}

	// web_dialog
	public static void webDialog(final View v) {
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
			public void run() {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());
				alertDialogBuilder.setMessage(define.EXPRESSION_WEBSITE_MSG);
				alertDialogBuilder.setPositiveButton(define.COMMON_YES,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// In airplane mode, Yes leaves the pop-up open and only releases the tap
						// guard; otherwise it sets game mode 10 and tears down this pop-up and the
						// title view.
						if(AppKoiGame.airPlaneModeFlag() == false){
							// 隱崎ｨｼ迥ｶ諷句挨縺ｫ繝輔Λ繧ｰ霑ｽ蜉
							ApiPackageMgr.getMainView().setNextGameMode(10);
							ViewDlPopUp.destroy();
							ViewDlTitle.destroy();
						}


						// 蜍墓凾繧ｺ繝ｬ髦ｲ豁｢
						ApiMenuData.antiRollOpenFlag = false;
					}
				});
				alertDialogBuilder.setNegativeButton(define.COMMON_NO,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 蜍墓凾繧ｺ繝ｬ髦ｲ豁｢
						ApiMenuData.antiRollOpenFlag = false;
					}
				});

				// Not cancelable, so the dialog closes only through Yes or No, each of which
				// clears antiRollOpenFlag; otherwise the guard set by the click would stay on.
				alertDialogBuilder.setCancelable(false);

				// 繧｢繝ｩ繝ｼ繝医ム繧､繧｢繝ｭ繧ｰ縺ｮ菴懈・
				AlertDialog alertDialog = alertDialogBuilder.create();

				// 繧｢繝ｩ繝ｼ繝医ム繧､繧｢繝ｭ繧ｰ縺ｮ陦ｨ遉ｺ
				alertDialog.show();

			}
		});
	}
}
