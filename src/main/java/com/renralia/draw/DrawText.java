/*
 * Draws one frame of the scenario text box: the speaker's name, then the scenario text up to
 * textStrCnt characters. While the text is still being revealed, textStrCnt advances by one per
 * call. The name and the body are each drawn twice: first with a black stroke of stroke_size as an
 * outline, then unstroked on top. The method ends with the normal font size and a zero stroke
 * restored.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.effect.EffectChangeTextSize;
import com.renralia.view.ViewGame;

public class DrawText
{

	private static float stroke_size = 5.0F;

	public static void drawText(ApiGraphics aGra)
	{
		// Layout uses a fixed design space scaled by dSizeX and dSizeY, with the box top at 442
		// units.
		int posy = (int)(442.0F * aGra.dSizeY);

		ApiScriptGameData.nameYPos = (int)(aGra.fontAscent() + (7.0F * aGra.dSizeY - aGra.fontHeight()) / 2.0F);
		ApiScriptGameData.nameXPos = (int)(67.0F * aGra.dSizeX);
		// dispWidth is the text's left x: 105 units plus twice the scaled indent. dSizeX 1 and
		// TEXT_INDENT_X 10 give 125.
		int dispWidth = (int)(105.0F * aGra.dSizeX) + (int)(ApiScriptGameData.TEXT_INDENT_X * aGra.dSizeX) * 2;

		ApiScriptGameData.nowDrawYPos = (int)(posy + 22.0F * aGra.dSizeY);

		//テキストウィンドウ幅
		int TEXTWND_WIDTH = ApiGameData.GAME_DRAW_AREA_X - (int)(dispWidth * 1.7);
		boolean isTextSwingFlag = false;
		if (ApiScriptGameData.game_currentScenarioText.text_str_vive == ApiScriptGameData.EXT_ON)
		{
			isTextSwingFlag = true;
		}

		int gameFont = ApiFont.getNormalTextSize();
		aGra.setFont(gameFont);
		// imax_len is the rounded number of characters per line, using the font size as the
		// character width; 1068/24 = 44.5 rounds to 45.
		float fmax_len = (float)TEXTWND_WIDTH / gameFont;
                int imax_len = Math.round(fmax_len);

		// Text longer than four lines' worth starts higher, at 464 minus the ascent; at 45 per
		// line that means more than 180 characters.
		if (ApiScriptGameData.current_scenario_text.length() > imax_len * 4)
		{
			ApiScriptGameData.nowDrawYPos = (int)((464 - aGra.fontAscent()) * aGra.dSizeY);
		}

		aGra.setStroke(stroke_size, Color.BLACK);
		aGra.setColor(ApiGraphics.getColorOfName(0));
		// The name is looked up through the header of line sptTextLine and centred in a 50-unit
		// slot starting at nameXPos.
		aGra.drawString(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]], ApiScriptGameData.nameXPos + ((int)(50.0F * aGra.dSizeX) - aGra.fontstringWidth(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]])) / 2, ApiScriptGameData.nowDrawYPos);
		aGra.setColor(ApiGraphics.getColorOfName(2));
		aGra.setStroke(0.0F, Color.WHITE);
		aGra.drawString(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]], ApiScriptGameData.nameXPos + ((int)(50.0F * aGra.dSizeX) - aGra.fontstringWidth(ApiScriptGameData.view_names[ApiScriptGameData.game_currentScenarioText.headers[ApiScriptGameData.sptTextLine]])) / 2, ApiScriptGameData.nowDrawYPos);
		aGra.setColor(ApiGraphics.getColorOfName(0));
		aGra.setStroke(0.0F, Color.BLACK);

		//テキスト
		if ((ViewGame.isGameStatus(ApiScriptGameData.GAME_STATUS_DISPTEXT_BIT)) && (!ViewGame.isAboutGameStatus(ApiScriptGameData.GAME_DISPMENU_BIT | ApiScriptGameData.GAME_DISPHISTORY_BIT)) && (ApiScriptGameData.textStrCnt < ApiScriptGameData.scenario_text_length) && (!ApiScriptGameData.auto_skip_flag) && (!ApiMenuData.setting_flag))
		{
			//メッセージスキップ
			if ((ApiGameData.ThrowTextFlg) && ((ApiGameData.op_msg_speed == 1) || (ApiGameData.op_msg_speed == 2) || (ApiGameData.op_msg_speed == 3)))
			{
				ApiScriptGameData.textStrCnt++;
			}
			else
			{
				ApiScriptGameData.textStrCnt++;
			}
		}
		// eff_Counter feeds the swing effect in drawText and increases on every call, even after
		// the text is complete.
		ApiScriptGameData.eff_Counter++;

		int gameBigFont = EffectChangeTextSize.changeTextSize();
		aGra.setFont(gameBigFont);

		aGra.setColor(ApiGraphics.getColorOfName(2));
		aGra.setStroke(stroke_size, Color.BLACK);
		aGra.setColor(ApiGraphics.getColorOfName(0));
		// Lines are spaced 10 scaled units apart, and text_str_vive equal to EXT_ON switches on
		// the swing effect.
		ApiScriptGameData.nowDrawYPosTemp = aGra.drawText(ApiScriptGameData.current_scenario_text, dispWidth, ApiScriptGameData.nowDrawYPos, TEXTWND_WIDTH, ApiScriptGameData.textStrCnt, (int)(10.0F * aGra.dSizeY), false, isTextSwingFlag, ApiScriptGameData.eff_Counter);
		aGra.setColor(ApiGraphics.getColorOfName(2));
		aGra.setStroke(0.0F, Color.WHITE);
		ApiScriptGameData.nowDrawYPosTemp = aGra.drawText(ApiScriptGameData.current_scenario_text, dispWidth, ApiScriptGameData.nowDrawYPos, TEXTWND_WIDTH, ApiScriptGameData.textStrCnt, (int)(10.0F * aGra.dSizeY), false, isTextSwingFlag, ApiScriptGameData.eff_Counter);
		aGra.setColor(ApiGraphics.getColorOfName(0));
		aGra.setStroke(0.0F, Color.BLACK);

		aGra.setShadowLayer("null");

		aGra.setFont(gameFont);
	}
}
