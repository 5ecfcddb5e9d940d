/*
 * Lays out and draws a scenario's choice menu. Up to three select windows are stacked and
 * horizontally centred on the draw area, each with its choice text inside, plus scroll arrows when
 * there are more than three choices. It also stores the computed positions and sizes in
 * ApiScriptGameData fields. It advances the allow_anime and bring_isDraw counters once per call
 * and winds noSelectCount down toward 0, setting noSelect when it reaches 0.
 */
package com.renralia.draw;

import android.graphics.Color;

import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.Language;
import com.renralia.define.define;

public class DrawSelectStr
{
	public static void drawSelectString(ApiGraphics aGra)
	{
		int select_size = (int)(ApiScriptGameData.bmp_select.getHeight() * aGra.dSizeY);
		// h is the baseline that centres one text line in a window, and h2 centres two lines with
		// a scaled 5-unit gap. With select_size 60, fontHeight 20, ascent 16 and dSizeY 1: h =
		// 40/2+16 = 36 and h2 = 15/2+16 = 23.
		int h = (select_size - aGra.fontHeight()) / 2 + aGra.fontAscent();
		int h2 = (select_size - (aGra.fontHeight() * 2 + (int)(5.0F * aGra.dSizeY))) / 2 + aGra.fontAscent();
		int space_select_y = (int)(22.0F * aGra.dSizeY);

		int img_size = (int)(ApiScriptGameData.bmp_select.getWidth() * aGra.dSizeX);
		int img_x = (ApiGameData.GAME_DRAW_AREA_X - img_size) / 2;
		// Subtracts the 45-unit top margin, one window height, and the block of three windows with
		// two gaps, then halves the result; the 45 units are added back below.
		int img_y = (ApiGameData.GAME_DRAW_AREA_Y - (int)(45.0F * aGra.dSizeY) - (int)(ApiScriptGameData.bmp_select.getHeight() * aGra.dSizeY) - (select_size * 3 + space_select_y * 2)) / 2;
		// Text width is the window width minus one font width per side, less one more in English.
		// text_x shifts right by the same amount, so the right margin stays one font width.
		int text_width = (int)(ApiScriptGameData.bmp_select.getWidth() * aGra.dSizeX) - aGra.fontWidth() * 2;
		if (define.LANGUAGE.equals(Language.ENGLISH))
		{
			text_width -= aGra.fontWidth();
		}
		// max_len is the rounded number of full-width character cells that fit in text_width;
		// 250/20 = 12.5 rounds to 13.
		float len = (float)text_width / aGra.fontWidth();

                int max_len = Math.round(len);

		int text_x = img_x + aGra.fontWidth();
		if (define.LANGUAGE.equals(Language.ENGLISH))
		{
			text_x += aGra.fontWidth();
		}
		// A positive noSelectCount slides the windows and text left by that many pixels.
		text_x -= ApiScriptGameData.noSelectCount;
		img_x -= ApiScriptGameData.noSelectCount;
		img_y += (int)(45.0F * aGra.dSizeY);

		int allow_x = (int)(ApiGameData.GAME_DRAW_AREA_X - ApiScriptGameData.bmp_allow_up.getWidth() * aGra.dSizeX) / 2;
		// Arrows appear only while no choice is confirmed (select_ok -1), there are more than
		// three choices and no slide is under way. (allow_anime >> 4) % 2 * 5 bobs them by 5
		// pixels, switching every 16 calls.
		if ((ApiScriptGameData.select_ok == -1) && (ApiScriptGameData.selectCount > 3) && (ApiScriptGameData.noSelectCount == 0))
		{
			ApiScriptGameData.allow_anime += 1;
			if (ApiScriptGameData.selectViewIdx > 0)
			{
				aGra.drawImage(ApiScriptGameData.bmp_allow_up, allow_x, img_y - ApiScriptGameData.bmp_allow_up.getHeight() - space_select_y - (ApiScriptGameData.allow_anime >> 4) % 2 * 5);
			}
			// The down arrow hides once the last three choices are in view; with selectCount 5
			// that is selectViewIdx 2.
			if (ApiScriptGameData.selectViewIdx != ApiScriptGameData.selectCount - 3)
			{
				aGra.drawImage(ApiScriptGameData.bmp_allow_down, allow_x, (select_size + space_select_y) * 3 + img_y + (ApiScriptGameData.allow_anime >> 4) % 2 * 5);
			}
		}
		ApiScriptGameData.select_xpos = img_x;
		ApiScriptGameData.select_ypos = img_y;
		ApiScriptGameData.select_bmp_x = img_size;
		ApiScriptGameData.select_bmp_y = select_size;
		ApiScriptGameData.select_yspace = space_select_y;
		ApiScriptGameData.updown_allow_xpos = allow_x;
		ApiScriptGameData.updown_allow_bmp_x = (int)(ApiScriptGameData.bmp_allow_up.getWidth() * aGra.dSizeX);
		ApiScriptGameData.updown_allow_bmp_y = (int)(ApiScriptGameData.bmp_allow_up.getHeight() * aGra.dSizeY);
		ApiScriptGameData.up_allow_ypos = img_y - ApiScriptGameData.bmp_allow_up.getHeight() - space_select_y;
		ApiScriptGameData.down_allow_ypos = (select_size + space_select_y) * 3 + img_y;

		ApiScriptGameData.bring_isDraw = (ApiScriptGameData.bring_isDraw + 1);
		int loop_end = 3;
		for (int i = 0; i < ApiScriptGameData.selectCount; i++)
		{
			// Choices start at selectViewIdx and wrap modulo selectCount; selectViewIdx 4 of 5
			// shows choices 4, 0, 1.
			int s = (ApiScriptGameData.selectViewIdx + i) % ApiScriptGameData.selectCount;

			int text_y = img_y + h;

			// Length in half-width cells: full-width characters count two and half-width ones (per
			// getHankakuCount) count one. Ten characters with 4 half-width give 6*2+4 = 16.
			int max_len_han = (ApiScriptGameData.game_currentGameText.getSelect()[s].length() - aGra.getHankakuCount(ApiScriptGameData.game_currentGameText.getSelect()[s])) * 2 + aGra.getHankakuCount(ApiScriptGameData.game_currentGameText.getSelect()[s]);
			// Text needing more than max_len*2+1 cells uses the two-line baseline h2.
			if (max_len * 2 + 1 < max_len_han)
			{
				text_y = img_y + h2;
			}

			// In blink mode, only the selected choice is drawn, visible on alternate 16-call
			// phases of bring_isDraw. Other choices are skipped but still advance img_y, and the
			// method returns right after the selected one.
			if (ApiScriptGameData.onSelectBlinkEffect)
			{
				if (s == ApiScriptGameData.selectedIndex)
				{
					aGra.setColor(ApiGraphics.getColorOfName(1));
					if ((ApiScriptGameData.bring_isDraw >> 4) % 2 == 0)
					{
						drawSelectWindow(aGra, img_x, img_y);
						aGra.drawText(ApiScriptGameData.game_currentGameText.getSelect()[s], text_x, text_y, text_width, ApiScriptGameData.game_currentGameText.getSelect()[s].length(), 5, false, false, 0);
					}
					return;
				}
			}
			else
			{
				aGra.setColor(Color.BLACK);
				drawSelectWindow(aGra, img_x, img_y);
				aGra.drawText(ApiScriptGameData.game_currentGameText.getSelect()[s], text_x, text_y, text_width, ApiScriptGameData.game_currentGameText.getSelect()[s].length(), 5, false, false, 0);
			}
			img_y += select_size + space_select_y;
			loop_end--;
			// Caps the drawn windows at three.
			if (loop_end <= 0)
			{
				break;
			}
			// After each window other than a third, the slide offset drops by 10, clamped at 0,
			// which also sets noSelect.
			if (ApiScriptGameData.noSelectCount > 0)
			{
				ApiScriptGameData.noSelectCount -= 10;
				if (ApiScriptGameData.noSelectCount <= 0)
				{
					ApiScriptGameData.noSelectCount = 0;
					ApiScriptGameData.noSelect = true;
				}
			}
		}
	}

	private static void drawSelectWindow(ApiGraphics aGra, int aX, int aY)
	{
		aGra.drawRop(ApiScriptGameData.bmp_select, aX, aY, 0, 0, ApiScriptGameData.bmp_select.getWidth(), ApiScriptGameData.bmp_select.getHeight(), (byte)-56);
	}
}
