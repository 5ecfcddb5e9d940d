package com.renralia.effect;

import com.renralia.api.ApiFont;
import com.renralia.api.ApiScriptGameData;

public class EffectChangeTextSize {

	/** Font size of the page text: big for TEXT_BIG pages. */
	public static int changeTextSize() {
		if (ApiScriptGameData.game_currentScenarioText.text_size == ApiScriptGameData.TEXT_BIG) {
			return ApiFont.getBigTextSize();
		}
		return ApiFont.getNormalTextSize();
	}
}
