package com.renralia.effect;

import android.graphics.Color;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Fade from (in) or to (out) black; fadeColor is the brightness, moved by FADE_SPEED a frame.
 */
public class EffectFadeBlack {

	public static void EffectFadeBlackIn() {
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		fill(Color.BLACK, 255 - ApiScriptGameData.fadeColor);
		ApiScriptGameData.fadeColor = Math.min(255, ApiScriptGameData.fadeColor + ApiScriptGameData.FADE_SPEED);
		if (ApiScriptGameData.fadeColor == 255) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BLACK_IN);
		}
	}

	public static void EffectFadeBlackOut() {
		fill(Color.BLACK, 255 - ApiScriptGameData.fadeColor);
		ApiScriptGameData.fadeColor = Math.max(0, ApiScriptGameData.fadeColor - ApiScriptGameData.FADE_SPEED);
		if (ApiScriptGameData.fadeColor == 0) {
			ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BLACK_OUT);
		}
	}

	/** Fills the whole game screen through MainView's graphics, as ViewGame draws. */
	static void fill(int aColor, int aAlpha) {
		ApiGraphics gra = ApiPackageMgr.getMainView().gra;
		gra.setColor(aColor);
		gra.fillRop(0, (int)(gra.dSizeY * ApiScriptGameData.BLACK_SPACE), ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, aAlpha);
	}
}
