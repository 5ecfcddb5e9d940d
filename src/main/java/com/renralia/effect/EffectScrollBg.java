package com.renralia.effect;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

/**
 * Background scroll of the page (text_scroll 9..12): the background moves BG_SCROLL_SPEED a frame
 * with its partner image joined behind it; ViewGame.effectAllEnd decides when the scroll has ended
 * (for 9, when the partner has come in).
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
		int width = (int)(ApiScriptGameData.cg_backImg1.getWidth() * aGra.dSizeX);
		int height = (int)(ApiScriptGameData.cg_backImg1.getHeight() * aGra.dSizeY);
		// 2枚目の背景は1枚目に続けて描く
		if (scroll == ApiScriptGameData.LR_SCROLL_EFF) {
			ApiScriptGameData.backImgX -= x;
			ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX + width;
		} else if (scroll == ApiScriptGameData.RL_SCROLL_EFF) {
			ApiScriptGameData.backImgX += x;
			ApiScriptGameData.backImgX2 = ApiScriptGameData.backImgX - width;
		} else if (scroll == ApiScriptGameData.TB_SCROLL_EFF) {
			ApiScriptGameData.backImgY -= y;
			ApiScriptGameData.backImgY2 = ApiScriptGameData.backImgY + height;
		} else {
			ApiScriptGameData.backImgY += y;
			ApiScriptGameData.backImgY2 = ApiScriptGameData.backImgY - height;
		}
		ViewGame.effectAllEnd(ApiScriptGameData.TYPE_BG_SCROLL);
	}
}
