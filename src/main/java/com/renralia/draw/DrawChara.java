/*
 * Draws the left and right character slots. Each slot draws two bitmaps at the same x, the second
 * over the first, at the start y of the game drawing area.
 */
package com.renralia.draw;

import android.graphics.Bitmap;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiScriptGameData;

public class DrawChara
{
	/**
	 * Draws the left and right characters at charLXpos / charRXpos (base-layout x, moved by
	 * EffectVibrateChara).
	 */
	public static void drawCharacter(ApiGraphics aGra)
	{
		// Base x is scaled to pixels here, while drawImage(bmp, x, y) scales the bitmap itself by
		// MainView's matrix.
		int x = (int)(ApiScriptGameData.charLXpos * aGra.dSizeX);
		drawImage(aGra, ApiScriptGameData.cg_charImgL, x);
		drawImage(aGra, ApiScriptGameData.cg_charImgLB, x);
		x = (int)(ApiScriptGameData.charRXpos * aGra.dSizeX);
		drawImage(aGra, ApiScriptGameData.cg_charImgR, x);
		drawImage(aGra, ApiScriptGameData.cg_charImgRB, x);
	}

	private static void drawImage(ApiGraphics aGra, Bitmap aBmp, int aX)
	{
		// An empty slot is skipped.
		if (aBmp != null)
		{
			aGra.drawImage(aBmp, aX, (int)(ApiScriptGameData.GAME_DRAW_START_Y * aGra.dSizeY));
		}
	}
}
