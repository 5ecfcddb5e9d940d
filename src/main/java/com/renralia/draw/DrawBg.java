package com.renralia.draw;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawBg
{
	/**
	 * Draws the page background at its screen position, and the scroll partner when one is loaded.
	 */
	public static void drawBg(ApiGraphics aGra)
	{
		if (ApiScriptGameData.cg_backImg1 != null)
		{
			aGra.drawImage(ApiScriptGameData.cg_backImg1, ApiScriptGameData.backImgX, ApiScriptGameData.backImgY);
		}
		if (ApiScriptGameData.cg_backImg2 != null)
		{
			aGra.drawImage(ApiScriptGameData.cg_backImg2, ApiScriptGameData.backImgX2, ApiScriptGameData.backImgY2);
		}
	}
}
