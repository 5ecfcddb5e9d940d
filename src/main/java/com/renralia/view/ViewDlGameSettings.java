/*
 * Runs the in-game settings panel as an Android layout inflated into frame 3 of AppKoiGame, rather
 * than drawing on the ApiGraphics canvas. init posts a job to the app's main handler that finds
 * the views, wires listeners and shows the stored vibration and text-background alpha settings.
 * The listeners then update ApiGameData and save preferences on each change. Pressing the close
 * button or any message-speed button calls destroy, after flagSetup in the speed case. destroy
 * detaches listeners, clears the views and resets the script and menu flags.
 */
package com.renralia.view;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.g.fkshu.en.AppKoiGame;
import com.renralia.g.fkshu.en.R;

public class ViewDlGameSettings {
	/**
	 * Layout ids for the text-background alpha controls, all looked up under FrameLayoutMain[3].
	 */
	private static final int TEXT_BACKGROUND_ALPHA_LABEL = R.id.AlphaLabel;
	private static final int TEXT_BACKGROUND_ALPHA_IMAGEVIEW = R.id.AlphaSamplleView;
	private static final int TEXT_BACKGROUND_ALPHA_SLIDER = R.id.AlphaSlider;

	static SeekBar alphaSlider;
	static TextView alphaLabel;
	static ImageView alphaSampleImageView;

	static ImageButton VibeOn;
	static ImageButton VibeOFF;

	private static ImageButton buttonReturn = null;
	private static ImageButton buttonOff = null;
	private static ImageButton buttonSlow = null;
	private static ImageButton buttonNormal = null;
	private static ImageButton buttonSkip = null;

	/**
	 * Parallel to Button_Drawable_Id and Image_Button: index 0 closes the panel, and indexes 1 to
	 * 4 pick message speed modes 0 to 3 through flagSetup.
	 */
	static final int[] Button_View_Id = {
	        R.id.GameSettingimageButton7, R.id.GameSettingimageButton1,
	        R.id.GameSettingimageButton2, R.id.GameSettingimageButton3,
	        R.id.GameSettingimageButton4
	};

	private static final int[] Button_Drawable_Id = {
	        R.drawable.button_close, R.drawable.button_off, R.drawable.button_slow,
	        R.drawable.button_normal, R.drawable.button_fastforward
	};

	/**
	 * Built while the named fields are still null, so the array starts with five nulls; init
	 * writes the found views into the array slots, never into the named fields.
	 */
	static ImageButton[] Image_Button = {
	        buttonReturn, buttonOff, buttonSlow, buttonNormal, buttonSkip
	};

