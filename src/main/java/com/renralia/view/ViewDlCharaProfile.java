/*
 * Builds and runs the character profile menu scene. init fetches per-scenario display, purchase,
 * sale and image data from the server through getStoryDisplayFlag into shared ApiGameData maps,
 * then posts UI work that inflates layout slot 19, loads the background and sets up the five
 * selectable buttons. Touch listeners swap buttons between pressed and normal bitmaps, and click
 * listeners record the chosen scenario and then go through buyButtonPressed either to a payment
 * mode or straight into the story. draw runs a sparkle effect near a buy button once guide mode
 * has set twinklingView, and destroy and clearButton release what init created.
 */
package com.renralia.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiIsChargeItem;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.effect.TwinklingView;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * キャラクター紹介シーン
 *
 */
public class ViewDlCharaProfile {

    /**
     * Keys read from each scenario entry of the server response in getStoryDisplayFlag; each value
     * is stored in an ApiGameData map keyed by that entry's scenario_type string.
     */
    private static final String CONF_SCENARIO_TYPE =            "scenario_type";

    private static final String CONF_DISPLAY_FLAG =             "display_flag";

    private static final String CONF_SORT_NUMBER =              "sort_number";

    private static final String CONF_PAYMENT_FLAG =             "payment_flag";

    private static final String CONF_PREPURCHASE_IMAGE =        "before_buy_image_file_name";

    private static final String CONF_PURCHASED_IMAGE =          "after_buy_image_file_name";

    private static final String CONF_SALE_FLAG_PARAM =          "sale_flag";

    /**
     * The sale_flag value that makes init use the formatted sale button image instead of the
     * pre-purchase one.
     */
    private static final String SALE_FLAG_ON =                  "1";
    
    /**
     * Sale button image name built from genre and scenario type; genre_id 1 and scenario type 3
     * give "button_buy_sale_g01_st03.png".
     */
    private static final String BUY_BUTTON_SALE = "button_buy_sale_g%02d_st%02d.png";

    /**
     * Key pattern for the response entries; i = 0 gives "scenario00". Entries must run from 0 up
     * to length() - 1 with no gap, or getJSONObject throws and getStoryDisplayFlag returns false.
     */
    private static final String CONF_STORY_DISPLAY_FLAG = "scenario%02d";

    /**
     * View references filled by init's posted runnable and set back to null by clearButton and
     * destroy; the touch listener compares views against returnButton by identity.
     */
    static ImageButton returnButton;
    private static SelectableButton anotherBuyButton;
    private static SelectableButton mainBuyButton;
    private static SelectableButton mainEpilogueBuyButton;
    private static SelectableButton anotherEpilogueBuyButton;
    private static ImageButton freeMainBuyButton;
    private static ImageView bgImageView;

    static AlphaAnimation exTextAlphaAnime;
    private static LinearLayout infomationbar;
    private static TextView viewExplanationText;

    /**
     * Built during class initialisation while the five button fields are still null, so it starts
     * as five nulls. init fills its slots from findViewById, and the named fields themselves stay
     * null. Its order must match BUTTON_SELECTABLE_ID.
     */
    private static final SelectableButton[] BUTTON_SELECTABLE = {mainBuyButton, anotherBuyButton, mainEpilogueBuyButton, anotherEpilogueBuyButton, (SelectableButton)freeMainBuyButton};

    /**
     * Same order as BUTTON_SELECTABLE. In init, positions 1 to 4 map to scenario types 1 to 4, and
     * the last slot is the free-reading button.
     */
    private static final int[] BUTTON_SELECTABLE_ID = {R.id.button_buy_first, R.id.button_buy_second, R.id.button_buy_third, R.id.button_buy_fourth, R.id.button_free_01};
    /**
     * Guide image 0 is shown when the prologue is not yet bought, and image 1 when it is. Both
     * appear only while ApiGameData.paymentGuideFlg is set.
     */
    private static int[] guideId = {R.id.payment_guide01, R.id.payment_guide02};
    private static ImageView Guide[] = new ImageView[2];

    /**
     * Set to true only by a click on the free button and reset on every init. buyButtonPressed
     * reads it to skip the payment screen.
     */
    static boolean freeMainStoryFlag;

