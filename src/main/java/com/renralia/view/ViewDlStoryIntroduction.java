/*
 * Builds and tears down the episode introduction screen for the story in
 * ApiGameData.gstory_type_id. init first asks the server for the story's scenario id and button
 * image names, storing them in shared ApiGameData maps, then posts the layout work to the app
 * handler: the background, a return button and two selectable buttons whose images depend on
 * whether the story's charge item is owned and whether a sale is on. Taps go through the touch
 * listener for pressed images and through the click listeners, which open the menu, payment, save
 * or mail-address screens and call destroy. ApiMenuData.initFlg keeps init from running twice
 * until destroy clears it, and antiRollOpenFlag blocks repeated taps until destroy or the payment
 * path clears it.
 */
package com.renralia.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.MainView;
import com.renralia.g.fkshu.en.R;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各話エピソード
 */
public class ViewDlStoryIntroduction
{
	static ImageButton returnButton;
	/**
	 * Read only when BUTTON_SELECTABLE is built at class initialization, while still null, so that
	 * array starts with two null slots that init fills from the layout.
	 */
	private static SelectableButton buttonScen;
	/**
	 * Same view as BUTTON_SELECTABLE[0] once init runs, since both are looked up by
	 * R.id.buyOrPaidButton; the touch listener tells buttons apart by identity with these fields.
	 */
	private static ImageButton buyOrPaidButton;
	private static SelectableButton buttonPurchase;
	/**
	 * Same view as BUTTON_SELECTABLE[1], looked up by R.id.showSceneButton.
	 */
	private static ImageButton showSceneButton;
	public static final String READ_BUTTON_EXPLANATION = "次へ進むにはタップしてください。";
	/**
	 * Sale image name built from the genre id and sub-story id, each zero-padded to two digits:
	 * genre 3 and sub-story 1 give button_buy_sale_g03_st01.png.
	 */
	private static final String BUTTON_SALE = "button_buy_sale_g%02d_st%02d.png";
	/**
	 * Value of the story's sale_flag entry that makes init pick the sale image over the normal
	 * pre-purchase image.
	 */
	private static final String SALE_FLAG_ON = "1";
	
	
	// Selectable Button自動選択/非選択用
	private static final SelectableButton[] BUTTON_SELECTABLE = {buttonPurchase, buttonScen};
	// Selectable Button ID
	private static final int[] BUTTON_SELECTABLE_ID = {R.id.buyOrPaidButton, R.id.showSceneButton};
	//Selectable Button用のBitmapデータ
	private static Bitmap bmpList = null;
	//背景イメージ用ImageView
	private static ImageView bgImageView;
	//背景Bitmap
	private static Bitmap bgBitmap;
	//購入ボタン制御
	private static final String CONF_PREPURCHASE_IMAGE = "before_buy_image_file_name";
	/**
	 * JSON keys in the scenario reply; getScenarioId stores their values in ApiGameData maps keyed
	 * by the story id, and a missing key makes getString throw, which ends in error dialog 1032.
	 */
	private static final String CONF_PURCHASED_IMAGE = "after_buy_image_file_name";
	private static final String CONF_SALE_FLAG_PARAM = "sale_flag";
	//購入ボタンリソース
	private static Bitmap purchaseButtonBitmap;

