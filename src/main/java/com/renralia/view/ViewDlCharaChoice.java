/*
 * Runs a character-select screen: init (once per entry, guarded by two flags) posts setup to the
 * main-thread handler, which inflates layout 14, wires the back and story buttons and builds one
 * SelectCharacter per display id in up to five fixed slots. update and draw are called from
 * outside, and flickRight/flickLeft rotate the list. All state is static and shared. charArray
 * holds slot order, with index 0 as the front character, charDepthArray holds drawing order, and
 * charaImageBmp holds each slot's front and back images. destroy releases views and bitmaps, and
 * it must run before init can build the list again.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class ViewDlCharaChoice {
	public ApiGraphics gra;
	private static final float CHARA_LOCATION_MAGNIFICATION = 0.80f;
	private static final float CHARA_SCALE_MAGNIFICATION = 1.1f;
	/**
	 * Top-left pixel position for each slot, indexed by slot number. Slot 0 is the front
	 * character, and the array length (5) caps how many characters are shown.
	 */
	static final int[][] CHARA_LOCATION = {
		{288,16},
		{616,88},
		{288,64},
		{8,80},
		{112,88}
	}; //キャラの位置（画像左上）

	/**
	 * Target scale per slot at the same index as CHARA_LOCATION. The front slot is largest at
	 * 1.32, and slot 2 is smallest at 0.55.
	 */
	static final float[] CHARA_SCALE = {
		1.32f,
		0.77f,
		0.55f,
		0.77f,
		0.77f
	};
	private static final String BAR_SELECT_IMG_NAME = "bar_select_s%d";
	private static final String CHARA_IMG_FILE_NAME_TOP = "button_select_chara%02d";
	private static final String CHARA_IMG_FILE_NAME_BACK = "button_select_chara%02d_off";
	private static final String CHARA_IMG_FILE_NAME_DISABLE = "button_select_chara%02d_cs";
	private static final String nameImageName = "object_select_name%02d";
    /**
     * Row i holds slot i's images loaded in init: [0] is the front-facing image (enabled or
     * disabled variant), [1] is the "_off" image used when the character is not in front.
     */
    static final Bitmap[][] charaImageBmp = new Bitmap[CHARA_LOCATION.length][2]; // キャラクター画像
    /**
     * Slot order: rotation moves elements here, and updateCharStatus sends each element toward the
     * slot matching its index.
     */
    static ArrayList<SelectCharacter> charArray = new ArrayList<SelectCharacter>(); // キャラ配列
    /**
     * Same elements as charArray but reordered by sortCharaDepth so that draw paints the front
     * character last.
     */
    private static ArrayList<SelectCharacter> charDepthArray = new ArrayList<SelectCharacter>(); // キャラ配列

    static Bitmap topBmp;
    static Bitmap backBmp;

	public static int charaIntroNumber;

	static ImageView titleBar = null;
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonChapter = null;
	public static int pager_number;
	/**
	 * Holds null at class load because buttonReturn is still null. init fills each entry from
	 * BUTTON_VIEW_ID at the same index, and destroy sets it back to null.
	 */
	static final ImageButton[] IMAGE_BUTTON = {
		buttonReturn
	};
	static final int[] BUTTON_VIEW_ID = {
		R.id.button_back,
	};
	static final int[] BUTTON_DRAWABLE_ID = {
		R.drawable.button_back,
	};

	static ImageView nameImageView;
    private static final int  imageViewId=R.id.imageCharaName1Charachoice;

    /**
     * Filled by init from BUTTON_SELECTABLE_ID at the same index. updateButtonStatus enables or
     * disables every entry together.
     */
    static final ImageButton[] BUTTON_SELECTABLE = {
    	buttonChapter,
	};
	static final int[] BUTTON_SELECTABLE_ID = {
	 	R.id.button_select_story,
	};
	private static final int[] BUTTON_SELECTABLE_DRAWABLE_ID = {
	 	R.drawable.button_select_story,
	 	R.drawable.button_select_read,
	};

    private static int guide1Id=R.id.guide_charaselect;
    private static ImageView Guide1;

    /**
     * Second guard beside ApiMenuData.initFlg. Only destroy resets it, so init does nothing again
     * until destroy has run.
     */
    private static boolean double_flag = false;
    public static void init(final ApiGraphics gra) {

        if (ApiMenuData.initFlg) return;
        ApiMenuData.initFlg = true;
        
        if (double_flag)return;
        double_flag = true;

        ApiDlGetListScenario.getCharacterDisplayFlag(String.valueOf(ApiGameData.genre_id));

        ApiGameData.charaChoiceTutoFlag = ApiPreferences.loadCharaChoiceTutoFlg();

		// View work runs on the main thread through the handler. Everything below therefore
		// happens after init returns, and it reads genre and display data loaded just above.
		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
        	public void run() {
        		/* インフレーター生成及び、格納 */
    			AppKoiGame.setInflater(14);

    			// The guide is shown only on the first visit. deleatTotorialView hides it and
    			// saves the flag as 0.
    			if (ApiGameData.charaChoiceTutoFlag == 1) {
    			    setTutorialView();
    			}

    			// タイトル表示
    			titleBar = (ImageView) AppKoiGame.FrameLayoutMain[14]
						.findViewById(R.id.bar_select_s1);
    				// Genre selects the title image, e.g. genre_id 2 gives "bar_select_s2".
    				String fileName = String.format(BAR_SELECT_IMG_NAME, ApiGameData.genre_id);
                    ApiTraceLog.LogD("titleBar fileName = " + fileName);
    			titleBar.setImageBitmap(ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(fileName)));

    			for(int i = 0; i < IMAGE_BUTTON.length; i++) {
    				IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[14].findViewById(BUTTON_VIEW_ID[i]);
    				IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
    			}
				IMAGE_BUTTON[0].setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN) {
								IMAGE_BUTTON[0].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0])));
							} else if(event.getAction() == MotionEvent.ACTION_UP){
								IMAGE_BUTTON[0].setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[0]));
							}
							// Returning false lets the click listener still receive the tap after
							// the pressed image is swapped in.
							return false;
						}
				});

	    		for(int i = 0; i < BUTTON_SELECTABLE.length; i++) {
					BUTTON_SELECTABLE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[14].findViewById(BUTTON_SELECTABLE_ID[i]);
					BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
					BUTTON_SELECTABLE[i].setOnTouchListener(buttonOnTouchListener);
					// Takes the bitmap the layout already assigned and keeps it in bmp. destroy
					// only drops this reference and does not recycle it.
					BitmapDrawable bd = (BitmapDrawable)BUTTON_SELECTABLE[i].getDrawable();
					bmp = bd.getBitmap();
					BUTTON_SELECTABLE[i].setImageBitmap(bmp);
				}

				
				// Character ids come from the display-flag map's keys in that map's iteration
				// order, and that order decides which id lands in which slot.
				LinkedHashSet<String> gStoryTypeIdSet = new LinkedHashSet<String>(ApiGameData.characterDisplayFlag.keySet());
                new LinkedHashSet<String>(ApiGameData.characterSortNumber.values());

                ApiTraceLog.LogD("gStoryTypeIdSet" + gStoryTypeIdSet); 
                nameImageView = (ImageView) AppKoiGame.FrameLayoutMain[14]
                                              .findViewById(imageViewId);
                if (bmpBackgroundImage == null) {
                    // 背景の設定
                    bmpBackgroundImage = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity("bg_common"));
                }
    			// The list is built only when empty, so a repeated run of this runnable does not
    			// add duplicate characters.
    			if (charArray == null || charArray.size() <= 0) {
    			    ApiTraceLog.LogD("g_story_type_id array = " + gStoryTypeIdSet); 
    			    final Iterator<String> iterator = gStoryTypeIdSet.iterator();
    			    // Walks slots 0..4 and takes one id per slot. With 3 ids, slots 0–2 are filled
    			    // and the loop breaks, leaving charArray with 3 elements.
    			    for (int i = 0; i < CHARA_LOCATION.length; i++) {
    			        if (iterator.hasNext()) {
    			            String gStoryTypeId = iterator.next();
                            String charaImgFileName;
                            // A flag value of exactly "1" picks the normal image. A missing key or
                            // any other value picks the "_cs" disabled variant. File numbers are
                            // slot+1, e.g. slot 0 loads "button_select_chara01".
                            if (ApiGameData.characterDisplayFlag.containsKey(gStoryTypeId)
                                    && ApiGameData.characterDisplayFlag.get(gStoryTypeId).equals("1")) {
                                charaImgFileName = CHARA_IMG_FILE_NAME_TOP;
                            } else {
                                charaImgFileName = CHARA_IMG_FILE_NAME_DISABLE;
                            }
                            try {
                                byte[] imgFront = ApiBitmapByte.loadFileData(String.format(charaImgFileName, i+1));
                                
                                topBmp = ApiBitmapByte.getBitmapFromByte(imgFront, 0, imgFront.length);
                                byte[] imgBack = ApiBitmapByte.loadFileData(String.format(CHARA_IMG_FILE_NAME_BACK, i+1));
                                
                                backBmp = ApiBitmapByte.getBitmapFromByte(imgBack, 0, imgBack.length);
                            } catch(Exception e) {
                                ApiTraceLog.LogE("キャラクター画像設定時エラー");
                                e.printStackTrace();
                                throw new RuntimeException();
                            }
                            
                            charaImageBmp[i][0] = topBmp;
                            charaImageBmp[i][1] = backBmp;
                            
                            Point pos = new Point();
                            // Initial positions are shifted by the graphics offsets dSizeX/dSizeY.
                            // Slot 0 with offset 0 starts at (288,16).
                            pos.x = (int)(CHARA_LOCATION[i][0] + gra.dSizeX);
                            pos.y = (int)(CHARA_LOCATION[i][1] + gra.dSizeY);

                            SelectCharacter chara;
                            // 1キャラ目のみトップ表示
                            if (i == 0) {
                                // Only the front slot starts with its front image. The sort number
                                // comes from characterSortNumber and must parse as an int, as must
                                // the id itself.
                                chara = new SelectCharacter(Integer.parseInt(gStoryTypeId), pos, CHARA_SCALE[i], topBmp, Integer.parseInt(ApiGameData.characterSortNumber.get(gStoryTypeId)));
                            } else {
                                chara = new SelectCharacter(Integer.parseInt(gStoryTypeId), pos, CHARA_SCALE[i], backBmp, Integer.parseInt(ApiGameData.characterSortNumber.get(gStoryTypeId)));
                            }
                            // Char配列に追加
                            charArray.add(chara);
                            // After the images are stored in charaImageBmp and the character,
                            // these statics are cleared so destroy frees the images through
                            // charaImageBmp and not a second time here.
                            topBmp = null;
                            backBmp = null;
                            System.gc();
                        } else {
                            // Fewer ids than slots leave the other slots empty.
                            break;
                        }
                    }
    			    // キャラクターの深度順を決定
                    sortCharaDepth();
                    // Depth order and the name plate must be set before the first draw, or
                    // charDepthArray stays empty and nothing is drawn.
                    changeVisibility(charArray.get(0).getSort());
    			}
    			ViewDlIndicator.removeIndicator();
    			System.gc();
        	}
        });
	}

    /**
     * The back button plays a sound, switches menu mode to 29, shows the loading indicator and
     * tears this screen down.
     */
    static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
        	// antiRollOpenFlag ignores further taps once one click is accepted. flickRight and
        	// flickLeft set it back to false.
        	if(!ApiMenuData.antiRollOpenFlag){
        		ApiMenuData.antiRollOpenFlag = true;
        		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { // メインスレッドを使用する
        		public void run() {
		        	if(v == IMAGE_BUTTON[0]){
		        		ApiMediaMgr.startSoundEffect(R.raw.se_02); //サウンド再生
		        		MainView.setMenuMode(29);
					    ApiTraceLog.LogD("戻る");

                		ViewDlIndicator.setIndicator();

					    destroy();
					}
		        }
		    });
		}
    }};

    /**
     * The story button records the front character's id and sort number in ApiGameData before
     * switching to menu mode 33 and calling destroy, so the next screen can read them.
     */
    public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener() {
    	public void onClick(final View v) {
        	if(!ApiMenuData.antiRollOpenFlag){
        		ApiMenuData.antiRollOpenFlag = true;
        		ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() { // メインスレッドを使用する
        		public void run() {
        			ApiMediaMgr.startSoundEffect(R.raw.se_01); //サウンド再生
		        	if(v.getId() == R.id.button_select_story){
		        		ApiTraceLog.LogD("ストーリーを読むボタン!");
		        		ApiGameData.gstory_type_id = charArray.get(0).getTag();
		        		ApiGameData.sort_number = charArray.get(0).getSort();
		        		ApiTraceLog.LogD("gstory_type_id = " + ApiGameData.gstory_type_id);
		        		ApiTraceLog.LogD("sort_number = " + ApiGameData.sort_number);

		        		ViewDlIndicator.setIndicator();

					    MainView.setMenuMode(33);

					    destroy();
		        	}
		        }
		    });
		}
	}};

    /**
     * Swaps in the pressed image on ACTION_DOWN and restores the normal one on ACTION_UP. The
     * drawable is found by the index whose id matches the view.
     */
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
                for(int i = 0; i < BUTTON_SELECTABLE_ID.length; i++) {
                    if(v.getId() == BUTTON_SELECTABLE_ID[i]) {
                        ((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i])));
                    }
                }
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				for(int i = 0; i < BUTTON_SELECTABLE_ID.length; i++) {
                    if(v.getId() == BUTTON_SELECTABLE_ID[i]) {
                        ((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[i]));
                    }
                }
			}
			return false;
		}
    };


    static Bitmap bmpBackgroundImage; // 背景画像
    static Bitmap bmp;
    /**
     * Advances motion only while any character is animating. Any exception is rethrown as a
     * RuntimeException.
     */
    public static void update() {
        try {
	    	if(isAnimation()){
	    	    updateCharStatus();
	    	}
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    throw new RuntimeException();
    	}
    }

    /**
     * The background is stretched to the full display size. Characters are then painted back to
     * front, and null images are skipped.
     */
    public static void draw(final ApiGraphics gra) {
        if (bmpBackgroundImage != null) {
            gra.drawImage(bmpBackgroundImage, 0, 0, ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y);
        }
        // Characters are drawn in the depth order from sortCharaDepth.
        if (charDepthArray != null && charDepthArray.size() > 0) {
            for (int i = 0; i < charDepthArray.size(); i++) {
                if (charDepthArray.get(i).getImg() != null) {
                    charDepthArray.get(i).drawCharacter(gra);
                }
            }
        }
    }

    // キャラクター表示の深度を計算
    static void sortCharaDepth() {
        // The copy gives charDepthArray the right size, and every index is then overwritten. For 5
        // characters c0..c4 the result is [c3, c2, c4, c1, c0], so c0 (front) is painted last and
        // on top. For 3 it is [c2, c1, c0].
        if (charArray != null && charArray.size() > 0) {
            charDepthArray = new ArrayList<SelectCharacter>(charArray);
            int changeDisplayChara = charArray.size();

            for (int i = 0; i < changeDisplayChara; i++) {
                switch(i) {
                    case 0:
                        charDepthArray.set(changeDisplayChara - (i+1), charArray.get(i));
                        break;
                    case 1:
                        charDepthArray.set(changeDisplayChara - (i+1), charArray.get(i));
                        break;
                    case 2:
                        charDepthArray.set(changeDisplayChara - (i+1), charArray.get(changeDisplayChara-1));
                        break;
                    default:
                        // For i ≥ 3 the expression reduces to charArray.get(i-1). With size 5, i=3
                        // picks c2 and i=4 picks c3.
                        charDepthArray.set(changeDisplayChara - (i+1), charArray.get(changeDisplayChara-(changeDisplayChara-(i-1))));
                        break;
                }
            }
        }
    }

    // 下から要素を取得し、そのまま上にセットする
    private static void shiftRightCharArray(){
        // Rotation is refused while a previous animation is still running, so charArray never
        // changes mid-motion.
        if(!isAnimation()){
            // Moves the last element to the front. [a,b,c,d,e] becomes [e,a,b,c,d].
            charArray.add(0, charArray.get(charArray.size()-1));
            charArray.remove(charArray.size()-1);

            updateButtonStatus();

            startCharaAnimation();
        }
    }

    // 上から要素を取得し、そのまま下にセットする
    private static void shiftLeftCharArray(){
        if(!isAnimation()){
            // Moves the front element to the end. [a,b,c,d,e] becomes [b,c,d,e,a].
            charArray.add(charArray.get(0));
            charArray.remove(0);

            updateButtonStatus();

            startCharaAnimation();
        }
    }

    /**
     * Enables the story button only when the new front character's display flag is "1". Otherwise
     * it is disabled and shown with the pressed-style image.
     */
    private static void updateButtonStatus() {
        // The int tag is turned back into a String key to match characterDisplayFlag's keys.
        String charaId = String.format("%d", charArray.get(0).getTag());
        if (ApiGameData.characterDisplayFlag.containsKey(charaId)
                && ApiGameData.characterDisplayFlag.get(charaId).equals("1")){
            for(ImageButton button : BUTTON_SELECTABLE) {
                button.setEnabled(true);
                button.setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[0]));
            }
        } else {
            for(ImageButton button : BUTTON_SELECTABLE) {
                button.setEnabled(false);
                button.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_DRAWABLE_ID[0])));
            }
        }
    }

    /**
     * True if any single character is still animating. This blocks rotation and drives update.
     */
    private static boolean isAnimation(){
        for (int i = 0; i < charArray.size(); i++) {
            if (charArray.get(i).isAnimation()) {
                // いずれかのキャラアニメーションが開始されている場合trueを返す
                return true;
            }
        }
        return false;
    }

    /**
     * Each character records its current position and scale as the start of the motion, so
     * updateCharacter can move it from there to its new slot.
     */
    private static void startCharaAnimation() {
        for (int i = 0; i < charArray.size(); i++) {
            charArray.get(i).setAnimation(true);
            charArray.get(i).setStartAnimationPos(charArray.get(i).getPos());
            charArray.get(i).setStartAnimationScale(charArray.get(i).getScale());
        }
    }

    // アニメーションのステータスを動かす
    private static void updateCharStatus() {
        if (charArray != null && charArray.size() > 0) {
            try{
                for (final SelectCharacter chsi: charArray) {
                    // The slot index is the element's position in charArray after rotation, and it
                    // picks the target location, scale and image.
                    int i = charArray.indexOf(chsi);
                    Point pos = new Point();
                    pos.set( CHARA_LOCATION[i][0], CHARA_LOCATION[i][1]);

                    // The row is chosen by getSort()-1, so this relies on sort numbers running
                    // from 1 up to the number of slots. An out-of-range sort throws and is caught
                    // by the empty catch below, which ends this pass.
                    Bitmap img = charaImageBmp[chsi.getSort()-1][i == 0 ? 0:1];
                    chsi.setImg(img);
                    // Target positions here use CHARA_LOCATION without the dSizeX/dSizeY offsets
                    // that init adds.
                    chsi.updateCharacter(pos,CHARA_SCALE[i]);
                }
            } catch(Exception e) {
            }
            // 深度入れ替え
            sortCharaDepth();
        }
    }

    /**
     * Shows the name plate for a sort number, e.g. sort 3 loads "object_select_name03".
     */
    static void changeVisibility(final int sort){
        String fileName = String.format(nameImageName, sort);
        int resId = ApiBitmapByte.getDrawableIdFromActivity(fileName);
        ApiTraceLog.LogD("nameImageName fileName = " + fileName);
        ApiTraceLog.LogD("resId = " + resId); 
        nameImageView.setImageResource(resId);
    }


    // 右フリック（下から上へシフト）
    public static void flickRight(int startFlickPos,int finishFlickPos) {
        // Clears the click guard first, so buttons work again after a flick even when nothing
        // rotates.
        ApiMenuData.antiRollOpenFlag = false;
    	if (charArray == null || charArray.size() <= 0) {
    		return;
    	}
        if(ApiGameData.charaChoiceTutoFlag == 1)deleatTotorialView();
    	// Only moves longer than 30 in either direction count. For right, the finish must also
    	// exceed the start, e.g. 100→150 rotates and 100→120 does nothing.
    	if( Math.abs(startFlickPos - finishFlickPos ) > 30 ){
            if (finishFlickPos-startFlickPos > 0) {
                shiftRightCharArray();
                changeVisibility(charArray.get(0).getSort());
            }
    	}
        System.gc();
    }

    // 左フリック（上から下へシフト）
    public static void flickLeft(int startFlickPos,int finishFlickPos) {
        // Same as flickRight but for the other direction. With the 30 threshold, finish−start ≤ 0
        // means the finish is more than 30 below the start, e.g. 150→100.
        ApiMenuData.antiRollOpenFlag = false;
    	if (charArray == null || charArray.size() <= 0) {
    		return;
    	}
        if(ApiGameData.charaChoiceTutoFlag == 1)deleatTotorialView();
        if( Math.abs(startFlickPos - finishFlickPos ) > 30 ){
            if (finishFlickPos-startFlickPos <= 0) {
                shiftLeftCharArray();
                changeVisibility(charArray.get(0).getSort());
            }
        }
        System.gc();
    }

    public static void destroy() {
    	// Does nothing unless init has set initFlg. It does not clear initFlg itself.
    	if (!ApiMenuData.initFlg) return;
        	charArray.clear();
            charDepthArray.clear();
        	double_flag = false;

            if (bmpBackgroundImage != null) {
                AppKoiGame.cleanupView(titleBar);
                titleBar = null;
            }

            if (bmpBackgroundImage != null) {
                bmpBackgroundImage.recycle();
                bmpBackgroundImage = null;
            }
            // bmp is the layout drawable's own bitmap, so it is only dereferenced.
            if (bmp != null) {
                bmp = null;
            }
            // Usually already null after init's loop. Freed here only if a load stopped between
            // assignment and clearing.
            if (topBmp != null) {
                topBmp.recycle();
                topBmp = null;
            }
            if (backBmp != null) {
                backBmp.recycle();
                backBmp = null;
            }

            if(nameImageView != null){
                AppKoiGame.cleanupView(nameImageView);
                nameImageView = null;
            }

			for(int i = 0; i < IMAGE_BUTTON.length; i++) {
				if(IMAGE_BUTTON[i] != null) {
					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[14].findViewById(BUTTON_VIEW_ID[i]));
					IMAGE_BUTTON[i] = null;
				}
			}
			for(int i = 0; i < BUTTON_SELECTABLE.length; i++) {
				if(BUTTON_SELECTABLE[i] != null) {
					AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[14].findViewById(BUTTON_SELECTABLE_ID[i]));
					AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
					BUTTON_SELECTABLE[i].setOnClickListener(null);
					BUTTON_SELECTABLE[i].setImageBitmap(null);
					BUTTON_SELECTABLE[i] = null;
				}
			}

			for(int i = 0; i < IMAGE_BUTTON.length; i++) {
				if(IMAGE_BUTTON[i] != null) {
					IMAGE_BUTTON[i].setOnClickListener(null);
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}
			// Frees every loaded character image. Slots left empty when there were fewer than five
			// ids are null and skipped.
			for (int i = 0; i < charaImageBmp.length; i++) {
			    for (int j = 0; j < charaImageBmp[i].length; j++){
    			    if (charaImageBmp[i][j] != null) {
    			        charaImageBmp[i][j].recycle();
    			        charaImageBmp[i][j] = null;
    			    }
			    }
			}
			
            if (titleBar !=null || Guide1 != null) {
                titleBar =null;
                if(Guide1 != null){
                    AppKoiGame.cleanupView(Guide1);
                    Guide1 = null;
                }
            }

			// Resetting these shared flags and removing inflater 14 lets the layout be inflated
			// again on the next init.
			ViewDlTitle.endInitFlag = false;
			AppKoiGame.removeInflater(14);
			AppKoiGame.resetInitdata();

			System.gc();
    }

	/**
	 * Must run after layout 14 is inflated because it looks up the guide view in it. It is the
	 * only place Guide1 is assigned.
	 */
	static void setTutorialView() { // 全てのViewのインフレート後に行う
	        Guide1 = ((ImageView)AppKoiGame.FrameLayoutMain[14].findViewById(guide1Id));
			Guide1.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the guide and saves the tutorial flag as 0 so later visits skip it. Guide1 is set only
     * when init saw the flag as 1.
     */
    public static void deleatTotorialView(){
		Guide1.setVisibility(View.GONE);

        ApiPreferences.saveCharaChoiceTutoFlg(0);
    }
}
