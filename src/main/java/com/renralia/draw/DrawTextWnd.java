/*
 * Darkens the text-box area behind the scenario text with a translucent fill at alpha
 * op_text_bg_alpha, and skips it while a choice is on screen. It repeats DrawText's width and
 * characters-per-line arithmetic, so the box top follows the text length.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.view.ViewGame;

public class DrawTextWnd
{
	public static void drawTextWnd(ApiGraphics aGra)
	{
		if (!ViewGame.isGameStatus(ApiScriptGameData.GAME_SELECT_BIT))
		{
			aGra.setColor(Color.BLACK);

			int gameFont = ApiFont.getNormalTextSize();
			aGra.setFont(gameFont);

			int dispWidth = (int)(105.0F * aGra.dSizeX) + (int)(ApiScriptGameData.TEXT_INDENT_X * aGra.dSizeX) * 2;
			int TEXTWND_WIDTH = ApiGameData.GAME_DRAW_AREA_X - (int)(dispWidth * 1.7);

			float fmax_len = (float)TEXTWND_WIDTH / gameFont;
                        int imax_len = Math.round(fmax_len);

                        int text_window_y;
			// Text longer than two lines' worth raises the box top by 1.3 ascents instead of 0.3;
			// at 45 per line that means more than 90 characters.
			if (ApiScriptGameData.current_scenario_text.length() > imax_len * 2)
			{
				text_window_y = (int)((442.0 - aGra.fontAscent() * 1.3) * aGra.dSizeY);
			}
			else
			{
				text_window_y = (int)((442.0 - aGra.fontAscent() * 0.3) * aGra.dSizeY);
			}

			aGra.fillRop(0, text_window_y, ApiDispLayoutMgr.BASE_DRAW_AREA_X, 960, ApiGameData.op_text_bg_alpha);
		}
	}
}
