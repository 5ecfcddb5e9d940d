/*
 * Builds and runs the title menu. init loads saved flags and server status, then either routes to
 * the update screen or calls setViewObject, which inflates the layout at index xmlNumber on the
 * activity's handler. setViewObject then wires the lead-link, selectable or tutorial buttons and
 * may open a popup or the news web view. draw runs per frame: it follows a pending direct link and
 * aims the sparkle effect at the story button. Clicks are posted to the handler as separate
 * Runnable classes, several of which end in destroy; destroy cleans up the same views through the
 * same xmlNumber and resets the shared flags. All state is static, and each view array is parallel
 * by index with its id and drawable tables.
 */
package com.renralia.view;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiDlGetStatus;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGetBitmapFromServer;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.effect.TwinklingView;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

/**
 * タイトルメニュー フレーム
 */
public class ViewDlTitle {
	/**
	 * GUID_BUTTON starts with this field's value, but setTutorialbutton stores the found view in
	 * GUID_BUTTON[0], not here.
	 */
	private static ImageView topGuide1;
	/**
	 * Looked up again on every draw; destroy clears it and drops the reference.
	 */
	private static TwinklingView twinklingView;

	/**
	 * Set to true when the news web view or a popup image is prepared, and reset to false by
	 * destroy.
	 */
	public static boolean endInitFlag = false;
	
	private static ImageButton buttonStory			= null;
	private static ImageButton buttonCatalogl		= null;
	private static ImageButton buttonHelp			= null;
	private static ImageButton buttonInfo			= null;
	private static ImageButton buttonOption			= null;
	private static ImageButton buttonEachlink		= null;
	
	/**
	 * Lead-link buttons, parallel by index with Button_View_Id. setViewObject fills each slot from
	 * the inflated layout, only outside tutorial mode, and destroy nulls it, so a non-null slot
	 * marks a view still to clean up.
	 */
	static ImageButton[] Image_Button =
		{buttonEachlink, buttonEachlink};
	private static final int[] Button_View_Id =
		{R.id.button_top_eachlink_2, R.id.button_top_eachlink_3};
	
	/**
	 * setViewObject fills this in the order of BUTTON_SELECTABLE_ID, so slot i holds the view
	 * whose id is BUTTON_SELECTABLE_ID[i]; the fields in the initializer only supply the starting
	 * values.
	 */
	private static final ImageButton[] BUTTON_SELECTABLE =
	{
		buttonStory, buttonHelp, buttonInfo, buttonOption, buttonCatalogl
	};
	
	/**
	 * Index i in this table, in BUTTON_SELECTABLE and in BUTTON_SELECTABLE_DRAWABLE_ID refers to
	 * the same button. The touch listener finds a view's normal image by matching its id here.
	 */
	private static final int[] BUTTON_SELECTABLE_ID =
	{
		R.id.button_top_story, R.id.button_top_catalog_l,
		R.id.button_top_question, R.id.button_top_info, R.id.button_top_setting, 
	};
	
	private static final int[] BUTTON_SELECTABLE_DRAWABLE_ID =
	{
		R.drawable.button_top_story, R.drawable.button_top_catalog_l,
		R.drawable.button_top_question, R.drawable.button_top_info, R.drawable.button_top_setting, 
	};
	
	private static ImageButton tutorialButtonStory		= null;
	
	/**
	 * Tutorial guide views, parallel with GUID_BUTTON_ID and GUID_BUTTON_DRAWABLE_ID; destroy
	 * cleans only a slot that setTutorialbutton has filled.
	 */
	private static ImageView[] GUID_BUTTON =
	{
		topGuide1
	};
	private static final int[] GUID_BUTTON_ID					=
	{
		R.id.top_guide1
	};
	
	private static final int[] GUID_BUTTON_DRAWABLE_ID			=
	{
		R.drawable.guide_a_top
	};

	/**
	 * Tutorial start button, parallel with Tutorial_View_Id and Tutorial_Drawable_Id;
	 * buttonTutoOnTouchListener swaps the image of slot 0 directly.
	 */
	private static ImageButton[] Tutorial_Button =
		{tutorialButtonStory};
	private static final int[] Tutorial_View_Id =
		{R.id.tuto_button_top_story};
	
	private static final int[] Tutorial_Drawable_Id =
		{R.drawable.button_top_story};
	
