/*
 * Draws five lines of script position and current page fields over a semi-transparent black band
 * at the top of the game area.
 */
package com.renralia.debug;

import android.graphics.Color;

import com.renralia.api.ApiDispLayoutMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;
import com.renralia.script.ScriptScenarioText;

/**
 * Script state overlay of debuggable builds (GAME_DEBUGWND_BIT).
 */
public class DebugPrintScript {

	public static void debugPrint(ApiGraphics aGra) {
		ScriptScenarioText page = ApiScriptGameData.game_currentScenarioText;
		String[] lines = {
			"app " + ApiGameData.app_name,
			"sheet " + ApiScriptGameData.sptGameTextNo + " page " + ApiScriptGameData.sptScnarioTextNo + " line " + ApiScriptGameData.sptTextLine,
			"text_no " + page.text_no + " mode " + page.text_mode,
			"bg " + page.text_backImg + " bgm " + page.text_voice,
			"brind " + page.text_brind + " flash " + page.text_flush + " scroll " + page.text_scroll,
		};
		// Line pitch is 30 base units scaled to pixels, and the baseline of line i is at height *
		// (i + 1).
		int height = (int)(30 * aGra.dSizeY);
		aGra.setColor(Color.BLACK);
		// The band is 30 * 6 = 180 base units high, one line more than the text, with alpha 160 of
		// 255.
		aGra.fillRop(0, 0, ApiDispLayoutMgr.BASE_DRAW_AREA_X, 30 * (lines.length + 1), 160);
		aGra.setColor(Color.WHITE);
		for (int i = 0; i < lines.length; i++) {
			aGra.drawString(lines[i], (int)(10 * aGra.dSizeX), height * (i + 1));
		}
	}
}
