/*
 * Supplies text sizes scaled to the main view and a typeface extracted from a zipped font asset.
 * Each size getter multiplies one fixed base size by ApiPackageMgr.getMainView().gra.dSizeX.
 * setFontType copies the first entry of cinecaption227.zip into the app's files directory and
 * loads it.
 */
package com.renralia.api;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApiFont {

	private static final int FONT_QVGA_WEIGHT = 6;
	private static final int FONT_HISTORY_WEIGHT = 2;
	private static final int FONT_BIG_WEIGHT = 7;
	private static final int FONT_qHD_WEIGHT = 2;
	
	/**
	 * Base sizes in groups of large, medium and small. The getters below use only the medium value
	 * of each group.
	 */
	public static final int FONT_LARGE = 29;
	public static final int FONT_MEDIUM = 27;
	public static final int FONT_SMALL = 21;
	
	public static final int FONT_LARGE_HISTORY = 27;
	public static final int FONT_MEDIUM_HISTORY = 25;
	public static final int FONT_SMALL_HISTORY = 19;
	
	public static final int FONT_LARGE_SNDCATE = 31;
	public static final int FONT_MEDIUM_SNDCATE = 29;
	public static final int FONT_SMALL_SNDCATE = 23;
	
	public static final int FONT_LARGE_TO_BIG = 36;
	public static final int FONT_MEDIUM_TO_BIG = 34;
	public static final int FONT_SMALL_TO_BIG = 28;

	
	private static final int KILO = 1024;
	
	//メインTEXTフォントサイズ
	public static int getNormalTextSize() {
		// The int cast truncates toward zero, so a base of 27 with a dSizeX of 1.5 gives 40.5,
		// returned as 40.
		int fontsize = (int)(FONT_MEDIUM * ApiPackageMgr.getMainView().gra.dSizeX);
		return fontsize;
	}
	
	//履歴数フォントサイズ
	public static int getHistoryTextSize()  {
		int fontsize = (int)(FONT_MEDIUM_HISTORY * ApiPackageMgr.getMainView().gra.dSizeX);
		return fontsize;
	}

	//メインTEXTフォントサイズ
	public static int getSndcateTextSize() {
		int fontsize = (int)(FONT_MEDIUM_SNDCATE * ApiPackageMgr.getMainView().gra.dSizeX);
		return fontsize;
	}

	//大サイズフォントサイズ
	public static int getBigTextSize() {
		int fontsize = (int)(FONT_MEDIUM_TO_BIG * ApiPackageMgr.getMainView().gra.dSizeX);
		return fontsize;
	}

	//シネキャプションフォント（zip の先頭エントリを展開して読み込む）
	public static Typeface setFontType(){
		// Extracts only the first zip entry, under the entry's own name in getFilesDir. Opening
		// with append set to false overwrites any earlier copy, and every call extracts again.
		String fontPath = null;
		Typeface typeface;
		InputStream in;
		ZipEntry zip;
		ZipInputStream zipIn;
		FileOutputStream fos;
		
		try {
			in = ApiPackageMgr.getAppKoiGame().getAssets().open("cinecaption227.zip", AssetManager.ACCESS_STREAMING);
			zipIn = new ZipInputStream(in);
			if (null != (zip = zipIn.getNextEntry())) {
				fontPath = ApiPackageMgr.getAppKoiGame().getFilesDir().toString() + "/" + zip.getName();
				fos = new FileOutputStream(fontPath, false);
				byte[] buf = new byte[KILO];
				int size;
				
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// entry.
				while (-1 < (size = zipIn.read(buf, 0, buf.length))) {
					fos.write(buf, 0, size);
				}
				
				fos.close();
				zipIn.closeEntry();
			}
			
			zipIn.close();
			typeface =  Typeface.createFromFile(fontPath);
		} catch (Exception e) {
			// Any exception, such as a missing asset or an I/O error, falls back to
			// Typeface.DEFAULT.
			typeface = Typeface.DEFAULT;
		}
		
		return typeface;
	}
}