	/**
	 * True while the external-link dialog may be opened. A lead-link click clears it and either
	 * dialog button sets it again, so repeated taps cannot stack dialogs.
	 */
	static boolean isdialogDisplay = true;
	
	/** 使用するレイアウト番号 */
	private static int xmlNumber = 0;

	// ---------------------------------------------------------------------------------
	//		初期化処理
	// ---------------------------------------------------------------------------------
	
	/**
	 * 初期化処理
	 */
	public static void init(ApiGraphics apiGraphics) {
		// The body runs only while ApiMenuData.initFlg is false and sets the flag first, so later
		// calls do nothing while it stays set.
		if (!ApiMenuData.initFlg) {
			ApiMenuData.initFlg = true;

			ApiPreferences.loadTutorialFlg();
			ApiPreferences.loadTapFlag();
			// Tutorial mode uses layout index 30 and normal mode index 0. setViewObject and
			// destroy both index AppKoiGame.FrameLayoutMain with this value, so it must not change
			// between them.
			if (ApiGameData.tutorialFlg == 1) {
				xmlNumber = 30;
			} else {
				xmlNumber = 0;
			}
			ApiDlGetStatus.getStatus();

			// The update branch below sets downloadListUpdateFlag. Storing the server date here
			// means the comparison that follows sees no newer date and does not route to the
			// update screen again.
			if (ApiGameData.downloadListUpdateFlag) {
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);
				ApiGameData.downloadListUpdateFlag = false;
			}

			// Clears any pending direct link, so draw does not jump away on the first frames of a
			// freshly built title.
			ViewDlInternalWebView.isDirectLinkFlag = false;

			// アップデート通知判定
			final int updateDate = ApiPreferences.loadUpdateDate();
			// Example: stored 5 and server 7 goes to the update screen. Stored -1 and server 7
			// takes the second branch, which saves 7 and builds the title. A server value of -1
			// matches neither branch, so no buttons are set up.
			if (updateDate < ApiGameData.updateDate && updateDate > -1) {
				// アップデートがあった場合
				ApiGameData.updateInformationFlag = 1;
				
				// アップデート画面へ飛ばす
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainView.setMenuMode(11);
						ApiPackageMgr.getMainView().setNextGameMode(13);
						ApiMenuData.is_menu_flag = true;
						// 情報を再取得する必要がある
						ApiGameData.downloadListUpdateFlag = true;
						
						// ゲーム画面遷移にwebViewが残っていた場合はdestroyする
						if(ViewDlInternalWebView.internalWebView != null) {
							ViewDlInternalWebView.destroy();
						}
					    ViewDlTitle.destroy();
					}
				});
			} else if (ApiGameData.updateDate > -1) {
				// Stores the server date so the next comparison treats it as seen, then builds the
				// title views.
				ApiPreferences.saveUpdateDate(ApiGameData.updateDate);

				//ボタンイメージセット＆タッチイベント登録、更新情報表示フラグON
				setViewObject();

			}
		}
	}

	/**
	 * 描画処理
	 * @param apiGraphics
	 */
	public static void draw(ApiGraphics apiGraphics) {
		// A direct link from the web view is followed once: the menu mode switches, the flag is
		// cleared so later frames skip this, and the title is torn down on the handler's thread.
		if (ViewDlInternalWebView.isDirectLinkFlag) {
			MainView.setMenuMode(ViewDlInternalWebView.directLink);
			ViewDlInternalWebView.isDirectLinkFlag = false;

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					ViewDlIndicator.setIndicator();
				    ViewDlTitle.destroy();
				}
			});
		}

		// エフェクト入れる
		Activity activity = ApiPackageMgr.getAppKoiGame();
		// A local copy: destroy() on the UI thread may clear the field while this frame draws.
		TwinklingView twinklingView = ViewDlTitle.twinklingView = (TwinklingView) activity.findViewById(R.id.effect_front);
		// The effect view exists only in layouts that contain effect_front; without it the frame
		// draws no sparkles.
		if (twinklingView != null) {
			// ストーリー部分
			final View target =
					activity.findViewById(R.id.button_top_story);

			// Without the story button the effect falls back to setupRect. Otherwise sparkles stay
			// inside the button's window rectangle, inset 20 px per side: a 300x120 button at
			// (100, 200) gives Rect(120, 220, 380, 300).
			if (target == null) {
				twinklingView.setupRect();
			} else {
				int[] xyPos = new int[2];
				target.getLocationInWindow(xyPos);
				// ボタンより一回り内側の範囲
				Rect rect = new Rect(xyPos[0] + 20, xyPos[1] + 20, xyPos[0] + target.getWidth() - 20, xyPos[1] + target.getHeight() - 20);

				twinklingView.setRect(rect);
			}

			// パーティクル
			twinklingView.setParticle(R.drawable.star03);
			twinklingView.randomGenerate(0.1);

			// 再構築
			twinklingView.update();
			twinklingView.handleInvalidate();
		}
	}

	//---------------------------------------------------------------------------------
	// Web表示関連
	//---------------------------------------------------------------------------------
	/**
	* リンク先のURLをDialog表示する
	*/
	public static void webDialog(final View v) {
		// The caller sets the target address through AppKoiGame.setUri before this; the dialog
		// itself is built and shown from the handler.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlTitleWebDialogRunnable());
	}
	
	//---------------------------------------------------------------------------------
	// フレーム初期化処理
	//---------------------------------------------------------------------------------
	/**
	 * 終了処理
	 */
	public static void destroy() {
		// Skips all work unless init has run and the layout at the current xmlNumber still exists.
		if (ApiMenuData.initFlg) {
			if (AppKoiGame.FrameLayoutMain[xmlNumber] != null) {

				// Lead-link buttons are filled only outside tutorial mode, so they are cleaned
				// only there. Each slot is nulled so a later setViewObject starts fresh.
				if (ApiGameData.tutorialFlg != 1) {
					for (int i = 0; i < Image_Button.length; i++) {
						if (Image_Button[i] != null) {
							AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Button_View_Id[i]));
							Image_Button[i] = null;
						}
					}
				}

				for (int i = 0; i < GUID_BUTTON_ID.length; i++) {
					if (GUID_BUTTON[i] != null) {
						AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[i]));
						GUID_BUTTON[i] = null;
					}
				}

				for (int i = 0; i < Tutorial_Button.length; i++) {
					if (Tutorial_Button[i] != null) {
						AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[i]));
						Tutorial_Button[i] = null;
					}
				}

				// The selectable views are cleaned by id even when the array slot is null, which
				// covers tutorial mode, where setViewObject never fills them.
				for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[xmlNumber]
							.findViewById(BUTTON_SELECTABLE_ID[i]));

					if (BUTTON_SELECTABLE[i] != null) {
						BUTTON_SELECTABLE[i].setOnClickListener(null);
						BUTTON_SELECTABLE[i] = null;
					}
				}

				// Uses the field set by the most recent draw; clearing and invalidating removes
				// remaining particles before the reference is dropped.
				if (twinklingView != null) {
					twinklingView.clear();
					// 再構築
					twinklingView.handleInvalidate();
					twinklingView = null;
				}

				// Views are cleaned through FrameLayoutMain[xmlNumber] before that layout is
				// removed and before xmlNumber is reset to 0. Reversing this would look up or
				// remove the wrong layout.
				AppKoiGame.removeInflater(xmlNumber);
				AppKoiGame.resetInitdata();

				xmlNumber = 0;
				endInitFlag = false;
				ApiMenuData.antiRollOpenFlag = false;

				System.gc();
			}
		}
	}

	//---------------------------------------------------------------------------------
	// チュートリアル用イベント登録
	//---------------------------------------------------------------------------------
	/**
	 * チュートリアル目次情報をセット
	 */
	public static void setTutorialbutton() {
		// Expects setInflater to have inflated the tutorial layout. It fills guide slot 0 and
		// tutorial slot 0 from that layout and makes both visible; a view missing from the layout
		// throws here.
		GUID_BUTTON[0] 			= (ImageView) AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(GUID_BUTTON_ID[0]);	

		GUID_BUTTON[0].setImageBitmap(ApiBitmapByte.getBitmap(GUID_BUTTON_DRAWABLE_ID[0]));
		
		GUID_BUTTON[0].setVisibility(View.VISIBLE);		
		
		Tutorial_Button[0] 			= (SelectableButton) AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Tutorial_View_Id[0]);	

		// Tutorial clicks go through tutoButtonSelectableOnClickListener, which acts only while
		// initFlg is set.
		Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);

		Tutorial_Button[0].setVisibility(View.VISIBLE);		
		
	}

	//---------------------------------------------------------------------------------
	// ボタンイベント登録
	//---------------------------------------------------------------------------------
	/**
	 * ボタン画像デフォルトイベント登録
	 */
	private static void setDefaultButton() {
		// Runs after setViewObject has filled Image_Button and BUTTON_SELECTABLE, since it
		// dereferences every slot. It attaches listeners, then fetches each lead image again and
		// removes both listeners when the path is empty, missing or yields no bitmap, so an
		// imageless button stays inert.
		Bitmap lead_image;
		for (int i = 0; i < Image_Button.length; i++) {
			Image_Button[i].setOnClickListener(buttonOnClickListener);
			Image_Button[i].setOnTouchListener(buttonOnTouchListener);

			//ボタン画像のnullチェック
			if( Image_Button[i].getId() == R.id.button_top_eachlink_2 )
				try {
					lead_image = null;

					// A null map entry throws NullPointerException here, which the catch below
					// handles like an empty path.
					if( ApiGameData.lead_img_path_map.get(2).length() == 0) {
						throw new Exception();
					}

					// The bitmap is only checked for null here; setViewObject has already set the
					// image.
					lead_image
						= ApiGetBitmapFromServer.getBitmapFromFullPath( ApiGameData.lead_img_path_map.get(2) );

					if( lead_image == null) {
						throw new Exception();
					}
				}
				catch(Exception e) {
					//イベントリスナーからnull削除
					clearImageButtonListner(i);
				}
			else if( Image_Button[i].getId() == R.id.button_top_eachlink_3 )
				try {
					lead_image = null;

					if( ApiGameData.lead_img_path_map.get(3).length() == 0) {
						throw new Exception();
					}

					lead_image
						= ApiGetBitmapFromServer.getBitmapFromFullPath( ApiGameData.lead_img_path_map.get(3) );

					if( lead_image == null) {
						throw new Exception();
					}
				}
				catch (Exception e) {
					//イベントリスナーからnull削除
					clearImageButtonListner(i);
				}
		}
		
		// Selectable buttons always get the click listener that dispatches by id, plus the shared
		// pressed-image touch listener.
		for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
			BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
			BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
		}
	}

	/**
	 * @param i: index
	 * Xóa bộ lắng nghe sự kiện khi button lead_img không có icon.
	 */
	private static void clearImageButtonListner(int i) {
		// Assumes slot i is already filled.
		Image_Button[i].setOnClickListener(null);
		Image_Button[i].setOnTouchListener(null);
	}
	
	/**
	 * ボタン画像イベント登録(タッチ)
	 */
	public static View.OnTouchListener buttonOnTouchListener
		= new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent action) {

			// On press the matching selectable button shows the variant built by
			// ApiCreateWiget.getOnButton, and on release its normal drawable. Views whose id is
			// not in BUTTON_SELECTABLE_ID, such as the lead links, keep their image.
			if (action.getAction() == MotionEvent.ACTION_DOWN) {

				for(int i = 0; i < ViewDlTitle.BUTTON_SELECTABLE_DRAWABLE_ID.length; i++) {
					if ( v.getId() == ViewDlTitle.BUTTON_SELECTABLE_ID[i]) {
						((ImageButton)v).setImageBitmap(
								ApiCreateWiget.getOnButton(
										ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i])));
					}
				}

			} else if (action.getAction() == MotionEvent.ACTION_UP) {
				for(int i = 0; i < ViewDlTitle.BUTTON_SELECTABLE_DRAWABLE_ID.length; i++) {
					if ( v.getId() == ViewDlTitle.BUTTON_SELECTABLE_ID[i]) {
						((ImageButton)v).setImageBitmap(
								ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i]));
					}
				}
			}

			// Returning false leaves the event unconsumed, so the view's click listener still
			// fires.
			return false;
		}
	};

	public static View.OnClickListener buttonOnClickListener
		= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each click is handled later on the handler, as a ViewDlTitleOnClickRunnable holding
			// the clicked view.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlTitleOnClickRunnable(v));
		}
	};

	public static View.OnClickListener buttonTutoOnClickListener
	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlTitleTutorialRunnable());
		}
	};

	public static View.OnTouchListener buttonTutoOnTouchListener
	//TODO: 後ほど必要ないならこれをNoneTouchListenerにする
	= new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent action) {
			// Ignores touches once initFlg is cleared, and swaps the image on Tutorial_Button[0]
			// whichever view was touched.
			if (ApiMenuData.initFlg) {
				if (action.getAction() == MotionEvent.ACTION_DOWN) {
					Tutorial_Button[0].setImageBitmap(
						ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0])));

				}else if (action.getAction() == MotionEvent.ACTION_UP) {
					Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]));
				}
			}
			return false;
		}
	};

	private static String getFaceBookShareActivity() {
		// Lists activities that accept a plain-text ACTION_SEND and returns the class name of the
		// first one whose package equals the literal below, or null when none does.
		ActivityInfo ai=null;
		String targetPackage = null;
		PackageManager pm = ApiActivityMgr.getContext().getPackageManager();
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		List<ResolveInfo> appInfoList = pm.queryIntentActivities(it,PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo reslot : appInfoList)
        {
            ai=reslot.activityInfo;
            if(ai.packageName.equals( "com.facebook.katana") ) {
            	targetPackage = ai.name;
            	ai=null;
            	break;
            }
        }

		
		return targetPackage;
	}

	public static View.OnClickListener buttonSelectableOnClickListener
	= new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The view is handed to ViewDlTitleSelectableRunnable, which picks the action by the
			// view's id.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlTitleSelectableRunnable(v));
		}		
	};

	public static View.OnClickListener tutoButtonSelectableOnClickListener
	= new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new ViewDlTitleTutoSelectableRunnable(v));
		}
	};

	//---------------------------------------------------------------------------------
	// その他の処理
	//---------------------------------------------------------------------------------
	/**
	 * ボタン画像チェック
	 */
	private static void checkTutorialFlg() {
		// Picks tutorial or default wiring by the same flag init used to choose xmlNumber, so the
		// views looked up match the inflated layout.
		if (ApiGameData.tutorialFlg == 1) {
			setTutorialbutton();
		} else {
			setDefaultButton();
		}
	}

	//---------------------------------------------------------------------------------
	// タイトル用初期化処理
	//---------------------------------------------------------------------------------
	/**
	 * 画像・テキスト設定(Thread)
	 */
	public static void setViewObject() {
		// All view work happens inside the posted Runnable and the caller returns at once, so code
		// after setViewObject must not assume the buttons exist yet.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable(){
			@Override
			public void run() {
				// The layout chosen in init must be inflated before any findViewById on
				// FrameLayoutMain[xmlNumber].
				MainView.setMenuMode(0);
				//ボタン状態更新
				AppKoiGame.setInflater(xmlNumber);

				if (ApiGameData.tutorialFlg != 1) {
					Bitmap bmp_lead_link;
					for (int i = 0; i < Image_Button.length; i++) {
						Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(Button_View_Id[i]);

						// Each lead-link button gets its image from the path in lead_img_path_map
						// under key 2 or 3, and the touch listener only when a bitmap came back.
						// An empty or missing path clears the image and both listeners. Only
						// NullPointerException is caught in this method.
						if( Image_Button[i].getId() == R.id.button_top_eachlink_2 )
							try {
								//アクセスするributeが存在しない場合は例外
								if(ApiGameData.lead_img_path_map.get(2).length() == 0)
									throw new NullPointerException();

								bmp_lead_link
								 = ApiGetBitmapFromServer.
									getBitmapFromFullPath( ApiGameData.lead_img_path_map.get(2) );

								ApiTraceLog.LogV(
										"get lead img[" + i + "] : " + ApiGameData.lead_img_path_map.get(2));

								//画像設定
								Image_Button[i].setImageBitmap(bmp_lead_link);

								//正しくDLされていたらタッチのイベント設定
								if (bmp_lead_link != null) {
									Image_Button[i].setOnTouchListener(buttonOnTouchListener);
								}
							}
							//アクセスするributeが存在しない場合は、例外が飛ぶ
							catch(NullPointerException e) {
								//ボタン画像をnullに
								Image_Button[i].setImageBitmap(null);

								//イベントリスナーからnull削除
								Image_Button[i].setOnTouchListener(null);
								Image_Button[i].setOnClickListener(null);
							}
						else if( Image_Button[i].getId() == R.id.button_top_eachlink_3 )
							try {
								if(ApiGameData.lead_img_path_map.get(3).length() == 0)
									throw new NullPointerException();

								bmp_lead_link
								 = ApiGetBitmapFromServer.
									getBitmapFromFullPath( ApiGameData.lead_img_path_map.get(3) );

								ApiTraceLog.LogV(
										"get lead img[" + i + "] : " + ApiGameData.lead_img_path_map.get(3));

								//画像設定
								Image_Button[i].setImageBitmap(bmp_lead_link);

								//正しくDLされていたらタッチのイベント設定
								if (bmp_lead_link != null) {
									Image_Button[i].setOnTouchListener(buttonOnTouchListener);
								}
							}
							//アクセスするributeが存在しない場合は、例外が飛ぶ
							catch(NullPointerException e) {
								//ボタン画像をnullに
								Image_Button[i].setImageBitmap(null);

								//イベントリスナーからnull削除
								Image_Button[i].setOnTouchListener(null);
								Image_Button[i].setOnClickListener(null);
							}
						else
							//通常ボタンタッチのイベント設定
							Image_Button[i].setOnTouchListener(buttonOnTouchListener);
					}

					// Filled here for setDefaultButton, which checkTutorialFlg calls next and
					// which dereferences every slot.
					for (int i = 0; i < BUTTON_SELECTABLE.length; i++) {
						BUTTON_SELECTABLE[i] = (SelectableButton) AppKoiGame.FrameLayoutMain[xmlNumber].findViewById(BUTTON_SELECTABLE_ID[i]);
					}
				}

				// ボタンチェック
				checkTutorialFlg();

				// A popup takes precedence. The news web view opens only when no popup is due and
				// showNewsFlag is still false, and setting the flag keeps it from opening again
				// while it stays set.
				boolean popup_flag;
				popup_flag = isDispPopUpFlag();
				if(!ApiGameData.showNewsFlag) {
					if(!popup_flag) {
						ApiGameData.showNewsFlag = true;
						
						// 他の呼び出し等でお知らせ画面が残っていた場合は破棄する
						if( ViewDlInternalWebView.internalWebView != null){
							ViewDlInternalWebView.destroy();
						}
						
						// お知らせ画面を表示する
						String newsUrl = String.format(ApiDlConnectData.url_news, ApiGameData.displayUrl, ApiGameData.account);
						// The news address is url_news formatted with displayUrl and the account;
						// any older web view is destroyed first.
						ViewDlInternalWebView.setInternalWebViewURL(newsUrl);
						
						ViewDlTitle.endInitFlag = true;
					}
				}
				// Removes the loading indicator once the title is wired.
				ViewDlIndicator.removeIndicator();

				System.gc();
			}
		});

		System.gc();
	}

	/**
	 * ポップアップ表示フラグの取得
	 * 
	 * エンゲージメント画像があり、表示日付であれば、
	 * ポップアップ画像を表示する
	 * 
	 *  
	 * @return
	 * - true
	 * ポップアップ画像が表示される
	 * 
	 * - false
	 * ポップアップ画像が表示されない
	 */
	public static boolean isDispPopUpFlag() {
		
		// Checks run in order: false in tutorial mode (tutorialFlg not 0), true if a popup is
		// already open, false within the display span, then the lead image under key 4.
		boolean popup_flag;
		
		ApiPreferences.loadTutorialFlg();

		if(ApiGameData.tutorialFlg != 0) {
			return false;
		}

		if(ViewDlPopUp.popUpViewFlag) {
			return true;
		}
		
		// pop_disp_span is in hours: with 24 the window is 86,400,000 ms, so a popup last shown
		// less than a day ago gives false.
		if((ApiGameData.pop_disp_span*3600*1000) >=
				System.currentTimeMillis() - ApiPreferences.loadDispPopUpDate()) {
			return false;
		}
			
		popup_flag = false;
		// Any exception, including a null map entry, gives false. Otherwise the fetched bitmap is
		// handed to ViewDlPopUp, endInitFlag is set and true is returned, even when the bitmap is
		// null.
		try {
			//アクセスするributeが存在しない場合は例外
			if(ApiGameData.lead_img_path_map.get(4).length() == 0) {
				throw new Exception();
			}

			Bitmap lead_link = null;
			lead_link
			 = ApiGetBitmapFromServer.
				getBitmapFromFullPath( ApiGameData.lead_img_path_map.get(4) );
			
			ViewDlPopUp.lead_link = lead_link;
			endInitFlag = true;
			popup_flag = true;
			
		} catch( Exception e ) {
			popup_flag = false;
		}
		
		return popup_flag;
	}

}
