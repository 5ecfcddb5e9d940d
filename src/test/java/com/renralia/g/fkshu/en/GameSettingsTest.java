/*
 * Opens the in-game settings panel with init(null), which shows it in FrameLayoutMain[3], and
 * makes choices by tapping its buttons and moving the slider. It then overwrites the static option
 * fields with other values, as a restart would leave them. It opens the panel again and checks
 * that the saved choices were read back.
 */
package com.renralia.g.fkshu.en;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.renralia.api.ApiGameData;
import com.renralia.view.ViewDlGameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-game settings panel: what is chosen in it is saved and read back when it opens again. */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {

	@Test
	public void chosenSettingsAreThereWhenThePanelOpensAgain() {
		Robolectric.buildActivity(AppKoiGame.class).create();
		ViewDlGameSettings.init(null);
		tap(R.id.GameSettingimageButton2);	// slow: the panel closes
		ViewDlGameSettings.init(null);
		tap(R.id.GameSettingimageButton5);	// vibration on
		((SeekBar) view(R.id.AlphaSlider)).setProgress(100);
		tap(R.id.GameSettingimageButton7);	// close

		// as after a restart
		ApiGameData.op_vibration = 0;
		ApiGameData.op_text_bg_alpha = 255;
		ApiGameData.op_msg_speed = 2;
		ViewDlGameSettings.init(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ApiGameData.op_vibration);
		assertEquals(100, ((SeekBar) view(R.id.AlphaSlider)).getProgress());
		assertEquals(1, ApiGameData.op_msg_speed);
	}

	private static View view(int id) {
		return AppKoiGame.FrameLayoutMain[3].findViewById(id);
	}

	/**
	 * The main looper runs before the tap, so work that init posts has run, and again after, so
	 * the click's posted work has run too.
	 */
	private static void tap(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
