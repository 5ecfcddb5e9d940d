/*
 * Each call draws one frame of the wipe and then advances game_brindPos by BRIND_SIZE. Once the
 * position reaches BRIND_SPEED, the effect is ended through ViewGame. In the wipe-in the band
 * height shrinks from BRIND_SPEED as the position grows; in the wipe-out it grows up to
 * BRIND_SPEED.
 */
package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Blind wipe: black bands every BRIND_SPEED px, opened (in) or closed (out) by BRIND_SIZE a frame.
 */
public class EffectBrind {

	public static void EffectBrindIn(ApiGraphics aGra) {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		// Band height is BRIND_SPEED minus the position, so the first frame starts at full bands.
		drawBands(aGra, ApiScriptGameData.BRIND_SPEED - ApiScriptGameData.game_brindPos);
		ApiScriptGameData.game_brindPos += ApiScriptGameData.BRIND_SIZE;
		// The end check uses the advanced position, so the last frame drawn still shows bands of
		// BRIND_SIZE or less.
		if (ApiScriptGameData.game_brindPos >= ApiScriptGameData.BRIND_SPEED) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BRIND_IN);
		}
	}

	public static void EffectBrindOut(ApiGraphics aGra) {
		// 閉じた後も黒のまま
		drawBands(aGra, Math.min(ApiScriptGameData.game_brindPos, ApiScriptGameData.BRIND_SPEED));
		ApiScriptGameData.game_brindPos += ApiScriptGameData.BRIND_SIZE;
		if (ApiScriptGameData.game_brindPos >= ApiScriptGameData.BRIND_SPEED) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BRIND_OUT);
		}
	}

	private static void drawBands(ApiGraphics aGra, int aHeight) {
		aGra.setColor(Color.BLACK);
		// A height of 0 or less draws nothing. Bands start every BRIND_SPEED base units down to
		// GAME_DRAW_END_Y.
		for (int y = 0; aHeight > 0 && y < ApiScriptGameData.GAME_DRAW_END_Y; y += ApiScriptGameData.BRIND_SPEED) {
			aGra.fillRop(0, (int)(y * aGra.dSizeY), ApiDispLayoutMgr.BASE_DRAW_AREA_X, aHeight, 255);
		}
	}
}
