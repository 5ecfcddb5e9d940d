/*
 * Draws a centred loading panel scaled by the `ApiGraphics` size factors: a background, an empty
 * gauge, a partly filled gauge, an optional upper message and a lower message. `drawProg` draws
 * this static panel. `drawProgDownload` also appends the percentage and three cycling dot frames,
 * but draws only when `gra.lock()` returns false, and unlocks afterwards. The bitmaps load lazily
 * through `setImagesProgess` and stay cached in static fields. `setLoadMessage` replaces both
 * messages.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.g.fkshu.en.R;

public class ViewProgressBar 
{
	
	public static ApiGraphics gra = null;
	/**
	 * This is the logical screen size used for centring; it is multiplied by `dSizeX` and `dSizeY`
	 * in `drawProg`.
	 */
	private static final int DSPT_X = 800;
	private static final int DSPT_Y = 480;
	
	private static String loadMessageU = null;
	/**
	 * This is the default lower text; `setLoadMessage` can replace it, and null skips drawing it
	 * in `drawProg`.
	 */
	private static String loadMessageL = "ダウンロード中";


	public static final int ALLOW_SP = 3;
	public static int allow_anime = 0; 
	/**
	 * This indexes `ten` and cycles 0, 1, 2, 0, and so on.
	 */
	public static int download_anime = 0; 

	public static Bitmap bmp_menuBg = null;
	public static Bitmap bmp_progbar = null;
	public static Bitmap bmp_progmeter = null;
	
	public static void drawProg(ApiGraphics aGra, int aSize, boolean aFlg) 
	{
		setImagesProgess();
		// This centres the panel. For example, with `dSizeX` 1.0 and a 600 px background, x = (800
		// - 600) / 2 = 100.
		int x = (int)(DSPT_X * aGra.dSizeX - bmp_menuBg.getWidth() * aGra.dSizeX) / 2;
		int y = (int)(DSPT_Y * aGra.dSizeY - bmp_menuBg.getHeight() * aGra.dSizeY) / 2;
		// This is the vertical offset that centres the gauge inside the panel.
		int h = (int)(bmp_menuBg.getHeight() * aGra.dSizeY 
				- bmp_progbar.getHeight() * aGra.dSizeY) / 2;
		// `aSize` is a percentage of the meter width. For example, a 400 px meter at 25 gives 400
		// * 25 / 100 = 100 px; the multiplication comes before the integer division, so precision
		// is kept.
		int is = (bmp_progmeter.getWidth() * aSize) / 100;
		int bx = (int)(bmp_menuBg.getWidth() * aGra.dSizeX 
				- bmp_progbar.getWidth() * aGra.dSizeX) / 2;
		
		
		aGra.drawImage(bmp_menuBg, x, y);
		aGra.drawImage(bmp_progbar, x + bx, y + h);
		// Only the left `is` pixels of the full meter are drawn, over the empty gauge.
		aGra.drawImage(bmp_progmeter, x + bx, y + h, 0, 0, is, bmp_progmeter.getHeight());
		// 文字列(上)描画
		if (loadMessageU != null) {
			// The text is centred against the unscaled width of 800.
			int l = (int)(DSPT_X-aGra.fontstringWidth(loadMessageU)) / 2;
			// The upper text sits one font height above the gauge's top edge.
			aGra.drawString(loadMessageU, l, aGra.fontAscent() + y + h - aGra.fontHeight());
		}
				
		// 文字列(下)描画
		if(loadMessageL != null) {
			int l = (int)(DSPT_X-aGra.fontstringWidth(loadMessageL)) / 2;
			aGra.drawString(
					loadMessageL, 
					l, 
					(int)(aGra.fontAscent() + y + h + (bmp_progbar.getHeight()) * aGra.dSizeY));
		}
	
	}
	
	/**
	 * These are the dot strings for the three animation frames, indexed by `download_anime`.
	 */
	private static String[] ten = {"・", "・・", "・・・"};
	
	public static void drawProgDownload(ApiGraphics aGra, int aSize)
	{
		// The lock is taken on the static `gra`, not on `aGra`, so `gra` must be set before this
		// is called.
		if(!gra.lock()){
			setImagesProgess();
			int x = (int)(DSPT_X - bmp_menuBg.getWidth() * aGra.dSizeX) / 2;
			int y = (int)(DSPT_Y - bmp_menuBg.getHeight() * aGra.dSizeY) / 2;
			int h = (int)(bmp_menuBg.getHeight() * aGra.dSizeY 
					- bmp_progbar.getHeight() * aGra.dSizeY) / 2 - aGra.fontHeight();
			int is = (bmp_progmeter.getWidth() * aSize) / 100;
			int bx = (int)(bmp_menuBg.getWidth() * aGra.dSizeX 
					- bmp_progbar.getWidth() * aGra.dSizeX) / 2;
			int l = 0;
			
			aGra.drawImage(bmp_menuBg, x, y);
			aGra.drawImage(bmp_progbar, x + bx, y + h);
			aGra.drawImage(bmp_progmeter, x + bx, y + h, 0, 0, is, bmp_progmeter.getHeight());
			String loadstr = null;
			
			// 文字列(上)描画
			if(loadMessageU != null) {
				int a = aGra.fontstringWidth(loadMessageU);
				l = (int)(DSPT_X-a) / 2; 
				aGra.drawString(loadMessageU, l, aGra.fontAscent() + y + h - aGra.fontHeight());
			}
			
			// 文字列(下)描画
			if(loadMessageL != null) {
				// The trailing full-width spaces reserve room for the dots, and the percentage is
				// shown in parentheses.
				loadstr = loadMessageL + " ( " + aSize + "% )　　　";
				l = (int)(DSPT_X-aGra.fontstringWidth(loadstr)) / 2; 
				aGra.drawString(loadstr, l, (int)(aGra.fontAscent() + y + h + (bmp_progbar.getHeight()) * aGra.dSizeY));		    	
			}
			// The dots start where the three padding spaces begin: l + width(loadstr) - width of
			// three spaces.
			aGra.drawString(ten[download_anime], l+aGra.fontstringWidth(loadstr)-aGra.fontstringWidth("　　　"),
					(int)(aGra.fontAscent() + y + h + (bmp_progbar.getHeight()) * aGra.dSizeY));
			/** ・・・表示処理 **/
			download_anime++;
			// The frame advances once per drawn call, wrapping after 2 back to 0.
			download_anime %= 3;	
			gra.unlock();
		}
	}
	
	
	public static void setLoadMessage(String aMessageU, String aMessageL) 
	{
		loadMessageU = aMessageU;
		loadMessageL = aMessageL;
	}
	
	/**
	 * The background and bar load only when both are null, and the meter loads on its own. Every
	 * draw calls this, but it does nothing once all three bitmaps are cached.
	 */
	public static void setImagesProgess() 
	{
		if (bmp_menuBg == null && bmp_progbar == null) {
			bmp_menuBg = ApiBitmapByte.getBitmap(R.drawable.bg_menu);
			bmp_progbar = ApiBitmapByte.getBitmap(R.drawable.gage_no);
		}
		if (bmp_progmeter == null) {
			bmp_progmeter = ApiBitmapByte.getBitmap(R.drawable.gage_full);
		}
	}
	
}
