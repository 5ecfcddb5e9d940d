/*
 * Runs the title screen. `init` acts only while `ApiMenuData.initFlg` is false and then sets it,
 * so repeated calls set up once. On the app handler it inflates layout slot 11, attaches the tap
 * listener to the title image and starts three animations: a blinking start prompt and two
 * city-light images that keep swapping fade-in and fade-out between them. A tap checks the stored
 * policy agreement and, if it was accepted, goes through `nextView`; otherwise it shows the policy
 * dialog. `nextView` switches the menu and game modes and then calls `destroy`, which stops the
 * animations, detaches the views and releases the slot.
 */
package com.renralia.view;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renralia.api.ApiAppliPolicyDialog;
import com.renralia.api.ApiDlGetAgreement;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiDlGetUserEx;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;
import com.renralia.vlink.sdk.VLinkManager;

public class ViewDlTitleScreen {

	private static final int viewTitleId = R.id.title;

	/**
	 * These view fields are null until the posted setup runs and are set back to null by
	 * `destroy`; the animation callbacks check them so that late callbacks do nothing once the
	 * screen is gone.
	 */
	static ImageView viewTitle = null;
	static ImageView startImageView = null;
	static Animation fadeInFastLoop = null;
	static ImageView cityLight1 = null;
	static ImageView cityLight2 = null;


	/**
	 * Both city lights share these two animations, and each listener hands them out in the
	 * opposite pairing from the one it received.
	 */
	static Animation fadeIn = null;
	static Animation fadeOut = null;

	/**
	 * The pause in milliseconds between the end of one start-prompt blink and the start of the
	 * next.
	 */
	private static final int startImageViewDuration = 2000;