    /**
     * Normal-state bitmaps kept per button so the touch listener can restore them on ACTION_UP;
     * the array has one slot per entry of BUTTON_SELECTABLE.
     */
    private static Bitmap[] BUTTON_SELECTABLE_DRAWABLE = new Bitmap[BUTTON_SELECTABLE.length];
    /**
     * Background bitmap owned by this scene; destroy recycles it.
     */
    private static Bitmap bgBitmap;
    /**
     * Holds the decoded response only while getStoryDisplayFlag parses it, and is set back to null
     * afterwards.
     */
    public static JSONObject play_data;
    public static JSONObject tp_scenario_list;

    /**
     * 画面表示時の設定
     */
    public static void init(ApiGraphics a_graphics) {
    	//初期化フラグ
        if (!ApiMenuData.initFlg) {
            // The first call sets the flag and goes on; later calls return at once, so the scene
            // is built only once until the flag is cleared again.
            ApiMenuData.initFlg = true;
        } else {
        	return;
        }

		// 毎回falseに倒す
		freeMainStoryFlag = false;

        // The server fetch runs on the calling thread before any UI work is posted. When it
        // returns false an error dialog has already been shown and no layout is built. The
        // runnable reads the maps that this call fills.
        if(getStoryDisplayFlag(Integer.toString(ApiGameData.gstory_type_id))) {
            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                // Runnable fields reused across loop passes; fileName holds the background name
                // first and then each button image name in turn.
                int     loopCount =     0;
                int     scenarioType =  0;

                String fileName = "";
                @Override
                public void run() {
                    // inflaterを進める
                    AppKoiGame.setInflater(19);

	                /** 戻るボタンの準備をする */
	                returnButton = (ImageButton)AppKoiGame.FrameLayoutMain[19].findViewById(R.id.button_back);
	                // The return button shares the pressed-image touch listener and goes back
	                // through buttonOnClickListener.
	                returnButton.setOnTouchListener(buttonOnTouchListener);
	                returnButton.setOnClickListener(buttonOnClickListener);

					/** 背景をセットする */
                    bgImageView = (ImageView)AppKoiGame.FrameLayoutMain[19].findViewById(R.id.bg_common);

    		    	// キャラクタIDに対応した背景画像を使用する
    		    	if(ApiGameData.characterBgImage.containsKey(String.valueOf(ApiGameData.gstory_type_id))) {
    		    		// The background file comes from a per-character map keyed by
    		    		// gstory_type_id; without an entry fileName keeps its initial value.
    		    		fileName = ApiGameData.characterBgImage.get(String.valueOf(ApiGameData.gstory_type_id));
    		    	}

                    byte[] bgData;
                    // A load failure removes the indicator, shows error dialog 1031 and stops the
                    // runnable, so none of the buttons get set up.
                    try{
						ApiTraceLog.LogD("CharaProfile bg fileName = " + fileName);
                        bgData = ApiBitmapByte.loadFileData(fileName);
                    } catch (Exception e) {
                        StackTraceElement[] stacks = e.getStackTrace();
                        for (StackTraceElement stack : stacks) {
                            ApiTraceLog.LogE("StackTrace = " + stack.toString());
                        }
                        // インジケータを消す
                        ViewDlIndicator.removeIndicator();
                        // ファイル読み込みエラーのダイアログ出す
                        ApiErrorDialog.CreateDialog(1031);
                        System.gc();
                        return;
                    }
                    // Null data leaves the background unset and goes on to the buttons without an
                    // error.
                    if(bgData != null) {
                        try{
                            bgBitmap = ApiBitmapByte.getBitmapFromByte(bgData,0,bgData.length);
                            bgImageView.setImageBitmap(bgBitmap);
                        } catch(Exception e) {
                            StackTraceElement[] stacks = e.getStackTrace();
                            for (StackTraceElement stack : stacks) {
                                ApiTraceLog.LogE("StackTrace = " + stack.toString());
                            }
                            // インジケータを消す
                            ViewDlIndicator.removeIndicator();
                            // ファイル読み込みエラーのダイアログ出す
                            ApiErrorDialog.CreateDialog(1031);
                            System.gc();
                            return;
                        }
                    }

                	
                    // Each pass fetches one button by its id, works out its scenario type, and
                    // chooses its image and state from the server maps.
                    for(int i = 0; i < BUTTON_SELECTABLE.length; i++) {
                    	loopCount = i + 1;
                        /** 購入ボタンをセットする */
                        {
                            //コンポーネントを取り出す
                            BUTTON_SELECTABLE[i] = (SelectableButton)AppKoiGame.FrameLayoutMain[19].findViewById(BUTTON_SELECTABLE_ID[i]);

                            // Positions 1 to 4 use their own number as the scenario type. The
                            // default adds loopCount and i, so the fifth button (i = 4, loopCount
                            // = 5) gets type 9.
                            switch(loopCount) {
                            case 1:
                                scenarioType =  1;
                                break;
                            case 2:
                                scenarioType =  2;
                                break;
                            case 3:
                                scenarioType =  3;
                                break;
                            case 4:
                                scenarioType =  4;
                                break;
                            default:
                                scenarioType =  loopCount + i;
                                break;
                            }

                            // A button is shown and made clickable only when its scenario's
                            // display flag is "1".
                            if(ApiGameData.storyDisplayFlag.containsKey(Integer.toString(scenarioType))
                                    && ApiGameData.storyDisplayFlag.get(Integer.toString(scenarioType)).equals("1")) {
                                /** ボタンを表示 */
                                ApiTraceLog.LogD("i : " + i);
                                ApiTraceLog.LogD("BUTTON_SELECTABLE[i] : " + String.valueOf(BUTTON_SELECTABLE[i]));
                                BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
                                // Image choice order is purchased image, then sale image, then
                                // pre-purchase image. For example, type 2 with payment_flag "0",
                                // sale_flag "1" and genre_id 1 uses
                                // "button_buy_sale_g01_st02.png".
                                if(ApiGameData.storyPurchaseStatus.containsKey(Integer.toString(scenarioType))
                                        && ApiGameData.storyPurchaseStatus.get(Integer.toString(scenarioType)).equals("1")) {
                                    fileName = ApiGameData.storyPurchasedButtonImage.get(Integer.toString(scenarioType));

                                } else if(ApiGameData.storySaleFlag.get(Integer.toString(scenarioType)).equals(SALE_FLAG_ON) ) {
                                    fileName = String.format(BUY_BUTTON_SALE, ApiGameData.genre_id, scenarioType);

                                } else {
                                    // 購入前の画像を読み込む
                                    fileName = ApiGameData.storyPrePurchaseButtonImage.get(Integer.toString(scenarioType));
                                }

                                byte[] imgData;
                                try {
                                    imgData = ApiBitmapByte.loadFileData(fileName);
                                } catch (Exception e) {
                                    StackTraceElement[] stacks = e.getStackTrace();
                                    for (StackTraceElement stack : stacks) {
                                        ApiTraceLog.LogE("StackTrace = " + stack.toString());
                                    }
                                    // インジケータを消す
                                    ViewDlIndicator.removeIndicator();
                                    // ファイル読み込みエラーのダイアログ出す
                                    ApiErrorDialog.CreateDialog(1031);
                                    System.gc();
                                    return;
                                }
                                if(imgData != null) {
                                    try{
                                        // The data is decoded twice: one bitmap goes on the view,
                                        // and a separate one is kept in BUTTON_SELECTABLE_DRAWABLE
                                        // for the touch listener to restore on release.
                                        BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length));
                                        BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
                                        BUTTON_SELECTABLE_DRAWABLE[i] = ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length);

                                    } catch(Exception e) {
                                        StackTraceElement[] stacks = e.getStackTrace();
                                        for (StackTraceElement stack : stacks) {
                                            ApiTraceLog.LogE("StackTrace = " + stack.toString());
                                        }
                                        // インジケータを消す
                                        ViewDlIndicator.removeIndicator();
                                        // ファイル読み込みエラーのダイアログ出す
                                        ApiErrorDialog.CreateDialog(1031);
                                        System.gc();
                                        return;
                                    }
                                } else {
                                    // インジケータを消す
                                    ViewDlIndicator.removeIndicator();
                                    // ファイル読み込みエラーのダイアログ出す
                                    ApiErrorDialog.CreateDialog(1031);
                                    System.gc();
                                    return;
                                }
							} else if (BUTTON_SELECTABLE[i].getId() == R.id.button_free_01){

                                // The free button is set up only for genre 1; in other genres it
                                // stays as the layout inflated it.
                                if(ApiGameData.genre_id == 1) {
                                    boolean storyBuyFlg = false;
                                    // Reads the locally saved purchase state of scenario type 1,
                                    // which getStoryDisplayFlag wrote from payment_flag.
                                    storyBuyFlg = ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 1);
                                    if(storyBuyFlg) {
	                                    // プロローグが購入済みなので、ボタンを表示させない
	                                    BUTTON_SELECTABLE[i].setEnabled(false);
	                                    // Prologue already bought: the free button is hidden and
	                                    // disabled, and guide mode shows guide image 1 with
	                                    // sparkles instead.
	                                    BUTTON_SELECTABLE[i].setVisibility(View.GONE);
	                                    if(ApiGameData.paymentGuideFlg) {
	                                        ApiTraceLog.LogD("無料立ち読み促進用画像ビューをセットする");
	                                        Guide[1] = (ImageView)AppKoiGame.FrameLayoutMain[19].findViewById((guideId[1]));
	                                        Guide[1].setVisibility(View.VISIBLE);

	                                        // Once twinklingView is non-null here, draw starts
	                                        // generating particles on each frame.
	                                        twinklingView = (TwinklingView)ApiPackageMgr.getAppKoiGame().findViewById(R.id.effect_front);
	                                        if (twinklingView != null) {
	                                            twinklingView.setParticle(R.drawable.star01);
	                                        }
	                                    }
                                    } else {
                                        // プロローグ未購入なのでボタン表示をさせる
                                        BUTTON_SELECTABLE[i].setEnabled(true);
                                        // Prologue not bought: the free button is shown and, apart
                                        // from guide mode, clickable.
                                        BUTTON_SELECTABLE[i].setVisibility(View.VISIBLE);
                                    	BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
                                        if(ApiGameData.paymentGuideFlg) {
                                            // In guide mode the free button shows the
                                            // button_free_02 image and is disabled, while guide
                                            // image 0 and the sparkles draw attention to it.
                                            BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_02));
                                            BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
                                            // ボタン状態を非活性化させる
                                            BUTTON_SELECTABLE[i].setEnabled(false);
                                            ApiTraceLog.LogD("無料立ち読み促進用画像ビューをセットする");
                                            Guide[0] = (ImageView)AppKoiGame.FrameLayoutMain[19].findViewById((guideId[0]));
                                            Guide[0].setVisibility(View.VISIBLE);

                                            twinklingView = (TwinklingView)ApiPackageMgr.getAppKoiGame().findViewById(R.id.effect_front);
                                            if (twinklingView != null) {
                                                twinklingView.setParticle(R.drawable.star01);
                                            }

                                        } else {
                                            // Outside guide mode the free button gets the standard
                                            // button_free_01 image; the touch listener swaps this
                                            // same drawable for pressed and released states.
                                            ApiTraceLog.LogD("無料立ち読みボタン生成");
                                            // freeのボタンの準備をする
                                            BUTTON_SELECTABLE[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_01));
                                            BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
                                        }
                                    }
                                }

                            } else {
								// 購入前の画像を読み込む
								fileName = ApiGameData.storyPrePurchaseButtonImage.get(Integer
										.toString(scenarioType));
								// ボタン状態を非活性化させる
								BUTTON_SELECTABLE[i].setEnabled(false);
							}

							// Runs for every button except the free one, including the shown
							// buttons already loaded above. It loads the current fileName again,
							// so a hidden button ends up disabled with its pre-purchase image.
							// Failure here uses error dialog 2024.
							if (BUTTON_SELECTABLE[i].getId() != R.id.button_free_01) {

								byte[] imgData;
								try {
									ApiTraceLog.LogD("StoryIntroduction button(" + i + ") fileName = " + fileName);
									imgData = ApiBitmapByte.loadFileData(fileName);
									// A missing file gives null and fails as an unreadable one does.
									if (imgData == null) {
										throw new FileNotFoundException(fileName);
									}
								} catch (Exception e) {
									StackTraceElement[] stacks = e.getStackTrace();
									for (StackTraceElement stack : stacks) {
										ApiTraceLog.LogE("StackTrace = " + stack.toString());
									}
									// インジケータを消す
									ViewDlIndicator.removeIndicator();
									// ファイル読み込みエラーのダイアログ出す
									ApiErrorDialog.CreateDialog(2024);
									System.gc();
									return;
								}

								// bmpList keeps these bitmaps until destroy drops the references.
								bmpList[i] = ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length);
								BUTTON_SELECTABLE[i].setImageBitmap(bmpList[i]);
								BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);

							}
                        }
                    }

                    // Reached only when every button loaded; each failure path above has already
                    // removed the indicator itself.
                    ViewDlIndicator.removeIndicator();
                    System.gc();
                }
            });
        }

    }

    /**
     * Set by init in guide mode and cleared by destroy; draw does nothing while it is null.
     */
    private static TwinklingView twinklingView;

    /**
     * Called per frame. If scenario 2 is recorded as bought, the target is the fourth button;
     * otherwise, if scenario 1 is, the third; with neither, the first. Sparkles are then generated
     * at two corners of that button's window position.
     */
    public static void draw(ApiGraphics a_graphics) {
    	// A local copy: destroy() on the UI thread may clear the field while this frame draws.
    	TwinklingView twinklingView = ViewDlCharaProfile.twinklingView;
    	if(twinklingView != null) {
            Activity activity = ApiPackageMgr.getAppKoiGame();
            View target = null;
            if (ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 2)) {
                target = activity.findViewById(R.id.button_buy_fourth);
            } else if (ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 1)){
                target = activity.findViewById(R.id.button_buy_third);
            } else if (ApiPreferences.loadStoryBuyData(ApiGameData.gstory_type_id, 2)){
                target = activity.findViewById(R.id.button_buy_second);
            } else {
            	target = activity.findViewById(R.id.button_buy_first);
            }
            
            if (target != null) {
                // getLocationInWindow gives window coordinates. A button at (100, 400) sized 200
                // by 80 produces sparkles at (100, 400) and (300, 480), each with rate 0.03.
                int[] location = new int[2];
                target.getLocationInWindow(location);
                twinklingView.generate(0.03, location[0], location[1]);
                twinklingView.generate(0.03, location[0] + target.getWidth(), location[1] + target.getHeight());
            }
    		// Particles advance even when no target view is found, and then the effect view is
    		// redrawn.
    		twinklingView.update();
            twinklingView.handleInvalidate();
    	}
    }

    /**
     * Gives the button at index a normal image and a selected image built by getExternalButton,
     * all decoded from one file; each holder gets its own decoded bitmap. It needs init's runnable
     * to have filled BUTTON_SELECTABLE[index]. If the load fails, dialog 1031 is shown and the
     * button is left unchanged.
     */
    public static void setSelectableButton(String buttonFileName, int index, boolean active) {
        byte[] bttonFile;
        try {
            bttonFile = ApiBitmapByte.loadFileData(buttonFileName);
        } catch (Exception e) {
            // インジケータを消す
            ViewDlIndicator.removeIndicator();
            // ファイル読み込みエラーのダイアログ出す
            ApiErrorDialog.CreateDialog(1031);
            return;
        }
        // 通常時ボタン画像の準備をする
        BUTTON_SELECTABLE[index].setImageBitmap(ApiBitmapByte.getBitmapFromByte(bttonFile, 0, bttonFile.length));
        BUTTON_SELECTABLE[index].setNormalBmp(ApiBitmapByte.getBitmapFromByte(bttonFile, 0, bttonFile.length));
        BUTTON_SELECTABLE[index].setSelectedBmp(ApiCreateWiget.getExternalButton(ApiBitmapByte.getBitmapFromByte(bttonFile, 0, bttonFile.length)));

        // Inactive buttons are disabled and lose both listeners, so neither the pressed image nor
        // a click can occur.
        if (active) {
            // アクティブの場合、タッチ実装を設定する
            BUTTON_SELECTABLE[index].setOnTouchListener(buttonOnTouchListener);
        } else {
            // アクティブじゃない場合、タッチ実装を設定しない
            BUTTON_SELECTABLE[index].setEnabled(false);
            BUTTON_SELECTABLE[index].setOnTouchListener(null);
            BUTTON_SELECTABLE[index].setOnClickListener(null);
        }
    }

    /***
     * シーン破棄時の後始末
     */
    public static void destroy() {
    	// Returns at once when the scene was never initialised, so there are no views or bitmaps
    	// to release.
    	if(!ApiMenuData.initFlg) return;
    	// Guide mode ends with the scene: the flag is cleared and each shown guide image is
    	// hidden, cleaned up and dropped.
    	if(ApiGameData.paymentGuideFlg) {
			ApiGameData.paymentGuideFlg = false;
	        for(int i = 0 ; i < Guide.length ; i++) {
				if(Guide[i] != null) {
					Guide[i].setVisibility(View.GONE);
					AppKoiGame.cleanupView(Guide[i]);
					Guide[i] = null;
				}
	        }
        }
        // The sparkles that guide mode started end with the scene.
        twinklingView = null;

		//ボタンや背景の解放など
		if (bgBitmap != null) {
            // Recycled before the views are cleaned up, so this bitmap must not be drawn again
            // after destroy.
            bgBitmap.recycle();
            bgBitmap = null;
        }

        // Cleared so the selectable buttons accept clicks again the next time the scene opens.
        ApiMenuData.antiRollOpenFlag = false;

        AppKoiGame.cleanupView(infomationbar);
        if (infomationbar != null) {
            infomationbar.setVisibility(View.INVISIBLE);
            infomationbar = null;
        }
        AppKoiGame.cleanupView(viewExplanationText);
        viewExplanationText = null;


        if (bgImageView != null) {
            AppKoiGame.cleanupView(bgImageView);
        }

        // clearButton detaches listeners and nulls the button slots; the bitmap list references
        // are dropped afterwards.
        ViewDlCharaProfile.clearButton();
        for(int i = 0; i < bmpList.length; i++) {
            if(bmpList[i] != null) {
                bmpList[i] = null;
            }
        }
		
    	// The whole slot-19 layout is cleaned before its inflater is removed and the init data
    	// reset.
    	AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[19]);
    	AppKoiGame.removeInflater(19);
    	AppKoiGame.resetInitdata();

    	System.gc();
    }
    
    /**
     * Listeners are detached before cleanupView so released views no longer call into these static
     * handlers. Nulling returnButton also means the identity checks in the listeners stop
     * matching.
     */
    public static void clearButton() {
        if(returnButton != null) {
            returnButton.setOnTouchListener(null);                
            returnButton.setOnClickListener(null);                

            AppKoiGame.cleanupView(returnButton);
            returnButton = null;
        }

        for(int i = 0; i < BUTTON_SELECTABLE.length; i++) {
            if(BUTTON_SELECTABLE[i] != null) {
                BUTTON_SELECTABLE[i].setOnTouchListener(null);                
                BUTTON_SELECTABLE[i].setOnClickListener(null);                
                AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
                BUTTON_SELECTABLE[i] = null;
            }
        }

        if(bgImageView != null) {
            AppKoiGame.cleanupView(bgImageView);
            bgImageView = null;
        }
    }
    
    static {
        // Runs after BUTTON_SELECTABLE is set because static initialisers run in source order, so
        // the list gets one slot per button. The bmpList declaration below has no initialiser, so
        // this assignment stays.
        bmpList = new Bitmap[BUTTON_SELECTABLE.length];
    }

    private static Bitmap[] bmpList;

    /**
     * Buttons are matched by view id against BUTTON_SELECTABLE_ID rather than by array slot. On
     * ACTION_DOWN the pressed version from getOnButton is shown, and ACTION_UP restores the normal
     * bitmap; the free button always uses the button_free_01 drawable.
     */
    public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motion) {
            if(motion.getAction() == MotionEvent.ACTION_DOWN) {
                if(view == returnButton) {
                    // タッチしている間のボタン画像の準備をする
                    ((ImageView)view).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
                }
            	for(int position = 0; position < BUTTON_SELECTABLE.length; position++) {
                    if(view.getId() == BUTTON_SELECTABLE_ID[position]) {
                        if (view.getId() == R.id.button_free_01) {
                            ((ImageView)view).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_free_01)));
                        } else {
                            ((ImageView)view).setImageBitmap(ApiCreateWiget.getOnButton(BUTTON_SELECTABLE_DRAWABLE[position]));
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the view's click listener still
                // fires after ACTION_UP.
                return false;
            } else if(motion.getAction() == MotionEvent.ACTION_UP) {
                if(view == returnButton) {
                    // タッチしていない場合のボタン画像の準備をする
                    ((ImageView)view).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
                }
            	for(int position = 0; position < BUTTON_SELECTABLE.length; position++) {
                    if(view.getId() == BUTTON_SELECTABLE_ID[position]) {
                        if (view.getId() == R.id.button_free_01) {
                            ((ImageView)view).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_free_01));
                        } else {
                            ((ImageView)view).setImageBitmap(BUTTON_SELECTABLE_DRAWABLE[position]);
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * The return click shows the indicator and posts the work to the UI handler, which plays a
     * sound, switches the menu mode to 30 and destroys the scene.
     */
    public static OnClickListener buttonOnClickListener = new OnClickListener() {
        public void onClick(final View view) {
            ViewDlIndicator.setIndicator();

            ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(view == returnButton) {
                        // 決定ＳＥを鳴らす
                        ApiMediaMgr.startSoundEffect(R.raw.se_02);

                        // もどるよ
                        ApiTraceLog.LogD("もどるよ");
                   	
                        MainView.setMenuMode(30);

                        ViewDlIndicator.setIndicator();
                        destroy();
                    }
                }
            });
        }
    };

    /**
     * Clicks are ignored while antiRollOpenFlag is set. The posted runnable sets the flag, and
     * either buyButtonPressed's payment path or destroy clears it again.
     */
    public static OnClickListener buttonSelectableOnClickListener = new OnClickListener() {
        public void onClick(final View view) {
            if(!ApiMenuData.antiRollOpenFlag) {

                ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApiMenuData.antiRollOpenFlag = true;

                        // 決定ＳＥを鳴らす
                        ApiMediaMgr.startSoundEffect(R.raw.se_01);

                        // Each buy button sets both the numeric and string scenario ids from 1 to
                        // 4, and the free button counts as scenario 1. An unknown id leaves the
                        // previous values as they were.
                        switch(view.getId()) {
                        case R.id.button_buy_first:
                            ApiGameData.mainStoryOrAnother = 1;
                            ApiGameData.scenario_type_id = String.valueOf(1);
                            break;
                        case R.id.button_buy_second:
                            ApiGameData.mainStoryOrAnother = 2;
                            ApiGameData.scenario_type_id = String.valueOf(2);
                            break;
                        case R.id.button_buy_third:
                            ApiGameData.mainStoryOrAnother = 3;
                            ApiGameData.scenario_type_id = String.valueOf(3);
                            break;
                        case R.id.button_buy_fourth:
                            ApiGameData.mainStoryOrAnother = 4;
                            ApiGameData.scenario_type_id = String.valueOf(4);
                            break;
                        case R.id.button_free_01:
                            // 無料立ち読みを本編と認識させる
                            ApiGameData.mainStoryOrAnother = 1;
                            ApiGameData.scenario_type_id = String.valueOf(1);
                            freeMainStoryFlag = true;
                            break;
                        default:
                            break;
                        }
                        buyButtonPressed();
                    }
                });
            }
        }
    };

    /**
     * For a free read, or when isChargeItem is true, this goes straight to menu mode 35 with
     * startrec "0" and destroys the scene. Otherwise it looks up the payment id under the key
     * "gstory-scenario" (story 12, scenario 3 gives "12-3"), moves to game mode 9 and ends guide
     * mode.
     */
    static void buyButtonPressed() {

        if(freeMainStoryFlag) {
        	// 課金画面を飛ばす
        	ApiGameData.startrec = "0";
            MainView.setMenuMode(35);
            destroy();
            return;
        }
        if(!ApiIsChargeItem.isChargeItem()) {
            ViewDlPaymentChoice.setTicketIntroNumber(
                    ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
            ApiMenuData.antiRollOpenFlag = false;
            ApiPackageMgr.getMainView().setNextGameMode(9);

            if(ApiGameData.paymentGuideFlg) {
                ApiGameData.paymentGuideFlg = false;
                for(int i = 0 ; i < Guide.length ; i++) {
                    if(Guide[i] != null) {
                        Guide[i].setVisibility(View.GONE);
                        AppKoiGame.cleanupView(Guide[i]);
                        Guide[i] = null;
                    }
                }
            }
        }
        else {
            ApiGameData.startrec = "0";
            MainView.setMenuMode(35);
            destroy();
        }
    }

    /**
     * Posts the account and story id to the story-expression URL, retrying until it gets data or
     * connectErrorCount equals the limit, then rebuilds the six story maps from the response. It
     * returns false when building the request or parsing fails. It returns true when parsing
     * finishes, even if play_data is null, in which case the earlier maps are left unchanged.
     */
    public static boolean getStoryDisplayFlag(String gstoryTypeID) {

        byte[] b = null;

        JSONObject Jsondata = new JSONObject();
        try {
            Jsondata.put("dlap_uid", ApiGameData.account);
            Jsondata.put("gstory_type_id", gstoryTypeID);
        } catch (Exception e) {
            ApiErrorDialog.CreateDialog(1005);
            play_data = null;
            System.gc();
            return false;
        }
        // A successful response resets the counter to 0. Only an exception at the limit shows
        // dialog 2005 and stops retrying.
        while(define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount) {
            try {
                b = ApiConnectMgr.httpPostData(ApiDlConnectData.url_story_expression, ApiGameData.ConnectCodeFlg, 3031, Jsondata);
                if (b == null) {
                    continue;
                } else {
                    ApiGameData.connectErrorCount = 0;
                    break;
                }
            } catch (Exception e) {
                if(define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount ) {
                    ApiGameData.connectErrorCount = 0;
                    ApiErrorDialog.CreateDialog(2005);
                    e.printStackTrace();
                    break;
                } else {
                    // エラーダイアログを出す
                    ApiGameData.reconnectFlg = false;
                    // Shows the retry dialog and spins on this thread until the dialog sets
                    // reconnectFlg; connectErrorFlg then decides whether to give up or post again.
                    ApiErrorDialog.CreateErrorDialog(2047,
                            3005);
                    e.printStackTrace();
                    // ダイアログボタンの入力待ち
                    while (false == ApiGameData.reconnectFlg) {

                    }
                    if(ApiGameData.connectErrorFlg) {
                        break;
                    }

                }
            }
        }

        try {

            play_data = ApiCreateWiget.returnEncodingCode(b);

            if(play_data != null) {

                // Fresh maps on every call keep scenarios from an earlier character from
                // surviving, and LinkedHashMap keeps them in response order.
                ApiGameData.storyDisplayFlag        = new LinkedHashMap<String, String>();
                ApiGameData.storySortNumber         = new LinkedHashMap<String, String>();
                ApiGameData.storyPurchaseStatus     = new LinkedHashMap<String, String>();
                ApiGameData.storyPrePurchaseButtonImage = new LinkedHashMap<String, String>();
                ApiGameData.storyPurchasedButtonImage   = new LinkedHashMap<String, String>();
                ApiGameData.storySaleFlag           = new LinkedHashMap<String, String>();

                // Every top-level key of the response counts as one scenario entry, read as
                // "scenario00", "scenario01" and so on.
                for(int i = 0; i < play_data.length(); i++) {
                    String scenarioType = "";
                    tp_scenario_list = play_data.getJSONObject(String.format(CONF_STORY_DISPLAY_FLAG, i));
                    scenarioType = tp_scenario_list.getString(CONF_SCENARIO_TYPE);
                    ApiGameData.storyDisplayFlag.put(scenarioType,     tp_scenario_list.getString(CONF_DISPLAY_FLAG));
                    ApiGameData.storySortNumber.put(scenarioType,      tp_scenario_list.getString(CONF_SORT_NUMBER));
                    ApiGameData.storyPurchaseStatus.put(scenarioType,  tp_scenario_list.getString(CONF_PAYMENT_FLAG));
                    // 購入前画像
                    ApiGameData.storyPrePurchaseButtonImage.put(scenarioType,tp_scenario_list.getString(CONF_PREPURCHASE_IMAGE));
                    // 購入されたかどうかが判断できる
                    ApiTraceLog.LogV("payment_flag : "+ tp_scenario_list.getString(CONF_PAYMENT_FLAG));
                    // The purchase state is also saved locally per story and scenario; init and
                    // draw read it back through loadStoryBuyData. A non-numeric scenario_type
                    // makes parseInt throw, which leads to dialog 2031 with the maps only partly
                    // filled.
                    if(tp_scenario_list.getString(CONF_PAYMENT_FLAG).equals("1")) {
                        ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioType), true);
                        ApiTraceLog.LogV("saveStoryBuyData(" + ApiGameData.gstory_type_id + ")(" + Integer.parseInt(scenarioType)+ ")(true");
                    } else {
                        ApiPreferences.saveStoryBuyData(ApiGameData.gstory_type_id, Integer.parseInt(scenarioType), false);
                        ApiTraceLog.LogV("saveStoryBuyData(" + ApiGameData.gstory_type_id + ")(" + Integer.parseInt(scenarioType)+ ")(false");
                    }
                    // 購入後画像
                    ApiGameData.storyPurchasedButtonImage.put(scenarioType,    tp_scenario_list.getString(CONF_PURCHASED_IMAGE));
                    ApiGameData.storySaleFlag.put(scenarioType,	tp_scenario_list.getString(CONF_SALE_FLAG_PARAM));
                }
            }
            play_data = null;
            System.gc();
        } catch (Exception e ) {
            // エラーダイアログを出す
            ApiErrorDialog.CreateDialog(2031);
            play_data = null;
            System.gc();
            return false;
        }
        return true;
    }

    // インフォメーションバー表示処理
    public static void setExplanationText(View v) {
    	String text = ((SelectableButton) v).getExplanationText();
    	viewExplanationText.setText(text);
    	// The width is estimated as text size × character count × 1.2, so 10 characters at 20 px
    	// give 240 px; the height keeps the current value.
    	float tmpsize = (float) (viewExplanationText.getTextSize() * viewExplanationText.getText().length() * 1.2);
    	viewExplanationText.setLayoutParams(new LinearLayout.LayoutParams((int)tmpsize, viewExplanationText.getHeight()));
    }
}