	/**
	 * 初期化
	 * 
	 * @param graphics
	 */
	public static void init(ApiGraphics graphics)
	{		
		// まだ初期化していないなら
		if(!ApiMenuData.initFlg)
		{
			//初期化完了
			ApiMenuData.initFlg = true;
			// Marks the main story; buyButtonPressed uses this value as the second half of the
			// payment id key.
			ApiGameData.mainStoryOrAnother=1;

			// Sub-story number that goes into the sale button file name.
			int substory_scenario_title_id = 1;

			//購入ボタン画像読込
			// When the request or its reply fails, its error dialog ends the app and the screen is
			// not built.
			if (!getScenarioId())
			{
				return;
			}

			// The layout work below runs later on the app handler, after getScenarioId has filled
			// the story maps it reads.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
			{
				@SuppressLint("DefaultLocale")
				public void run()
				{
					// fileName is reused, first for the background name and then for the purchase
					// button name; if a lookup map has no entry for the story, the earlier value
					// stays.
					String fileName ="";
					// メインコンテナ設定
					AppKoiGame.setInflater(27);

					//戻るボタンリスナ
					returnButton = (ImageButton)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.returnButton);
					// Touch swaps the pressed and released images; click goes to
					// buttonOnClickListener, which acts only for the return button.
					returnButton.setOnTouchListener(buttonOnTouchListener);
					returnButton.setOnClickListener(buttonOnClickListener);

					//購入ボタンリスナ
					buyOrPaidButton = (ImageButton)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.buyOrPaidButton);
					buyOrPaidButton.setOnTouchListener(buttonOnTouchListener);
					// The loop below looks up this same id and sets another click listener on it,
					// and a View keeps only the last one set.
					buyOrPaidButton.setOnClickListener(buttonOnClickListener);

					
					showSceneButton  = (ImageButton)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.showSceneButton);
					showSceneButton.setOnTouchListener(buttonOnTouchListener);
					showSceneButton.setOnClickListener(buttonOnClickListener);

					bgImageView = (ImageView)AppKoiGame.FrameLayoutMain[27].findViewById(R.id.backGroundImage);
					//背景識別子決め
					if(ApiGameData.characterBgImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
					{
						fileName =  ApiGameData.characterBgImage.get(String.valueOf(ApiGameData.gstory_type_id));
					}
					ApiTraceLog.LogD("StoryIntroduction bg fileName = "+ fileName);
					

					byte[] imgData;
					try
					{
						// A thrown read ends setup with error dialog 1037 and no buttons; a null
						// result only leaves the background empty.
						imgData = ApiBitmapByte.loadFileData(fileName);
					}
					catch (Exception e)
					{
						ViewDlIndicator.removeIndicator();
						ApiErrorDialog.CreateDialog(1037);
						System.gc();
						return;
					}

					if(imgData != null)
					{
						bgBitmap = ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length);
						bgImageView.setImageBitmap(bgBitmap);
					}


					//Selectable Button リスナーセット
					for(int i = 0 ; i < BUTTON_SELECTABLE.length ; i++)
					{
						// Fills the slots left null at class init; index 0 is the purchase button
						// and index 1 the scene button, matching BUTTON_SELECTABLE_ID.
						BUTTON_SELECTABLE[i] = (SelectableButton)AppKoiGame.FrameLayoutMain[27].findViewById(BUTTON_SELECTABLE_ID[i]);
						BUTTON_SELECTABLE[i].setOnClickListener(buttonSelectableOnClickListener);
					}

					//解禁されているかどうかに応じて画像を持ってくる。
					if(ApiIsChargeItem.isChargeItem())
					{
						// Owned: the scene button is enabled with its normal image, and the
						// purchase button uses the purchased image name.
						Bitmap bm = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene);
						BUTTON_SELECTABLE[1].setImageBitmap(bm);
						BUTTON_SELECTABLE[1].setSelectedBmp(ApiCreateWiget.getExternalButton(bm));
						BUTTON_SELECTABLE[1].setNormalBmp(bm);
						BUTTON_SELECTABLE[1].setEnabled(true);
						
						//購入済ならボタン画像を変える
						if(ApiGameData.storyPurchasedButtonImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
						{
							fileName =  ApiGameData.storyPurchasedButtonImage.get(String.valueOf(ApiGameData.gstory_type_id));
						}
						// bmpList is what the touch listener shows on the purchase button for both
						// press and release.
						bmpList = ApiBitmapByte.getBitmapFromFileName(fileName);
					
					}
					else
					{
						// Not owned: the scene button gets its off image and is disabled, so it
						// takes no clicks.
						Bitmap bm = ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene_off);
						BUTTON_SELECTABLE[1].setImageBitmap(bm);
						BUTTON_SELECTABLE[1].setSelectedBmp(ApiCreateWiget.getExternalButton(bm));
						BUTTON_SELECTABLE[1].setNormalBmp(bm);
						BUTTON_SELECTABLE[1].setEnabled(false);
						
						//未購入のボタン画像（セール中ならセール用画像）
						if(ApiGameData.storyPrePurchaseButtonImage.containsKey(String.valueOf(ApiGameData.gstory_type_id)))
						{
							// Example: sale_flag "1" with genre 3 gives
							// button_buy_sale_g03_st01.png; any other flag uses the pre-purchase
							// name from the reply.
							if(ApiGameData.storySaleFlag.get(String.valueOf(ApiGameData.gstory_type_id)).equals(SALE_FLAG_ON))
								fileName = String.format(BUTTON_SALE, ApiGameData.genre_id, substory_scenario_title_id);
							else
								fileName =  ApiGameData.storyPrePurchaseButtonImage.get(String.valueOf(ApiGameData.gstory_type_id));
						}
						bmpList = ApiBitmapByte.getBitmapFromFileName(fileName);
					}
					
					
					//購入ボタン画像読込
					