	/**
	 * 初期化
	 *
	 */
	public static void init(ApiGraphics aGra) {
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;
			// Views are touched only inside the runnable posted to the app handler, not in the
			// caller's thread.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
				@Override
				public void run() {
					AppKoiGame.setInflater(11);
					viewTitle = (ImageView) AppKoiGame.FrameLayoutMain[11].findViewById(R.id.title);
					viewTitle.setOnClickListener(buttonOnClickListener);
					startImageView = (ImageView) AppKoiGame.FrameLayoutMain[11].findViewById(R.id.startImageView);
					fadeInFastLoop = AnimationUtils.loadAnimation(ApiPackageMgr.getAppKoiGame(), R.anim.fade_in_fast_loop);
					fadeInFastLoop.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation anim) {

						}
						@Override
						public void onAnimationRepeat(Animation anim) {

						}
						@Override
						public void onAnimationEnd(Animation anim) {
		                	// The animation callback runs on the UI thread, so this Handler binds
		                	// to that looper and the delayed restart also runs there.
		                	final Handler displayMltiThread = new Handler();
		                	displayMltiThread.postDelayed(new Runnable() {
		    					@Override
		    					public void run() {
		    						// The restart is skipped if `destroy` cleared the view during
		    						// the 2000 ms wait. It is also skipped while the policy dialog
		    						// is open.
		    						if (startImageView != null) {
			    						if (!ApiAppliPolicyDialog.isDialog()) {
			    							startImageView.startAnimation(fadeInFastLoop);
			    						}
		    						}
		    					}
		                	}, startImageViewDuration);
						}
					});
					// This is the first blink; each later one comes from the end listener above.
					startImageView.startAnimation(fadeInFastLoop);
					cityLight1 = (ImageView) AppKoiGame.FrameLayoutMain[11].findViewById(R.id.cityLight1);
					fadeIn = AnimationUtils.loadAnimation(ApiPackageMgr.getAppKoiGame(), R.anim.fade_in);
					fadeIn.setAnimationListener(fadeInAnimListener);
					// At start `cityLight1` fades in while `cityLight2` fades out, and the end
					// listeners keep the two lights swapping after that.
					cityLight1.startAnimation(fadeIn);
					cityLight2 = (ImageView) AppKoiGame.FrameLayoutMain[11].findViewById(R.id.cityLight2);
					fadeOut = AnimationUtils.loadAnimation(ApiPackageMgr.getAppKoiGame(), R.anim.fade_out);
					fadeOut.setAnimationListener(fadeOutAnimListener);
					cityLight2.startAnimation(fadeOut);
				}
			});
		}
	}


	/**
	 * When `fadeIn` ends, `cityLight1` is given `fadeOut` and `cityLight2` is given `fadeIn`.
	 */
	public static Animation.AnimationListener fadeInAnimListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation anim) {
			if (cityLight1 != null && cityLight2 != null) {
				cityLight1.startAnimation(fadeOut);
				cityLight2.startAnimation(fadeIn);
			}
		}
		@Override
		public void onAnimationRepeat(Animation anim) {

		}
		@Override
		public void onAnimationStart(Animation anim) {

		}
	};

	/**
	 * This mirrors `fadeInAnimListener`: when `fadeOut` ends, `cityLight1` is given `fadeIn` and
	 * `cityLight2` is given `fadeOut`.
	 */
	public static Animation.AnimationListener fadeOutAnimListener = new Animation.AnimationListener(){
		@Override
		public void onAnimationEnd(Animation anim) {
			if (cityLight1 != null && cityLight2 != null) {
				cityLight1.startAnimation(fadeIn);
				cityLight2.startAnimation(fadeOut);
			}
		}
		@Override
		public void onAnimationRepeat(Animation anim) {

		}
		@Override
		public void onAnimationStart(Animation anim) {

		}
	};
	/**
	 * ボタンクリックリスナー
	 *
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The flag is set before the post, so a second tap that arrives before the runnable
			// runs is ignored; `nextView` clears it.
			if (!ApiMenuData.antiRollOpenFlag) {
				ApiMenuData.antiRollOpenFlag = true;
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
					@Override
					public void run() {
						ApiPreferences.loadLoginFlag();
						ApiTraceLog.LogD("policyAgreementCheck : " + ApiDlGetAgreement.policyAgreementCheck());
						if (ApiDlGetAgreement.policyAgreementCheck()) {
							ApiPreferences.loadAplUid();
							VLinkManager.accessVLinkAPI(ApiPackageMgr.getAppKoiGame(), "25", "119", ApiGameData.account);
							// The terminal key is fetched on a separate thread, and only above API
							// level 8.
							if(Build.VERSION.SDK_INT > 8) {
								new Thread(new Runnable() {
									public void run() {
										ApiGameData.udid = ViewDlLogo.getTerminalKey();
										ApiTraceLog.LogD(" load uid 1 : " + ApiGameData.udid);
										ApiDlGetStatus.getUdid();
									}
								}).start();
							}
							// This runs at once and does not wait for the udid thread to finish.
							nextView();
						} else {
							ApiAppliPolicyDialog.callPolicyDialog(ApiPackageMgr.getAppKoiGame(), 500);
						}
					}
				});
			}
		}
	};

	/**
	 * 描画処理
	 * 
	 */
	public static void draw(ApiGraphics aGra) {

	}

	/**
	 * Each view is cleaned up only if it is still set, so a second call skips the views that were
	 * already cleared.
	 */
	public static void destroy(){

		if(viewTitle != null){
			viewTitle.setOnClickListener(null);
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11].findViewById(R.id.title));
			viewTitle = null;
		}

		if(startImageView != null){
			startImageView.clearAnimation();
			// Nulling the loop animation together with the view makes any pending delayed blink
			// restart find a null view and stop.
			fadeInFastLoop = null;
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11].findViewById(R.id.startImageView));
			startImageView = null;
		}

		if(cityLight1 != null){
			cityLight1.clearAnimation();
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11].findViewById(R.id.cityLight1));
			cityLight1 = null;
		}

		if(cityLight2 != null){
			cityLight2.clearAnimation();
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[11].findViewById(R.id.cityLight2));
			cityLight2 = null;
		}

		if(AppKoiGame.FrameLayoutMain[11] != null){
			// `removeInflater` is called only when slot 11 is still present.
			AppKoiGame.removeInflater(11);
		}
		System.gc();
	}
	
	/**
	 * 次画面へ
	 *
	 */
	public static void nextView() {
		// The modes are set and `destroy` runs before `antiRollOpenFlag` is cleared, so another
		// tap can be accepted only after the title views are gone.
		ApiDlGetUserEx.registrationUserEx();
		MainView.setMenuMode(12);
		ApiPackageMgr.getMainView().setNextGameMode(13);
		ApiMenuData.is_menu_flag = true;
		destroy();
		ApiMenuData.antiRollOpenFlag = false;
	}
}
