/*
 * Each call paints one flash frame, lowers flashCount and ends the flash once the count reaches
 * zero or below.
 */
package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * White flash fading out over FLASH_TIME_MAX / FLASH_TIME_SPEED frames.
 */
public class EffectFlash {

	public static void drawFlash(ApiGraphics aGra) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		// Alpha is 255 times count over FLASH_TIME_MAX, floored at 0, so half the maximum gives
		// about 127.
		EffectFadeBlack.fill(Color.WHITE, 255 * Math.max(0, ApiScriptGameData.flashCount) / ApiScriptGameData.FLASH_TIME_MAX);
		ApiScriptGameData.flashCount -= ApiScriptGameData.FLASH_TIME_SPEED;
		if (ApiScriptGameData.flashCount <= 0) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_FLASH);
		}
	}
}
