/*
 * Builds and runs a paged menu that lists extra story characters as eight icon buttons plus a back
 * button, all inflated into layout slot 24 of AppKoiGame. init loads the character list for the
 * current genre, then on the app's UI handler looks up the views, attaches the shared listeners
 * and calls setExtraStoryButton to fill the current page. The arrow buttons call clearButton, move
 * pagerNumber and refill the page. Tapping an icon or back sets a new MainView menu mode and calls
 * destroy, which releases the views and resets the static state. All state is static and shared,
 * guarded by ApiMenuData.initFlg and antiRollOpenFlag.
 */
package com.renralia.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiDlGetListScenario;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

public class ViewDlMenuExtraStoryList {

	public ApiGraphics gra;
	public static int charaIntroNumber;

	/**
	 * Drawable put on any slot whose character is hidden or lies past the end of the list; those
	 * slots are also disabled.
	 */
	private static final int STORY_IMG_FILE_NAME_OFF = R.drawable.button_select_s4_cs;

	// リソースのID類
	private static final int viewExplanationTextId = R.id.text_explanation;
	private static final int infomationbarId = R.id.object_infobar;
	private static LinearLayout infomationbar;
	private static TextView viewExplanationText;
	/**
	 * These two animations start each other from their end listeners, so the text alternates
	 * between a 3 second hold and a leftward scroll until destroy removes the listeners.
	 */
	private static AlphaAnimation exTextAlphaAnime;
	private static TranslateAnimation exTextTranslateAnime;

	// 説明文のフォントサイズ
	private static final float explanationFontSize = 13.0f;

	 //ページング 矢印ボタンのアニメーション保管用
	 private static TranslateAnimation moveArrowPager = null;
	 //ページング用ボタン
	 static ImageButton pager_left = null;
	 static ImageButton pager_right = null;

	// ボタン
	private static ImageButton buttonReturn = null;
	private static ImageButton buttonStory1 = null;
	private static ImageButton buttonStory2 = null;
	private static ImageButton buttonStory3 = null;
	private static ImageButton buttonStory4 = null;
	private static ImageButton buttonStory5 = null;
	private static ImageButton buttonStory6 = null;
	private static ImageButton buttonStory7 = null;
	private static ImageButton buttonStory8 = null;

	// ボタン(追加オプション)
	private static ImageView optionStory1 = null;
	private static ImageView optionStory2 = null;
	private static ImageView optionStory3 = null;
	private static ImageView optionStory4 = null;
	private static ImageView optionStory5 = null;
	private static ImageView optionStory6 = null;
	private static ImageView optionStory7 = null;
	private static ImageView optionStory8 = null;

	// 押された際に戻す用のビットマップ
	private static Bitmap onBmpTemp;

	// ゲームのボタン類の格納配列
	final static ImageButton[] IMAGE_BUTTON = { buttonReturn, buttonStory1, buttonStory2, buttonStory3, buttonStory4, buttonStory5, buttonStory6, buttonStory7, buttonStory8 };

	/**
	 * Index 0 is the back button and 1 to 8 are the story slots, matching IMAGE_BUTTON.
	 * IMAGE_BUTTON holds nulls when the class loads, because the button fields are still null
	 * then; init fills every entry from these ids.
	 */
	final static int[] BUTTON_VIEW_ID = { R.id.button_back, R.id.button_story1, R.id.button_story2, R.id.button_story3, R.id.button_story4, R.id.button_story5,
			R.id.button_story6, R.id.button_story7, R.id.button_story8 };
	public static int pager_number = 0;
	// 追加オプション画像の格納配列
	private final static ImageView[] IMAGE_OPTION = { optionStory1, optionStory2, optionStory3, optionStory4, optionStory5, optionStory6, optionStory7,
			optionStory8 };

	/**
	 * Option image i belongs to story button i+1 and shows the paid badge for that slot.
	 */
	private final static int[] OPTION_VIEW_ID = { R.id.OptionImage1, R.id.OptionImage2, R.id.OptionImage3, R.id.OptionImage4, R.id.OptionImage5,
			R.id.OptionImage6, R.id.OptionImage7, R.id.OptionImage8, };