	public static OnTouchListener buttonOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent action) {

			// On press the matching button shows the highlighted bitmap from getOnButton; on
			// release it is reset to the plain drawable of the same index.
			if (action.getAction() == MotionEvent.ACTION_DOWN) {
				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(ApiCreateWiget
						        .getOnButton(ApiBitmapByte
						                        .getBitmap(Button_Drawable_Id[i])));
					}
				}
			} else if (action.getAction() == MotionEvent.ACTION_UP) {

				for (int i = 0; i < Image_Button.length; i++) {
					if (v == Image_Button[i]) {
						((ImageView) v).setImageBitmap(ApiBitmapByte
						        .getBitmap(Button_Drawable_Id[i]));
					}
				}

			}
			// Returning false leaves the event to the view itself, so the click listener still
			// fires after the touch.
			return false;
		}
	};

	public static OnClickListener buttonOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(final View v) {
			// Work is posted to the main handler; the view is matched by identity against the
			// array slots filled in init.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (v == Image_Button[0]) {
						ApiMediaMgr.startSoundEffect(R.raw.se_02);
						// Close plays se_02 and leaves without changing any setting.
						destroy();
					} else if (v == Image_Button[1])
					{
						// Speed buttons play se_01 instead of the close sound, store their mode,
						// then close the panel.
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						flagSetup(0);
						destroy();
					} else if (v == Image_Button[2])
					{
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						flagSetup(1);
						destroy();
					} else if (v == Image_Button[3])
					{
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						flagSetup(2);
						destroy();
					} else if (v == Image_Button[4])
					{
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
						flagSetup(3);
						destroy();
					}
				}

			});

		}
	};
	public static OnClickListener buttonVibeOnClickListener = new OnClickListener() {

		public void onClick(final View v) {
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The click sound plays only when the setting actually changes from off to on;
					// pressing On again just re-saves and redraws.
					if ( ApiGameData.op_vibration == 0 ) {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
					}
					ApiGameData.op_vibration = 1;
					ApiPreferences.saveSettingPrefer();
					// The selected option shows the highlighted bitmap and the other shows the
					// plain one.
					VibeOn.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(R.drawable.button_on)));
					VibeOFF.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_off));

				}
			});

		}

	};
	public static OnClickListener buttonVibeOFFClickListener = new OnClickListener() {

		public void onClick(final View v) {

			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Mirror of the On handler: sound plays only on an on-to-off change, then
					// value 0 is saved.
					if ( ApiGameData.op_vibration == 1 ) {
						ApiMediaMgr.startSoundEffect(R.raw.se_01);
					}
					ApiGameData.op_vibration = 0;
					ApiPreferences.saveSettingPrefer();
					VibeOn.setImageBitmap(ApiBitmapByte.getBitmap(R.drawable.button_on));
					VibeOFF.setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte
					        .getBitmap(R.drawable.button_off)));
				}
			});
		}

	};

	public static void init(ApiGraphics gra) {
		// Guarded by the shared ApiMenuData.initFlg, so repeated calls set up the panel only once
		// while the flag stays true.
		if( ApiMenuData.initFlg == false ) {
			ApiMenuData.initFlg = true;
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The layout must be inflated before findViewById on FrameLayoutMain[3] can
					// return these views.
					AppKoiGame.setInflater(3);

					for (int i = 0; i < Image_Button.length; i++) {
						Image_Button[i] = (ImageButton) AppKoiGame.FrameLayoutMain[3]
						        .findViewById(Button_View_Id[i]);
						Image_Button[i]
						        .setOnTouchListener(buttonOnTouchListener);
						Image_Button[i]
						        .setOnClickListener(buttonOnClickListener);
					}
					VibeOn = (ImageButton) AppKoiGame.FrameLayoutMain[3]
					        .findViewById(R.id.GameSettingimageButton5);
					VibeOn.setOnClickListener(buttonVibeOnClickListener);
					VibeOFF = (ImageButton) AppKoiGame.FrameLayoutMain[3] .
					        findViewById(R.id.GameSettingimageButton6);
					VibeOFF.setOnClickListener(buttonVibeOFFClickListener);

					// Stored settings are loaded before op_vibration and op_text_bg_alpha are read
					// below, so the panel shows the saved values.
					ApiPreferences.loadSettingPrefer();

					if (ApiGameData.op_vibration == 1) {
						VibeOn.setImageBitmap(ApiCreateWiget
						        .getOnButton(ApiBitmapByte
						                        .getBitmap(R.drawable.button_on)));
						VibeOFF.setImageBitmap(ApiBitmapByte
						        .getBitmap(R.drawable.button_off));
					} else {
						VibeOn.setImageBitmap(ApiBitmapByte
						        .getBitmap(R.drawable.button_on));
						VibeOFF.setImageBitmap(ApiCreateWiget
						        .getOnButton(ApiBitmapByte
						                        .getBitmap(R.drawable.button_off)));
					}

					alphaLabel = (TextView) AppKoiGame.FrameLayoutMain[3].findViewById(TEXT_BACKGROUND_ALPHA_LABEL);
					// Alpha 0 to 255 is shown as a truncated percentage: 128 / 2.55 is about 50.2,
					// displayed as 50%, and 255 shows 100%.
					alphaLabel.setText((int) (ApiGameData.op_text_bg_alpha/2.55f) + "%");
					alphaSampleImageView =  (ImageView) AppKoiGame.FrameLayoutMain[3].findViewById(TEXT_BACKGROUND_ALPHA_IMAGEVIEW);
					// The sample view previews black at the chosen alpha.
					alphaSampleImageView.setBackgroundColor( Color.argb(ApiGameData.op_text_bg_alpha, 0, 0, 0) );
					alphaSlider = (SeekBar)AppKoiGame.FrameLayoutMain[3].findViewById(TEXT_BACKGROUND_ALPHA_SLIDER);
					// A max of 255 matches the alpha channel range taken by Color.argb.
					alphaSlider.setMax(255);
					// Progress is set before the listener is attached, so this initial value does
					// not trigger a save.
					alphaSlider.setProgress(ApiGameData.op_text_bg_alpha);
					alphaSlider.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

						@Override
						public void onProgressChanged(SeekBar seekBar,int progress, boolean fromTouch) {
							alphaLabel.setText( (int)(seekBar.getProgress()/2.55f) + "%");
							alphaSampleImageView.setBackgroundColor( Color.argb(seekBar.getProgress(), 0, 0, 0) );
							// Every progress step writes the alpha and saves preferences, so
							// dragging saves repeatedly.
							ApiGameData.op_text_bg_alpha = seekBar.getProgress();
							ApiPreferences.saveSettingPrefer();
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {}});
				}
			});
		}
	}

	public static void draw(ApiGraphics gra) {
	}

	/**
	 * Views are released before their references are nulled; afterwards every Image_Button slot is
	 * null, so init must run again before the click and touch listeners can match a button.
	 */
	public static void destroy() {

		for (int i = 0; i < Image_Button.length; i++) {
			Image_Button[i].setOnClickListener(null);
			Image_Button[i].setOnTouchListener(null);
			AppKoiGame.cleanupView(Image_Button[i]);
			Image_Button[i] = null;
		}
		AppKoiGame.cleanupView(VibeOn);
		VibeOn = null;
		AppKoiGame.cleanupView(VibeOFF);
		VibeOFF = null;

		AppKoiGame.cleanupView(alphaSlider);
		alphaSlider = null;
		AppKoiGame.cleanupView(alphaLabel);
		alphaLabel = null;
		AppKoiGame.cleanupView(alphaSampleImageView);
		alphaSampleImageView = null;

		buttonReturn = null;
		buttonOff = null;
		buttonSlow = null;
		buttonNormal = null;
		buttonSkip = null;
		alphaSlider = null;
		alphaLabel = null;
		alphaSampleImageView = null;

		// Resumes script play and clears the menu and setting flags, then removes inflated frame 3
		// and resets init data.
		ApiScriptGameData.is_play_flag = true;
		ApiMenuData.menu_setting_flag = false;
		ApiMenuData.setting_flag = false;
		AppKoiGame.removeInflater(3);
		AppKoiGame.resetInitdata();

	}

	/**
	 * Mode 0 turns off both auto skip and ThrowTextFlg and leaves op_msg_speed as it was; modes 1
	 * and 2 enable ThrowTextFlg and store the speed; mode 3 enables auto skip and stores 3. Any
	 * other value changes nothing, yet preferences are still saved.
	 */
	public static void flagSetup(int messegeSpeed) {
		if (messegeSpeed == 0) {
			ApiScriptGameData.auto_skip_flag = ApiGameData.ThrowTextFlg = false;
		} else if (messegeSpeed == 1) {
			ApiScriptGameData.auto_skip_flag = false;
			ApiGameData.ThrowTextFlg = true;
			ApiGameData.op_msg_speed = messegeSpeed;
		} else if (messegeSpeed == 2) {
			ApiScriptGameData.auto_skip_flag = false;
			ApiGameData.ThrowTextFlg = true;
			ApiGameData.op_msg_speed = messegeSpeed;
		} else if (messegeSpeed == 3) {
			ApiScriptGameData.auto_skip_flag = true;
			ApiGameData.ThrowTextFlg = false;
			ApiGameData.op_msg_speed = messegeSpeed;
		}
		ApiPreferences.saveSettingPrefer();
	}

}