					try
					{
						// The same file is read again as raw bytes to build purchaseButtonBitmap,
						// which destroy recycles; the selected image is derived from it by
						// getExternalButton.
						imgData = ApiBitmapByte.loadFileData(fileName);
					}
					catch (Exception e)
					{
						ViewDlIndicator.removeIndicator();
						ApiErrorDialog.CreateDialog(1037);
						System.gc();
						return;
					}
					
					if(imgData != null)
					{
						purchaseButtonBitmap = ApiBitmapByte.getBitmapFromByte(imgData,0,imgData.length);
						ApiTraceLog.LogD("subStoryButton fileName = "+ fileName);
						BUTTON_SELECTABLE[0].setImageBitmap(purchaseButtonBitmap);
						BUTTON_SELECTABLE[0].setNormalBmp(purchaseButtonBitmap);
						BUTTON_SELECTABLE[0].setSelectedBmp(ApiCreateWiget.getExternalButton(purchaseButtonBitmap));
					}
					
					// 通信中終了
					ViewDlIndicator.removeIndicator();
					// The indicator is removed here on success, or in either error path above.
					System.gc();
				}
			});
		}
	}

	/**
	 * 描画
	 * 
	 * @param graphics
	 */
	public static void draw(ApiGraphics graphics)
	{

	}

	/**
	 * 終了処理
	 * 
	 */
	public static void destroy()
	{
		// Cleared even when init never ran, so taps are accepted on the next visit.
		ApiMenuData.antiRollOpenFlag = false;

		if(ApiMenuData.initFlg)
		{
			ApiMenuData.antiRollOpenFlag = false;
			// ボタンリスナーをnullに
			if(returnButton != null)
			{
				returnButton.setOnTouchListener(null);
				returnButton.setOnClickListener(null);
				AppKoiGame.cleanupView(returnButton);
				returnButton = null;
			}
			if(buyOrPaidButton != null)
			{
				buyOrPaidButton.setOnTouchListener(null);
				buyOrPaidButton.setOnClickListener(null);
				AppKoiGame.cleanupView(buyOrPaidButton);
				buyOrPaidButton = null;
			}
			if(showSceneButton != null)
			{
				showSceneButton.setOnTouchListener(null);
				showSceneButton.setOnClickListener(null);
				AppKoiGame.cleanupView(showSceneButton);
				showSceneButton = null;
			}
			
			// Bitmaps are recycled after their views are cleaned up; clearButton then recycles the
			// normal and selected images held by the selectable buttons, which for the purchase
			// button include purchaseButtonBitmap.
			if(bgBitmap != null)
			{
				bgBitmap.recycle();
				bgBitmap = null;
			}
			if(purchaseButtonBitmap != null)
			{
				purchaseButtonBitmap.recycle();
				purchaseButtonBitmap = null;
			}
			clearButton();
			// The inflated container 27 is cleaned and removed, and initFlg is cleared last so the
			// next init builds the screen again.
			AppKoiGame.cleanupView(AppKoiGame.FrameLayoutMain[27]);
			AppKoiGame.removeInflater(27);
			AppKoiGame.resetInitdata();
			ApiMenuData.initFlg = false;
			System.gc();
		}
	}

	/**
	 * ボタン関連の開放とnull化を行う
	 *
	 */
	public static void clearButton()
	{
		// returnButton itself is not nulled here; destroy nulls it before calling this.
		if(returnButton != null)
		{
			returnButton.setOnTouchListener(null);
			returnButton.setOnClickListener(null);
			AppKoiGame.cleanupView(returnButton);
		}
		for(int i = 0 ; i < BUTTON_SELECTABLE.length ; i++)
		{
			// Releases both image states and the explanation text, then empties the slot so init
			// must look the view up again.
			if(!(BUTTON_SELECTABLE[i] == null))
			{
				BUTTON_SELECTABLE[i].setOnTouchListener(null);
				BUTTON_SELECTABLE[i].setOnClickListener(null);
				if(!(BUTTON_SELECTABLE[i].getNormalBmp() == null))
					BUTTON_SELECTABLE[i].getNormalBmp().recycle();
				if(!(BUTTON_SELECTABLE[i].getSelectedBmp() == null))
					BUTTON_SELECTABLE[i].getSelectedBmp().recycle();
				if(!(BUTTON_SELECTABLE[i].getExplanationText() == null))
					BUTTON_SELECTABLE[i].setExplanationText(null);
				AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
				BUTTON_SELECTABLE[i] = null;
			}
			AppKoiGame.cleanupView(BUTTON_SELECTABLE[i]);
			BUTTON_SELECTABLE[i] = null;
		}
	}

	/**
	 * ボタンタッチ時に画像を切り替える
	 * 
	 */
	public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			// DOWN shows the pressed image and UP restores the normal one; the purchase button
			// shows bmpList in both states.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if(v == returnButton)
				{
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_back)));
				}
				if(v == buyOrPaidButton)
				{
					((ImageView)v).setImageBitmap(bmpList);
				}
				if(v == showSceneButton)
				{
					((ImageView)v).setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene)));
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(v == returnButton)
				{
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_back));
				}
				if(v == buyOrPaidButton)
				{
					((ImageView)v).setImageBitmap(bmpList);
				}
				if(v == showSceneButton)
				{
					((ImageView)v).setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_discrip_scene));
				}
			}
			// Returning false lets the view go on handling the touch, so its click listener still
			// fires.
			return false;
		}
	};
	/**
	 * ボタンクリックリスナー
	 */
	public static View.OnClickListener buttonOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			// The work is posted to the app handler instead of running inside the callback.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
			{
				public void run()
				{
					if(v == returnButton)
					{
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						ApiTraceLog.LogD(" もどるううううううううううううううううううううううううううううううううううううううううううう ");
						
						// インジケータ表示
						ViewDlIndicator.setIndicator();

						//メニュー画面に遷移
						MainView.setMenuMode(39);
						// destroy runs after the mode change is requested, releasing this screen's
						// views and bitmaps.
						destroy();
					}

				}
			});
		}
	};
	/** Selectable Button クリックリスナー */
	public static View.OnClickListener buttonSelectableOnClickListener = new View.OnClickListener()
	{
		public void onClick(final View v)
		{
			try
			{
				// The two sleeps block the calling thread for 100 ms before and after the tap
				// check.
				Thread.sleep(100);
			}
			catch(Exception e)
			{

			}

			// Only the first tap passes; later taps are dropped until destroy or buyButtonPressed
			// clears the flag.
			if(ApiMenuData.antiRollOpenFlag == false)
			{
				ApiMenuData.antiRollOpenFlag = true;

				ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable()
				{
					public void run()
					{
						ApiMenuData.antiRollOpenFlag = true; 
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						switch(v.getId())
						{

							//購入ボタン
							case R.id.buyOrPaidButton:
							{
								// メインストーリーに設定
								ApiGameData.mainStoryOrAnother = 1;
								// Stored as the string "1".
								ApiGameData.scenario_type_id = String.valueOf(1);
								//通常購入
								buyButtonPressed();
							} break;

							// Reached only when the charge item is owned, because init disables
							// this button otherwise.
							case R.id.showSceneButton:
							{
								//アナザー絵画面に遷移
								MainView.setMenuMode(41);
								destroy();
							} break;

							default:
								break;
						}
					}
				});
			}

			//100ミリ秒間一旦止める
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{

			}
		}
	};

	static void buyButtonPressed()
	{
		// Not owned: the payment key joins the story id and story kind with a hyphen, so story 5
		// with kind 1 gives "5-1", and optString returns an empty string when the key is missing;
		// the flag is cleared here because this path does not call destroy.
		if( !ApiIsChargeItem.isChargeItem() )
		{
			//購入モードをセット
			ViewDlPaymentChoice.setTicketIntroNumber(ApiGameData.paymentIdJsonObject.optString(String.format("%d-%d", ApiGameData.gstory_type_id, ApiGameData.mainStoryOrAnother)));
			ApiMenuData.antiRollOpenFlag = false;
			ApiPackageMgr.getMainView().setNextGameMode(9);
		}
		else
		{
			//メアドがあればセーブ画面へ
			if(ApiPreferences.loadMailAddress() != null
					&& ApiPreferences.loadMailAddress().length() > 0 && ApiPreferences.loadMailAddressSkipFlag() != true)
			{
				// Owned, with a saved non-empty mail address and the skip flag not set: go to the
				// save screen with set_flag 0.
				ApiGameData.set_flag=0; //セーブとして扱う。
				ApiPackageMgr.getMainView().setNextGameMode(6);
				destroy();
			}
			else
			{
				//メアドがなければ入力画面へ
				MainView.setMenuMode(15);
				// No address or skip flag set: open mail-address input and clear the skip flag.
				ApiPreferences.saveMailAddressSkipFlag( false );
				destroy();
			}
		}
	}

	/**
	 * Selectable Button をタップした時、選択状態にする
	 */
	public static void changeSelectable(View selectableButton)
	{
		for(int i = 0 ; i < BUTTON_SELECTABLE.length ; i++)
		{
			// Every slot except the tapped view is deselected and reset to its normal image, and
			// the tapped one is left as it is; all slots must be filled, so call this only after
			// init's layout work.
			if(!(selectableButton == BUTTON_SELECTABLE[i]))
			{
				BUTTON_SELECTABLE[i].setIsSelected(false);
				BUTTON_SELECTABLE[i].setImageBitmap(BUTTON_SELECTABLE[i].getNormalBmp());
			}
		}
	}
	
	private static boolean getScenarioId()
	{
		byte[] responseData = null;

		// Request body holds only the story id.
		JSONObject Jsondata = new JSONObject();   //JsonData

		//JsonData生成
		try
		{
			Jsondata.put("gstory_type_id", ApiGameData.gstory_type_id);
		}
		catch (Exception e)
		{
			//Error
			ApiErrorDialog.CreateDialog(1032);
		}

		// Retries until a post returns data or connectErrorCount reaches define.MAX_CONNECT_LIMIT;
		// this method itself only resets the count to zero.
		while (define.MAX_CONNECT_LIMIT != ApiGameData.connectErrorCount)
		{
			try
			{
				responseData = ApiConnectMgr.httpPostData(ApiDlConnectData.url_substory_scenario,ApiGameData.ConnectCodeFlg, 3032, Jsondata);  //通信

				if(responseData == null)
				{
					// A null reply retries at once.
					continue;
				}

				//連続失敗回数初期化
				ApiGameData.connectErrorCount = 0;
				break;
			}
			catch (Exception e)
			{
				// At the limit: reset the count, show error dialog 2032 and stop trying, leaving
				// responseData null.
				if (define.MAX_CONNECT_LIMIT == ApiGameData.connectErrorCount)
				{
					//連続失敗回数初期化
					ApiGameData.connectErrorCount = 0;

					//エラー
					ApiErrorDialog.CreateDialog(2032);
					e.printStackTrace();
					break;
				}
				else
				{
					// Below the limit: show the reconnect dialog and spin until reconnectFlg
					// becomes true, blocking this thread; connectErrorFlg then chooses between
					// giving up and another try.
					ApiGameData.reconnectFlg = false;
					ApiErrorDialog.CreateErrorDialog(2047,3032);
					e.printStackTrace();

					// 通信再開するまで待機させる
					while(!ApiGameData.reconnectFlg)
					{

					}
				
					// 接続エラーなら終了、そうでなければ再接続
					if (ApiGameData.connectErrorFlg)
					{
						break;
					}
				}
			}
		}
		//レスポンスから情報引き抜き
		try
		{
			//文字コードの設定
			JSONObject getdata = ApiCreateWiget.returnEncodingCode(responseData);
			// A null parse result skips the maps and still returns true.
			if(getdata!=null)
			{
				//レスポンスから情報引き抜き
				ApiGameData.app_name= getdata.getString("scenario_id");
				//ボタン画像情報うけとり用
				ApiGameData.storyPrePurchaseButtonImage = new LinkedHashMap<String, String>();
				// The maps are replaced on every call, so each holds only the current story's
				// entry.
				ApiGameData.storyPurchasedButtonImage = new LinkedHashMap<String, String>();
				ApiGameData.storySaleFlag = new LinkedHashMap<String, String>();
				ApiGameData.storyPrePurchaseButtonImage.put(String.valueOf(ApiGameData.gstory_type_id), getdata.getString(CONF_PREPURCHASE_IMAGE));
				ApiGameData.storyPurchasedButtonImage.put(String.valueOf(ApiGameData.gstory_type_id), getdata.getString(CONF_PURCHASED_IMAGE));
				ApiGameData.storySaleFlag.put(String.valueOf(ApiGameData.gstory_type_id), getdata.getString(CONF_SALE_FLAG_PARAM));

			}
		}
		catch (JSONException e)
		{
			//Error
			ApiErrorDialog.CreateDialog(1032);
			return false;
		}
		catch (Exception e)
		{
			//Error
			ApiErrorDialog.CreateDialog(1032);
			return false;
		}
		System.gc();
		// True lets init go on to build the screen.
		return true;
	}

	/** Alphaアニメーションリスナ（テキストExエクスプ）
	 * 
	 */
	public static Animation.AnimationListener exTextAlphaAnimeListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{

		}
	};

	/** 次へで誘導メッセージをテキストアニメするリスナ
	 */
	public static Animation.AnimationListener explanationTextListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{

		}
	};	
}