	// ボタン類の押された場合の画像リソースのID格納配列
	private final static int[] BUTTON_DRAWABLE_ID = { R.drawable.button_back, // 戻る
	};

	/**
	 * 二重初期化防止フラグ
	 */
	private static boolean double_flag = false;
	// 1画面に表示するストーリー数
	static int storyCountPerPage = IMAGE_BUTTON.length - 1;
	/**
	 * ページング用:変数 ページ数計算用
	 */
	static int pagerNumber;
	/**
	 * Count of entries in ApiGameData.characterId, read once in init; with 8 slots per page, page
	 * pagerNumber covers indexes pagerNumber*8 to pagerNumber*8+7.
	 */
	private static int viewCount;

	/*
	 * イベントハンドラー(ボタン有効時処理) 該当番号の値をゲーム側へ設定
	 */
	private static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

		// antiRollOpenFlag blocks a second tap while a transition is pending; destroy clears it
		// again.
		public void onClick(final View v) {
			if (ApiMenuData.antiRollOpenFlag == false) {
				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
					public void run() {
						ApiMenuData.antiRollOpenFlag = true;

						// The back button goes to the end of the Runnable; a story button is found
						// by matching the tapped view's id against BUTTON_VIEW_ID.
						if (v != IMAGE_BUTTON[0]) {
							for (int i = 1; i < IMAGE_BUTTON.length; i++) {
								if (BUTTON_VIEW_ID[i] == v.getId()) {
									ApiMediaMgr.startSoundEffect(R.raw.se_01);


									// Converts the slot to a list index. With 8 slots per page,
									// button_story3 (i = 3) on page 1 reads key "10" (3 - 1 + 1 *
									// 8), and the character id found there is parsed into
									// gstory_type_id.
									String id = ApiGameData.characterId.get(""+ (i - 1 + pagerNumber * storyCountPerPage));
									ApiGameData.gstory_type_id = Integer
											.parseInt(id);
									ApiTraceLog.LogD("gstory_type_id" + ApiGameData.gstory_type_id);
									// Menu mode is set and the indicator shown before destroy
									// releases this screen's views.
									MainView.setMenuMode(42);
									ViewDlIndicator.setIndicator();
									destroy();
									return;
								}
							}
							return;
						}

						// Back uses its own sound and menu mode 29.
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						MainView.setMenuMode(29);
						ViewDlIndicator.setIndicator();
						destroy();
					}
				});
			}
		}
	};

	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
		// Swaps in a pressed image on ACTION_DOWN and restores the normal one on ACTION_UP.
		public boolean onTouch(View v, MotionEvent event) {
			Bitmap bmp;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 押された際、画像を変える
				if (v == IMAGE_BUTTON[0]) {
					// 戻るは仕様が違うため個別処理
					((ImageView) v).setImageBitmap(ApiCreateWiget
							.getOnButton(ApiBitmapByte
									.getBitmap(BUTTON_DRAWABLE_ID[0])));
				} else {
					// A story button's current bitmap comes from the server, so it is kept in
					// onBmpTemp and put back on release. Only one bitmap is held at a time.
					for (int i = 1; i < IMAGE_BUTTON.length; i++) {
						if (v == IMAGE_BUTTON[i]) {
							BitmapDrawable bd = (BitmapDrawable) ((ImageView) v)
									.getDrawable();
							bmp = bd.getBitmap();
							((ImageView) v).setImageBitmap(ApiCreateWiget
									.getOnButton(bmp));

							// 戻す用のビットマップ
							onBmpTemp = bmp;
						}
					}
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 離された際、画像を変える
				if (v == IMAGE_BUTTON[0]) {
					// 戻るは仕様が違うため個別処理
					((ImageView) v).setImageBitmap(ApiBitmapByte
							.getBitmap(BUTTON_DRAWABLE_ID[0]));
				} else {
					for (int i = 1; i < IMAGE_BUTTON.length; i++) {
						if (v == IMAGE_BUTTON[i]) {
							((ImageView) v).setImageBitmap(onBmpTemp);
							onBmpTemp = null;
						}
					}
				}
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	/**
	 * When the 3 second hold ends, the scroll starts.
	 */
	public static Animation.AnimationListener exTextAlphaAnimeListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			if (viewExplanationText != null) {
				viewExplanationText.startAnimation(exTextTranslateAnime);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * When the scroll ends, the hold starts again, which closes the loop.
	 */
	public static Animation.AnimationListener explanationTextListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			if (viewExplanationText != null) {
				viewExplanationText.startAnimation(exTextAlphaAnime);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};


	// 画像を変える(ページング)
	public static View.OnTouchListener buttonTouchPager = new View.OnTouchListener() {
		// Same pressed and released image swap as the story buttons, but for the paging arrows,
		// using their fixed drawables.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 押された際、画像を変える
				if (v == pager_right) {
					((ImageView) v)
							.setImageBitmap(ApiCreateWiget
									.getOnButton(ApiBitmapByte
											.getBitmap(R.drawable.button_right)));
				} else if (v == pager_left) {
					((ImageView) v)
							.setImageBitmap(ApiCreateWiget
									.getOnButton(ApiBitmapByte
											.getBitmap(R.drawable.button_left)));
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 離された際、画像を変える
				if (v == pager_right) {
					((ImageView) v)
							.setImageBitmap(ApiBitmapByte
									.getBitmap(R.drawable.button_right));
				} else if (v == pager_left) {
					((ImageView) v)
							.setImageBitmap(ApiBitmapByte
									.getBitmap(R.drawable.button_left));
				}
			}
			return false;
		}
	};

	/**
	 * イベントハンドラー(ボタン有効時処理)
	 */
	public static View.OnClickListener buttonClickPager = new View.OnClickListener() {

		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				public void run() {

					// ピッ音
					ApiMediaMgr.startSoundEffect(R.raw.se_01);
					// Left only acts when a previous page exists.
					if (v == pager_left && pagerNumber > 0) {
						// 左が押された場合、画像を処理画像に
						clearButton();
						pagerNumber--;
						setExtraStoryButton();

					} else if (v == pager_right && viewCount - 1 > storyCountPerPage * pagerNumber) {
						clearButton();
						pagerNumber++;
						// 右が押された場合
						setExtraStoryButton();

					}

				}
			});
		}
	};

	/**
	 * インスタンスの生成と初期化
	 */
	public static void init(ApiGraphics gr) {
		// Both initFlg and double_flag must be clear. destroy clears double_flag only.
		if (ApiMenuData.initFlg == false) {

			// フラグセット
			ApiMenuData.initFlg = true;

			if (double_flag == false) {
				double_flag = true;
				
				//メインストーリーの追加キャラ一覧取得
				ApiGameData.mainStoryOrAnother = 1;
				// Fills characterId, characterDisplayFlag and the related maps that
				// setExtraStoryButton reads for this genre.
				ApiDlGetListScenario.getCharacterDisplayFlag( String.valueOf(ApiGameData.genre_id));
				viewCount = ApiGameData.characterId.size();
				pagerNumber = 0;
				
					// View lookups and changes run as a Runnable posted to the app handler. Code
					// after the post does not wait for it.
					ApiPackageMgr.getAppKoiGame().mHandler
								.post(new Runnable() {
									public void run() {
										AppKoiGame.setInflater(24);

										// Every slot gets the same click and touch listeners.
										// setExtraStoryButton then removes them from disabled
										// slots.
										for (int i = 0; i < IMAGE_BUTTON.length; i++) {
											IMAGE_BUTTON[i] = (ImageButton) AppKoiGame.FrameLayoutMain[24].findViewById(BUTTON_VIEW_ID[i]);
											IMAGE_BUTTON[i].setOnClickListener(buttonOnClickListener);
											IMAGE_BUTTON[i].setOnTouchListener(buttonOnTouchListener);
										}

										for (int i = 0; i < IMAGE_OPTION.length; i++) {
											IMAGE_OPTION[i] = (ImageView) AppKoiGame.FrameLayoutMain[24].findViewById(OPTION_VIEW_ID[i]);
										}
										
										// Runs before the text views are looked up, since it only
										// touches the buttons, option images and arrows.
										setExtraStoryButton();

										infomationbar = (LinearLayout) AppKoiGame.FrameLayoutMain[24]
													.findViewById(infomationbarId);
										viewExplanationText = (TextView) AppKoiGame.FrameLayoutMain[24].findViewById(viewExplanationTextId);
										viewExplanationText.setTextSize(explanationFontSize);
										// ARGB colour with full alpha.
										viewExplanationText.setTextColor(0xff78693B);
									
										
									}
								});
								
								// Runs right after posting, possibly before the views exist.
								ViewDlIndicator.removeIndicator();
								System.gc();
					
					}
		}
	}

	/**
	 * 描画処理
	 */
	public static void draw(ApiGraphics gr) {

	}

	/**
	 * カレントデータの削除
	 */
	public static void destroy() {

		// Cleared even when the screen was never initialised, so taps are allowed again.
		ApiMenuData.antiRollOpenFlag = false;

		if (ApiMenuData.initFlg) {
			// フラグセット
			double_flag = false;
			onBmpTemp = null;

			if (pager_left != null) {
				// Cancels the shared arrow animation before the arrow views are released.
				moveArrowPager.cancel();
				pager_left.clearAnimation();
				AppKoiGame.cleanupView(pager_left);
				pager_left = null;
			}
			if (pager_right != null) {
				moveArrowPager.cancel();
				pager_right.clearAnimation();
				AppKoiGame.cleanupView(pager_right);
				pager_right = null;
			}

			// Detaching the listeners stops the hold and scroll loop from restarting.
			if (exTextTranslateAnime != null) {
				exTextTranslateAnime.setAnimationListener(null);
				exTextTranslateAnime = null;
			}
			if (exTextAlphaAnime != null) {
				exTextAlphaAnime.setAnimationListener(null);
				exTextAlphaAnime = null;
			}

			if (moveArrowPager != null) {
				moveArrowPager = null;
			}
			// Unlike clearButton, this releases the back button too and nulls every slot, so init
			// must fill the arrays again.
			for (int i = 0; i < IMAGE_BUTTON.length; i++) {
				if (IMAGE_BUTTON[i] != null) {
					AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
					IMAGE_BUTTON[i] = null;
				}
			}

			for (int i = 0; i < IMAGE_OPTION.length; i++) {
				if (IMAGE_OPTION[i] != null) {
					AppKoiGame.cleanupView(IMAGE_OPTION[i]);
					IMAGE_OPTION[i] = null;
				}
			}

			AppKoiGame.cleanupView(infomationbar);

			infomationbar = null;
			AppKoiGame.cleanupView(viewExplanationText);
			viewExplanationText = null;
			// 画面消去
			AppKoiGame.removeInflater(24);
			AppKoiGame.resetInitdata();
			System.gc();

		}
	}

	/*
	 * テキストの設定
	 */
	public static void setExplanationText(View text) {
		// The view must be a SelectableButton; any other view throws ClassCastException.
		viewExplanationText.setText(((SelectableButton) text)
				.getExplanationText());

		// Width is estimated as text size times character count times 1.2. For example, 26 px text
		// with 20 characters gives 624 px.
		float sizex = (float) ((viewExplanationText.getTextSize()
				* viewExplanationText.getText().length() * 1.2));

		viewExplanationText.setLayoutParams(new LinearLayout.LayoutParams(
				(int) sizex, viewExplanationText.getHeight()));
	}

	/**
	 * テキストが通るアニメーション
	 */
	public static void showExplanationText() {
		if (viewExplanationText != null)

		{
			// The scroll runs at 0.1 px per ms, so it lasts width × 10 ms. A 300 px text scrolls
			// for 3000 ms.
			final float RANGE_SHOW_EXPLANATION = viewExplanationText.getWidth();
			final float SPEED_SHOW_EXPLANATION = 0.1f;
			viewExplanationText.setVisibility(View.VISIBLE);

			// Alpha stays at 1.0, so this animation only serves as a visible 3 second pause before
			// the scroll.
			exTextAlphaAnime = new AlphaAnimation(1.0f, 1.0f);
			exTextAlphaAnime.setDuration(3000);
			exTextAlphaAnime.setAnimationListener(exTextAlphaAnimeListener);
			viewExplanationText.startAnimation(exTextAlphaAnime);

			// Moves the text left by its full width, from its start position until it is off its
			// own bounds.
			exTextTranslateAnime = new TranslateAnimation(0, (viewExplanationText
					.getWidth() * -1), 0, 0);

			exTextTranslateAnime
					.setDuration((int) (RANGE_SHOW_EXPLANATION / SPEED_SHOW_EXPLANATION));
			exTextTranslateAnime.setInterpolator(new LinearInterpolator());
			exTextTranslateAnime.setAnimationListener(explanationTextListener);
		}
	}

	/**
	 * 長さを取得
	 * 
	 * @param string
	 * @return
	 */
	public static int getFitTextWidth(String string) {
		// Rough width estimate: one text size per character.
		return (int) (string.length() * viewExplanationText.getTextSize());
	}

	
	 /**
	 * ページング用:ページング右矢印アニメーション
	 */
	 public static void drawPagerRight() {
	 pager_right = (ImageButton)
	 AppKoiGame.FrameLayoutMain[24].findViewById(R.id.pager_extra_right);
	 pager_right.setVisibility(View.VISIBLE);
	 pager_right.setOnTouchListener(buttonTouchPager);
	 pager_right.setOnClickListener(buttonClickPager);
	
	 // Shifts the arrow 2 px. CycleInterpolator with 34900 cycles over 10,000,000 ms gives one
	 // back-and-forth about every 287 ms, which in practice runs for the whole time the screen is
	 // open.
	 moveArrowPager = new TranslateAnimation(0.0f, 2.0f, 0.0f, 0.0f);
	 moveArrowPager.setDuration(10000000);
	 moveArrowPager.setInterpolator(new CycleInterpolator(34900.0f));
	 pager_right.startAnimation(moveArrowPager);
	 }
	
	 /**
	 * ページング用:ページング左矢印アニメーション
	 */
	 public static void drawPagerLeft() {
	 pager_left = (ImageButton)
	 AppKoiGame.FrameLayoutMain[24].findViewById(R.id.pager_extra_left);
	 pager_left.setVisibility(View.VISIBLE);
	 pager_left.setOnTouchListener(buttonTouchPager);
	 pager_left.setOnClickListener(buttonClickPager);
	
	 // Mirrors drawPagerRight but starts offset by 2 px. moveArrowPager keeps only the animation
	 // created last.
	 moveArrowPager = new TranslateAnimation(2.0f, 0.0f, 0.0f, 0.0f);
	 moveArrowPager.setDuration(10000000);
	 moveArrowPager.setInterpolator(new CycleInterpolator(34900.0f));
	 pager_left.startAnimation(moveArrowPager);
	 }
	
	 /**
	 * ページング用:ボタンデータの削除
	 */
	 public static void clearButton(){
	 // Starts at 1, so the back button is kept. Slots are released but not nulled, so
	 // setExtraStoryButton can reuse the same entries.
	 for (int i = 1; i < IMAGE_BUTTON.length; i++) {
	
	 //view削除
	 if (IMAGE_BUTTON[i] != null) {
	 AppKoiGame.cleanupView(IMAGE_BUTTON[i]);
	 }
	 }
	 for(int i = 0; i < IMAGE_OPTION.length; i++){
		 if(IMAGE_OPTION[i] != null){
			 AppKoiGame.cleanupView(IMAGE_OPTION[i]);
		 }	
	 }
	 // Arrows are hidden and forgotten. setExtraStoryButton looks them up again if the new page
	 // needs them.
	 if (pager_left != null) {
	 moveArrowPager.cancel();
	 pager_left.clearAnimation();
	 pager_left.setVisibility(View.INVISIBLE);
	 pager_left = null;
	 }
	 if (pager_right != null) {
	 moveArrowPager.cancel();
	 pager_right.clearAnimation();
	 pager_right.setVisibility(View.INVISIBLE);
	 pager_right = null;
	 }
	
	}
	 
	 
	 public static void setExtraStoryButton() {
			// Fills the 8 story slots for the current page. Slot i maps to IMAGE_BUTTON[i+1] and
			// IMAGE_OPTION[i].
			for (int i = 0; i < storyCountPerPage; i++) {
				// Page 2, slot 3 gives iconNumber 19 (3 + 2 * 8).
				int iconNumber = i + pagerNumber * storyCountPerPage;

				if(iconNumber < viewCount){
					byte[] data = null;
					String charaId = ApiGameData.characterId.get("" + iconNumber);
					String charaFlag = ApiGameData.characterDisplayFlag.get(charaId);
					
					// Only a display flag of "1" loads the icon and enables the slot; any other
					// value shows the off image and disables it.
					if(charaFlag.equals("1")){
						ApiTraceLog.LogD("image icon DisplayFlg ON" + data);
						
						String fileName = ApiGameData.characterIconImage.get(charaId);
						
						// A failed load leaves data null, and the button bitmap is only replaced
						// when data was read.
						try {
							data = ApiBitmapByte.loadFileData(fileName);
						} catch (Exception e) {
							//ONにするなら無いとエラー
						}
							// NullPointerException を出さないように注意
						if (data != null) {
						// byte配列からbitmapを取得
						Bitmap bmp = ApiBitmapByte.getBitmapFromByte(data, 0, data.length);

						IMAGE_BUTTON[i+1].setImageBitmap(bmp);
						IMAGE_BUTTON[i+1].setClickable(true);
						IMAGE_BUTTON[i+1].setOnTouchListener(buttonOnTouchListener);
						IMAGE_BUTTON[i+1].setOnClickListener(buttonOnClickListener);
						IMAGE_BUTTON[i+1].setEnabled(true);
							
					}
						
						// The paid badge is only shown for a slot whose icon data loaded.
						String pay = ApiGameData.paymentFlag.get(charaId);
						if(pay.equals("1") && data != null){
							IMAGE_OPTION[i].setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_select_s4_paid));
						}
					}else{
						ApiTraceLog.LogD("image icon DisplayFlg OFF" + data);	
						IMAGE_BUTTON[i+1].setImageBitmap(ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF));
					
						// クリックさせない
						IMAGE_BUTTON[i+1].setClickable(false);
						IMAGE_BUTTON[i+1].setOnTouchListener(null);
						IMAGE_BUTTON[i+1].setOnClickListener(null);
						IMAGE_BUTTON[i+1].setEnabled(false);
					}
			
					IMAGE_BUTTON[i+1].setVisibility(ImageView.VISIBLE);
					
				}else{
					// Index past viewCount: the slot stays visible but shows the off image and
					// takes no input.
					ApiTraceLog.LogD("image icon 未配信 ");	
					IMAGE_BUTTON[i+1].setImageBitmap(ApiBitmapByte.getBitmap(STORY_IMG_FILE_NAME_OFF));
					IMAGE_BUTTON[i+1].setVisibility(ImageView.VISIBLE);
					// クリックさせない
					IMAGE_BUTTON[i+1].setClickable(false);
					IMAGE_BUTTON[i+1].setOnTouchListener(null);
					IMAGE_BUTTON[i+1].setOnClickListener(null);
					IMAGE_BUTTON[i+1].setEnabled(false);
				}
			}
			if (pagerNumber > 0) {
				drawPagerLeft();
			}
			// Integer division gives the last page index. 9 entries give 8 / 8 = 1, so page 0
			// shows a right arrow; 8 entries give 0, so no right arrow is shown. With 0 entries,
			// -1 / 8 truncates to 0, so there is no right arrow.
			if (pagerNumber < (viewCount - 1) / (storyCountPerPage) ) {
					drawPagerRight();
			}
		}
}
