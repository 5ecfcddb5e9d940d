package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Fade from (in) or to (out) white. After a fade-out the screen stays white until the next tap.
 */
public class EffectFadeWhite {

	public static void EffectFadeWhiteIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		EffectFadeBlack.fill(Color.WHITE, 255 - ApiScriptGameData.fadeColor);
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + ApiScriptGameData.FADE_SPEED);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_WHITE_IN);
		}
	}

	public static void EffectFadeWhiteOut() {
		EffectFadeBlack.fill(Color.WHITE, ApiScriptGameData.fadeColor);
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + ApiScriptGameData.FADE_SPEED);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_WHITE_OUT);
		}
	}
}
