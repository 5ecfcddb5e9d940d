package com.renralia.effect;

import com.renralia.api.ApiScriptGameData;

/**
 * Shakes the characters of a page whose text_chara_vibe is EXT_ON, for a number of frames.
 */
public class EffectVibrateChara {
	private int rightX = ApiScriptGameData.CHARA_RIGHT_XPOS;
	private int leftX = ApiScriptGameData.CHARA_LEFT_XPOS;

	/** Returns the frames left. */
	public int characterVibrator(int time) {
		rightX = ApiScriptGameData.CHARA_RIGHT_XPOS;
		leftX = ApiScriptGameData.CHARA_LEFT_XPOS;
		if ((ApiScriptGameData.game_currentScenarioText.text_chara_vibe == ApiScriptGameData.EXT_ON) && (time > 0)) {
			int shake = (time % 4 < 2) ? 4 : -4;
			rightX += shake;
			leftX -= shake;
			time--;
		}
		return time;
	}

	/** x of the right character. */
	public int getRightX() {
		return rightX;
	}

	/** x of the left character (ViewGame stores it in charLXpos). */
	public int getLeftX() {
		return leftX;
	}
}
