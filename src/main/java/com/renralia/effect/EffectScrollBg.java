package com.renralia.effect;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Background scroll of the page (text_scroll 9..12): both backgrounds move BG_SCROLL_SPEED a frame;
 * ViewGame.effectAllEnd decides when the scroll has ended.
 */
public class EffectScrollBg {

	public static void scrollBackground(ApiGraphics aGra) {
		int scroll = ApiScriptGameData.game_currentScenarioText.text_scroll;
		if (scroll == 0) {
			return;
		}
		ViewGame.setGameStatus(ApiScriptGameData.GAME_EFFIN_BIT);
		int x = (int)(ApiScriptGameData.BG_SCROLL_SPEED * aGra.dSizeX);
		int y = (int)(ApiScriptGameData.BG_SCROLL_SPEED * aGra.dSizeY);
		if (scroll == ApiScriptGameData.LR_SCROLL_EFF) {
			ApiScriptGameData.backImgX -= x;
			ApiScriptGameData.backImgX2 -= x;
		} else if (scroll == ApiScriptGameData.RL_SCROLL_EFF) {
			ApiScriptGameData.backImgX += x;
			ApiScriptGameData.backImgX2 += x;
		} else if (scroll == ApiScriptGameData.TB_SCROLL_EFF) {
			ApiScriptGameData.backImgY -= y;
			ApiScriptGameData.backImgY2 -= y;
		} else {
			ApiScriptGameData.backImgY += y;
			ApiScriptGameData.backImgY2 += y;
		}
		ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
	}
}
