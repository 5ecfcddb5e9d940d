/*
 * Builds, updates and tears down the story-selection screen held in slot 13 of
 * AppKoiGame.FrameLayoutMain. init fetches the genre list once per screen life, then posts UI work
 * that marks categories with NEW icons, picks the active tab and binds the return, tab and action
 * buttons, or in tutorial mode shows only a guide image and a prologue button. Listeners post
 * their work to the same handler, and paths that leave the screen call destroy, which unbinds and
 * nulls the stored views and rearms the genre fetch. categorySelect holds the active tab index 0-3
 * (TAB_NEW until chosen), and genre_id is kept as categorySelect+1.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.renralia.define.define;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlMenuStoryChoice {

		// Button class
		private static ImageButton buttonReturn = null;
		/**
		 * These private fields are never assigned, so they only seed the arrays below with null
		 * entries; every later lookup and reset goes through the arrays.
		 */
		private static ImageButton buttonCateNext = null;
		private static ImageButton buttonCateCharaChoice = null;
		private static ImageButton buttonCatePrologue = null;
		private static ImageButton buttonCateSeason1 = null;
		private static ImageButton buttonCateSeason2 = null;
		private static ImageButton buttonCateSeason3 = null;
		private static ImageButton buttonCateSubStory = null;
		private static ImageButton buttonRelation = null;
		/**
		 * init fills element 0 with the found return button and destroy nulls it;
		 * ReturnButtonRunnable compares the clicked view against it by reference. BUTTON_VIEW_ID
		 * and BUTTON_DRAWABLE_ID are parallel to it by index.
		 */
		public static final ImageButton IMAGE_BUTTON[] = {buttonReturn};
		public static final int BUTTON_VIEW_ID[] = {R.id.buttonReturn};
		public static final int BUTTON_DRAWABLE_ID[] = {R.drawable.button_back};
		
		// Buttons
		public static final ImageButton BUTTON_SELECTABLE_GENRE[] = {buttonCateSeason1,buttonCateSeason2,buttonCateSeason3,buttonCateSubStory,buttonCateNext,buttonCateCharaChoice,buttonCatePrologue,buttonRelation};

		// other resource
		public static final int BUTTON_SELECTABLE_GENRE_ID[] = {
			R.id.season1_s1, 
			R.id.season2_s1, 
			R.id.season3_s1, 
			R.id.substory_s1, 
			R.id.button_storyselect_next, 
			R.id.button_storyselect_charaselect, 
			R.id.button_storyselect_read, 
			R.id.button_select_relation
		};

		/**
		 * Holds the same four action views as indexes 4-7 of BUTTON_SELECTABLE_GENRE (next,
		 * character select, read, relation): this array gets the press-image touch listener and
		 * the genre array gets the click listener. Genre indexes 0-3 are the four category tabs.
		 */
		public static final ImageButton BUTTON_SELECTABLE_2_S1[] = {
			buttonCateNext,
			buttonCateCharaChoice,
			buttonCatePrologue,
			buttonRelation
		};

		public static final int BUTTON_SELECTABLE_2_ID_S1[] = {
			R.id.button_storyselect_next, 
			R.id.button_storyselect_charaselect, 
			R.id.button_storyselect_read, 
			R.id.button_select_relation
		};
		
		/**
		 * Plain images parallel by index to BUTTON_SELECTABLE_2_ID_S1; the touch listener redraws
		 * from them, so reordering one array means reordering the other.
		 */
		public static final int BUTTON_SELECTABLE_2_DRAWABLE_ID_S1[] = {
			R.drawable.button_storyselect_next, 
			R.drawable.button_storyselect_charaselect, 
			R.drawable.button_storyselect_read, 
			R.drawable.button_select_relation
		};

		// Title Backgorund Image
		private static int backgroundImage[] = {
			R.drawable.bg_storyselect_s1, 
			R.drawable.bg_storyselect_s2,	//Season2
			R.drawable.bg_storyselect_s2,	//Season3
			R.drawable.bg_storyselect_s4 } ; //SubStory

		private static final String SUBSTORY_INNER_BACKGROUND = "bg_storyselect_s4_new.png";

		// Guide image class
		private static ImageView storyChoiceGuide1 = null;
		private static SelectableButton tutorialButtonCatePrologue = null;
		
		// Button
		public static ImageView GUID_BUTTON[] = {storyChoiceGuide1};
		/**
		 * Starts as a null element; setTutorialbutton stores the found prologue view here.
		 */
		public static ImageButton Tutorial_Button[] = {tutorialButtonCatePrologue};
		
		// Button id
		public static final int GUID_BUTTON_ID [] = {
			R.id.storychoice_guide1, 
		 };
		private static final int GUID_BUTTON_DRAWABLE_ID[] = {
			R.drawable.guide_a_storyselect, 
		};

		// Tutorial Button id
		public static final int Tutorial_View_Id [] = {
			R.id.tuto_button_cate_prologue, 
		 };
		private static final int Tutorial_Drawable_Id [] = {
			R.drawable.button_storyselect_read, 
		 };

		// category status
		private static final int TAB_SEASON1 = 0;
		private static final int TAB_SEASON2 = 1;
		private static final int TAB_SEASON3 = 2;
		private static final int TAB_SUBSTORY = 3;
		private static final int TAB_NEW = 10;
		/**
		 * destroy leaves this unchanged; only initCategorySelect puts it back to TAB_NEW, which
		 * makes init choose the tab from the NEW icons instead of from genre_id.
		 */
		static volatile int categorySelect = TAB_NEW;

		// season1-4 id
		private static final int BUTTON_SELECTABLE_TUB_ID[][] = {
				{R.id.season1_s1,R.id.season2_s1,R.id.season3_s1,R.id.substory_s1 },
				{R.id.season1_s2,R.id.season2_s2,R.id.season3_s2,R.id.substory_s2 },
				{R.id.season1_s3,R.id.season2_s3,R.id.season3_s3,R.id.substory_s3 },
				{R.id.season1_s4,R.id.season2_s4,R.id.season3_s4,R.id.substory_s4 } };

		/**
		 * Each tab has its own layout holding a copy of the four tab buttons. init shows only the
		 * layout for categorySelect, and row categorySelect of BUTTON_SELECTABLE_TUB_ID gives that
		 * copy's button ids.
		 */
		private static final int BUTTON_TAB_ID[] = {
			R.id.categoryButtonSetSeason1, 
			R.id.categoryButtonSetSeason2, 
			R.id.categoryButtonSetSeason3, 
			R.id.categoryButtonSetSubstory };

		// "New" id 
		private static ImageView DisplayNewSeason1 = null;
		/**
		 * Like the button fields above, these are never assigned and only give NEW_IMAGE its
		 * initial null entries.
		 */
		private static ImageView DisplayNewSeason2 = null;
		private static ImageView DisplayNewSeason3 = null;
		private static ImageView DisplayNewSubstory = null;
		
		private static ImageView NEW_IMAGE[] = { DisplayNewSeason1, DisplayNewSeason2, DisplayNewSeason3, DisplayNewSubstory };
		public static final int BUTTON_NEW_FLAG[] = { R.id.storyChoiceNew01, R.id.storyChoiceNew02, R.id.storyChoiceNew03, R.id.storyChoiceNew04  };
		/**
		 * True means the next init sleeps and fetches the genre list; init clears it and destroy
		 * sets it again.
		 */
		public static boolean INIT_DRAWABLE_FLAG = true;
		
		/**
		 * ACTION_DOWN shows the getOnButton version of the image and ACTION_UP restores the plain
		 * bitmap. Returning false leaves the event unconsumed, so the click listener still fires.
		 */
		public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent action) {
				if (action.getAction() == MotionEvent.ACTION_DOWN) {
					for (int i = 0; i < BUTTON_VIEW_ID.length; i++) {
						if (v.getId() == BUTTON_VIEW_ID[i]) {
							((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[i])));
						}
					}
					 for(int i=0;i<BUTTON_SELECTABLE_2_ID_S1.length;i++){
						 if(v.getId() == BUTTON_SELECTABLE_2_ID_S1[i]){
							 // TAB_SUBSTORY uses its own character select image.
							 if (categorySelect == TAB_SUBSTORY&&v.getId() == R.id.button_storyselect_charaselect) {
								 ((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_storyselect_s4)));
							 }else{
							 	
								 ((ImageView) v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_2_DRAWABLE_ID_S1[i])));
							 }
						 }
					 }
					return false;
				} else if (action.getAction() == MotionEvent.ACTION_UP) {
					for (int i = 0; i < BUTTON_VIEW_ID.length; i++) {
						if (v.getId() == BUTTON_VIEW_ID[i]) {
							((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_DRAWABLE_ID[i]));
						}
					}
					 for(int i=0;i<BUTTON_SELECTABLE_2_ID_S1.length;i++){
						 if(v.getId() == BUTTON_SELECTABLE_2_ID_S1[i]){
							 // This repeats the ACTION_DOWN choice, so release restores the same
							 // image that init set for the current tab.
							 if (categorySelect == TAB_SUBSTORY&&v.getId() == R.id.button_storyselect_charaselect) {
								 ((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_storyselect_s4));
							 }else{
							 	
								 ((ImageView) v).setImageBitmap(ApiBitmapByte.getBitmap(BUTTON_SELECTABLE_2_DRAWABLE_ID_S1[i]));
							 }
						 }
					 }
					return false;
				}
				return false;
			}
		};

		/**
		 * Only the return button gets this listener, and the posted ReturnButtonRunnable still
		 * checks the view against IMAGE_BUTTON[0] before acting.
		 */
		public static OnClickListener buttonOnClickListener = new OnClickListener() {
			
			public void onClick(final View v) {
				ApiPackageMgr.getAppKoiGame().mHandler.post(new ReturnButtonRunnable(v));
			}
		};
		
		//チュートリアル時のボタンを押した時の処理
		public static OnTouchListener buttonTutoOnTouchListener = new  OnTouchListener(){

			// The listener ignores v and always redraws Tutorial_Button[0]; returning false lets
			// the click still fire.
			public boolean onTouch(View v, MotionEvent action) {
				
				if (action.getAction() == MotionEvent.ACTION_DOWN) {
					Tutorial_Button[0].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0])));
					
				} else if (action.getAction() == MotionEvent.ACTION_UP) {
					Tutorial_Button[0].setImageBitmap(ApiBitmapByte.getBitmap(Tutorial_Drawable_Id[0]));
				}
				return false;
			}
			
		};

		/**
		 * Serves all eight genre-array buttons: indexes 4-7 run their action and indexes 0-3
		 * switch tabs. antiRollOpenFlag drops further clicks until it is cleared; the same-tab
		 * return, the tab switch and the locked-tab path clear it again.
		 */
		public static OnClickListener buttonSelectableOnClickListener = new OnClickListener() {
			
			public void onClick(final View v) {
				if (!ApiMenuData.antiRollOpenFlag) {
					ApiMenuData.antiRollOpenFlag = true;
					// Tab tags run 1-4, so tag-1 is a tab index: tapping tag 2 while
					// categorySelect is 1 reselects the active tab and returns at once. Every
					// bound view must carry a numeric tag, or parseInt throws.
					if (categorySelect == Integer.parseInt(v.getTag().toString())-1) {
						ApiMenuData.antiRollOpenFlag = false;
						return;
					}
					ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
						
						public void run() {
							
							ApiGameData.genre_id = categorySelect+1;
							if (v == BUTTON_SELECTABLE_GENRE[4]) {
								ApiMediaMgr.startSoundEffect(R.raw.se_01);
								// loadLatestScenario fills app_name for this genre. An empty name
								// sends the player to menu mode 39 for substory or 30 otherwise;
								// any other name clears set_flag and requests game mode 6, the
								// same mode the read button uses.
								ApiPreferences.loadLatestScenario(ApiGameData.genre_id);
								
								if (ApiGameData.app_name.equals("")) {
									ApiTraceLog.LogD("buttonCateSeason1");
									//セーブファイルが無ければ表示
									
									if(ApiGameData.genre_id == ApiGameData.GENRE_ID_SUBSTORY){
										MainView.setMenuMode(39);
									}else{
										MainView.setMenuMode(30);
									}
									ViewDlIndicator.setIndicator();
									destroy();
									 
								}else{
									ApiGameData.set_flag = 0;
									ApiPackageMgr.getMainView().setNextGameMode(6);
									destroy();
								}
							}else if (v == BUTTON_SELECTABLE_GENRE[5]) {
								ApiMediaMgr.startSoundEffect(R.raw.se_01);
								ApiTraceLog.LogD("CharaSelect button Pressed!!!");
								ApiTraceLog.LogD("ApiGameData.genre_id;"+ApiGameData.genre_id);
								
								// Records the tab's current gstory_displayid through
								// ApiPreferences; init calls loadGstoryTapFlag and then compares
								// gstory_displayid with save_display_gstory_id to decide the NEW
								// icon.
								ApiPreferences.saveGstoryTapFlag(categorySelect , ApiGameData.gstory_displayid[categorySelect]);
								if (categorySelect+1 == ApiGameData.GENRE_ID_SUBSTORY) {
									MainView.setMenuMode(39);
								}else{
									MainView.setMenuMode(30);
								}
								ViewDlIndicator.setIndicator();
								destroy();
							}else if (v == BUTTON_SELECTABLE_GENRE[6]) {
								ApiMediaMgr.startSoundEffect(R.raw.se_01);
								ApiTraceLog.LogD("プロローグを読むボタン！");
								// The prologue arrays are indexed by genre id, so tab 0 reads
								// index 1, the same slot TutorialPrologueRunnable uses.
								ApiGameData.gstory_type_id = ApiGameData.prologuTypeId[categorySelect+1];
								ApiGameData.app_name =ApiGameData. prologuScenarioId[categorySelect+1];
								ApiTraceLog.LogD(""+ApiGameData.gstory_type_id+" : "+ApiGameData.app_name);
								ApiPackageMgr.getMainView().setNextGameMode(6);
								destroy();
							}else if (v.getId() == R.id.button_select_relation) {
								ApiMediaMgr.startSoundEffect(R.raw.se_01);
								ApiTraceLog.LogD("人物相関図ボタン!");
								// Example: categorySelect 2 gives serverGenreId 3 and the chart
								// name person_correlation_chart_3 in the query. This button is
								// matched by id rather than by reference, and unlike the other
								// actions it does not call destroy.
								int serverGenreId = categorySelect + 1;
								ViewDlInternalWebView.setInternalWebViewURL(define.URL_DOMAIN + "/cgi-bin/appli/pg.cgi?tf=" + "person_correlation_chart_" + serverGenreId);
								ApiGameData.showedUpdateInfo = false;
								ViewDlTitle.endInitFlag = true;
								
							}
							
							// A tab button whose genreDisplayFlag is 1 can be switched to. The
							// action buttons match neither this condition nor the next, so they
							// fall into the final else, which only logs.
							if ( (v == BUTTON_SELECTABLE_GENRE[0] && ApiGameData.genreDisplayFlag[0] == 1) || 
									 (v == BUTTON_SELECTABLE_GENRE[1] && ApiGameData.genreDisplayFlag[1] == 1) ||
									 	(v == BUTTON_SELECTABLE_GENRE[2] && ApiGameData.genreDisplayFlag[2] == 1) ||
										(v == BUTTON_SELECTABLE_GENRE[3] && ApiGameData.genreDisplayFlag[3] == 1)) {
								switch (Integer.parseInt(v.getTag().toString())) {
								case 1:
								case 2:
								case 3:
								case 4:
									// The format and reparse leave the number unchanged, so a tag
									// of 3 gives categorySelect 2 and genre_id 3.
									categorySelect = Integer
											.parseInt(String.format("%d", Integer.parseInt(v.getTag().toString())))-1;
									
									ApiTraceLog.LogD("released categorySelect = " + categorySelect);
									ApiGameData.genre_id = Integer.parseInt(v.getTag().toString());
									
									// Clearing initFlg lets the next init call run instead of
									// returning early, so tabs and buttons are rebuilt for the new
									// category.
									ApiMenuData.initFlg = false;
									ApiMenuData.antiRollOpenFlag = false;
									
									ApiMediaMgr.startSoundEffect(R.raw.se_01);
									break;

								}
							}
							else if ( (v == BUTTON_SELECTABLE_GENRE[0] && ApiGameData.genreDisplayFlag[0] == 0) ||
											 (v == BUTTON_SELECTABLE_GENRE[1] && ApiGameData.genreDisplayFlag[1] == 0) ||
											 (v == BUTTON_SELECTABLE_GENRE[2] && ApiGameData.genreDisplayFlag[2] == 0) ||
											 (v == BUTTON_SELECTABLE_GENRE[3] && ApiGameData.genreDisplayFlag[3] == 0) ) {
								switch (Integer.parseInt(v.getTag().toString())) {
								case 1:
								case 2:
								case 3:
								case 4:
									ApiTraceLog.LogD("unreleased categorySelect = " + categorySelect);
									ApiMenuData.antiRollOpenFlag = false;
									ApiMediaMgr.startSoundEffect(R.raw.se_04);
									break;

								}
							}
							else{
								ApiTraceLog.LogD("NO SeasonTAB = " + categorySelect);
							}

						}
					});
				}

			}
		};

		/**
		 * Bound only by setTutorialbutton, to the tutorial prologue button.
		 */
		public static OnClickListener tutoButtonSelectableOnClickListener = new OnClickListener() {
			public void onClick(final View v) {
				ApiPackageMgr.getAppKoiGame().mHandler.post(new TutorialPrologueRunnable(v));
			}
		};
		
		/* 起動用ファンクション */
		public static void init(ApiGraphics aGra) {
			// initFlg turns repeated calls into no-ops until something clears it, such as the tab
			// switch in buttonSelectableOnClickListener.
			if (ApiMenuData.initFlg) {
				return;
			}
			ApiMenuData.initFlg = true;

			// The one-second sleep and the genre-list fetch run on the caller's thread before any
			// UI work is posted, and happen only once until destroy rearms INIT_DRAWABLE_FLAG.
			if (INIT_DRAWABLE_FLAG) {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				ApiDlGetListScenario.getDlGenreList();
				INIT_DRAWABLE_FLAG = false;
			}

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

				public void run() {
					
					// newCategoryCount counts categories that show a NEW icon; iconTab ends as the
					// lowest such index, or 0 when there is none.
					int newCategoryCount = 0;
					int iconTab = 0;
					
					if (AppKoiGame.FrameLayoutMain[13] == null) {
						AppKoiGame.setInflater(13);
					}

					// tutorialFlg 1 selects the tutorial layout in the else branch; any other
					// value builds the full menu.
					if (ApiGameData.tutorialFlg != 1) {
						//ImageViewの用意
						
						//NEWアイコン表示処理
						//モード選択時
						for (int i = 0; i < BUTTON_NEW_FLAG.length; i++) {
							NEW_IMAGE[i] =  (ImageView) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_NEW_FLAG[i]);

							ApiPreferences.loadGstoryTapFlag(i);

							// A NEW icon shows only when the category has a positive NEW flag and
							// its gstory_displayid differs from save_display_gstory_id.
							if (ApiGameData.genreDisplayNewFlag[i] > 0) {
								//現在のゲームモードと新着に表示されているものと同じなら表示しない
								if (ApiGameData.gstory_displayid[i] != ApiGameData.save_display_gstory_id[i]) {
									NEW_IMAGE[i].setVisibility(View.VISIBLE);
									newCategoryCount++;
									int iconTabTmp = i;
									// Since i only grows, the first match sets iconTab and later
									// matches never lower it: NEW on tabs 1 and 3 gives a count of
									// 2 and iconTab 1.
									if(newCategoryCount == 1 || (newCategoryCount > 1 && iconTab > iconTabTmp)){
										iconTab =  iconTabTmp;
									}
								}else{
									NEW_IMAGE[i].setVisibility(View.INVISIBLE);
								}
							}else{
								NEW_IMAGE[i].setVisibility(View.INVISIBLE);
							}
						}

						// 背景画像の表示
						// ImageViewの捕捉
						if( TAB_NEW == categorySelect && newCategoryCount == 1) {
							categorySelect = iconTab;
							setBg(categorySelect);
							ApiGameData.genre_id = categorySelect+1;
							for(int i = 0; i < BUTTON_TAB_ID.length; i++) {
								LinearLayout categoryLayer = (LinearLayout) (AppKoiGame.FrameLayoutMain[13]
										.findViewById(BUTTON_TAB_ID[i]));
								if(i == iconTab) {
									categoryLayer.setVisibility(View.VISIBLE);
									categoryLayer.setEnabled(true);
								}else {
									categoryLayer.setVisibility(View.INVISIBLE);
								}
							}
						}else{
							// 背景画像の表示
							// ImageViewの捕捉
							if( TAB_NEW == categorySelect ) {
								// With several NEW icons or none, TAB_NEW falls back to iconTab.
								// Otherwise the tab comes from genre_id, which must be 1-4 here
								// because it indexes the tab arrays.
								categorySelect = iconTab;
							} else {
								categorySelect = ApiGameData.genre_id-1;
							}
							setBg(categorySelect);
							for(int i = 0; i < BUTTON_TAB_ID.length; i++) {
								LinearLayout categoryLayer = (LinearLayout) (AppKoiGame.FrameLayoutMain[13]
										.findViewById(BUTTON_TAB_ID[i]));
								if(i == categorySelect) {
									categoryLayer.setVisibility(View.VISIBLE);
									categoryLayer.setEnabled(true);
								}else {
									categoryLayer.setVisibility(View.INVISIBLE);
								}
							}
						}
						
						for (int i = 0; i < IMAGE_BUTTON.length; i++) {
							IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_VIEW_ID[i]);
							if (i == 0) { // buttonReturn
								IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
								IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
							}
						}

						
						for (int i = 0; i < BUTTON_SELECTABLE_GENRE.length; i++) {
							// Tabs come from row categorySelect of BUTTON_SELECTABLE_TUB_ID
							// because each tab layout has its own copies; indexes 4-7 are the
							// shared action buttons found through BUTTON_SELECTABLE_GENRE_ID.
							if(i>=0 && i<=3){
								BUTTON_SELECTABLE_GENRE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(
														BUTTON_SELECTABLE_TUB_ID[categorySelect][i]);
								BUTTON_SELECTABLE_GENRE[i].setEnabled(true);
							}else{
								BUTTON_SELECTABLE_GENRE[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13].findViewById(
										BUTTON_SELECTABLE_GENRE_ID[i]);
							}
							BUTTON_SELECTABLE_GENRE[i]
									.setOnClickListener(buttonSelectableOnClickListener);
						}
						
						for (int i = 0; i < BUTTON_SELECTABLE_2_S1.length; i++) {
							BUTTON_SELECTABLE_2_S1[i] = (ImageButton) AppKoiGame.FrameLayoutMain[13]
									.findViewById(BUTTON_SELECTABLE_2_ID_S1[i]);
							BUTTON_SELECTABLE_2_S1[i].setOnTouchListener(buttonOnTouchListener);
						}
							Bitmap CharaSelectBtBitmap;
							// Substory gets its own character-select image and hides the last
							// genre entry, the relation button, with GONE; the other tabs show it.
							if(categorySelect == TAB_SUBSTORY){
								CharaSelectBtBitmap =ApiBitmapByte.getBitmap(R.drawable.button_storyselect_s4);
								BUTTON_SELECTABLE_GENRE[BUTTON_SELECTABLE_GENRE.length-1].setEnabled(false);
								BUTTON_SELECTABLE_GENRE[BUTTON_SELECTABLE_GENRE.length-1].setVisibility(View.GONE);
							}else{
								ApiTraceLog.LogV("Season1~Season3=0~3:CharaSelectButton:"+categorySelect);
								CharaSelectBtBitmap =ApiBitmapByte.getBitmap(R.drawable.button_storyselect_charaselect);
								BUTTON_SELECTABLE_GENRE[BUTTON_SELECTABLE_GENRE.length-1].setEnabled(true);
								BUTTON_SELECTABLE_GENRE[BUTTON_SELECTABLE_GENRE.length-1].setVisibility(View.VISIBLE);
							}
							//キャラクター選択ボタン再セット
							BUTTON_SELECTABLE_2_S1[1].setImageBitmap(CharaSelectBtBitmap);
							// The read button shows only when the genre has a nonzero prologue
							// type id at categorySelect+1.
							if(ApiGameData.prologuTypeId[categorySelect+1] != 0){
								BUTTON_SELECTABLE_2_S1[2].setEnabled(true);
								BUTTON_SELECTABLE_2_S1[2].setVisibility(View.VISIBLE);
							}else{
								BUTTON_SELECTABLE_2_S1[2].setEnabled(false);
								BUTTON_SELECTABLE_2_S1[2].setVisibility(View.GONE);
							}						
						for (int i = 0; i < BUTTON_SELECTABLE_2_S1.length; i++) {
							BitmapDrawable bd =(BitmapDrawable) BUTTON_SELECTABLE_2_S1[i].getDrawable();
							
						}
					}else{
						// On the tutorial path only the season 1 background and the tutorial
						// controls are set up; the return, tab and action buttons get no
						// listeners.
						setBg(0);
						setTutorialbutton();						
					}

					ViewDlIndicator.removeIndicator();
					System.gc();

				}
			});

		}

		/* 個別描画 */
		public static void draw(ApiGraphics aGra) {


		}

		/**
		 * Needs layout slot 13 to be inflated, as it is when init's runnable calls this. The guide
		 * image gets no click action, and the regular read button at genre index 6 is hidden while
		 * the tutorial prologue button takes its role.
		 */
		public static void setTutorialbutton(){
			
			GUID_BUTTON[0] = (ImageView) AppKoiGame.FrameLayoutMain[13].findViewById(GUID_BUTTON_ID[0] );
			GUID_BUTTON[0].setImageBitmap(ApiBitmapByte.getBitmap(GUID_BUTTON_DRAWABLE_ID[0]));
			GUID_BUTTON[0].setOnClickListener(null);
			GUID_BUTTON[0].setVisibility(View.VISIBLE);

			BUTTON_SELECTABLE_GENRE[6] = (SelectableButton) AppKoiGame.FrameLayoutMain[13].findViewById(BUTTON_SELECTABLE_GENRE_ID[6]);
			BUTTON_SELECTABLE_GENRE[6].setVisibility(View.INVISIBLE);

			Tutorial_Button[0] = (SelectableButton) AppKoiGame.FrameLayoutMain[13].findViewById(Tutorial_View_Id[0]);
			Tutorial_Button[0].setOnClickListener(tutoButtonSelectableOnClickListener);
			Tutorial_Button[0].setVisibility(View.VISIBLE);
		}
		
		/**
		 * Function called when a screen transition
		 */
		public static void destroy() {

			// Each entry is null-checked because the tutorial path fills only GUID_BUTTON,
			// Tutorial_Button and genre index 6, and destroy may run before init's runnable has
			// filled anything.
			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				if (IMAGE_BUTTON[i] != null) {
					IMAGE_BUTTON[i].setOnTouchListener(null);
					IMAGE_BUTTON[i].setOnClickListener(null);
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}
			
			for (int i = 0; i < BUTTON_SELECTABLE_GENRE.length; i++) {
				if (BUTTON_SELECTABLE_GENRE[i] != null) {
					BUTTON_SELECTABLE_GENRE[i].setOnClickListener(null);
					AppKoiGame.cleanupView(BUTTON_SELECTABLE_GENRE[i]);
					
					BUTTON_SELECTABLE_GENRE[i] = null;
				}
				
			}
			
			// This array holds the same views as genre indexes 4-7, which the loop above has
			// already unbound.
			for (int i = 0; i < BUTTON_SELECTABLE_2_S1.length; i++) {
				if (BUTTON_SELECTABLE_2_S1[i] != null) {
					
					AppKoiGame.cleanupView(BUTTON_SELECTABLE_2_S1[i]);
					BUTTON_SELECTABLE_2_S1[i] = null;
				}
			}
			
			for (int i = 0; i < GUID_BUTTON.length; i++) {
				if (GUID_BUTTON[i] != null) {
					GUID_BUTTON[i].setOnClickListener(null);
					AppKoiGame.cleanupView(GUID_BUTTON[i]);
					GUID_BUTTON[i] = null;
				}
			}
			
			for (int i = 0; i < Tutorial_Button.length; i++) {
				if (Tutorial_Button[i] != null) {
					AppKoiGame.cleanupView(Tutorial_Button[i]);
					Tutorial_Button[i] = null;
				}
			}
			
			for (int i = 0; i < NEW_IMAGE.length; i++) {
				if (NEW_IMAGE[i] != null) {
					AppKoiGame.cleanupView(NEW_IMAGE[i]);
					NEW_IMAGE[i].setVisibility(View.GONE);
					NEW_IMAGE[i] = null;
				}
			}
			
			INIT_DRAWABLE_FLAG = true;

			// Releases layout slot 13 through AppKoiGame; init inflates the slot again when it
			// finds it null.
			AppKoiGame.removeInflater(13);
			AppKoiGame.resetInitdata();
				
			System.gc();
		}
		
		/**
		 * genreId is a tab index 0-3, not a genre id. The change is posted rather than made
		 * inline, so when init's runnable calls this it runs only after that runnable has
		 * finished.
		 */
		private static void setBg(final int genreId) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {
					ApiTraceLog.LogD("Bg change to Season  " + genreId);
					
					// メニュー選択時の背景設定
					LinearLayout imgView = (LinearLayout) (AppKoiGame.FrameLayoutMain[13]
							.findViewById(R.id.season1Layer));
					BitmapDrawable background = new BitmapDrawable(
							ApiBitmapByte.getBitmap(backgroundImage[genreId]));
					imgView.setBackgroundDrawable(background);
					
					//サブストーリー用の背景画像上に乗ってるように見せかけるレイヤー
					LinearLayout substoryInnerBg = (LinearLayout) (AppKoiGame.FrameLayoutMain[13]
							.findViewById(R.id.extraBgImage));
					// Adding 1 turns the tab index into a genre id; only the substory tab gets the
					// inner background loaded from SUBSTORY_INNER_BACKGROUND.
					if(genreId+1 == ApiGameData.GENRE_ID_SUBSTORY){
						byte[] imgData = null;
						// Any load failure is swallowed and leaves imgData null, which clears the
						// inner background just as for the other tabs.
						try {
							imgData = ApiBitmapByte.loadFileData(SUBSTORY_INNER_BACKGROUND);
						} catch(Exception e){
						}
						if (imgData != null) {
							BitmapDrawable background1 = new BitmapDrawable(ApiBitmapByte.getBitmapFromByte(imgData, 0, imgData.length));
							substoryInnerBg.setBackgroundDrawable(background1);
						}else {
							substoryInnerBg.setBackgroundDrawable(null);
						}
					}else{
						substoryInnerBg.setBackgroundDrawable(null);
					}
				}
			});
		}

		/**
		 * Resets to TAB_NEW, so the next init picks the tab from the NEW icons rather than from
		 * genre_id.
		 */
		public static void initCategorySelect() {
			categorySelect = TAB_NEW;
		}
}
