/*
 * Draws the return, close and menu buttons, decoding each drawable once into a static slot and
 * placing it at base-layout coordinates multiplied by the ApiGraphics factors dSizeX and dSizeY.
 * getOnButton and getExternalButton build pressed and tinted variants by compositing a recoloured
 * copy over the source bitmap. The other static helpers decode server replies into JSON with the
 * charset chosen by ApiGameData.ConnectCodeFlg, build the mail-check URI for ViewWebSite, and
 * compare the stored next play time with now.
 */
package com.renralia.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.renralia.view.ViewWebSite;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ボタンの生成をする
 * 
 */
public class ApiCreateWiget extends Activity {
	// ==================================================================================================================
	// =定数
	// ==================================================================================================================
	/** 元ボタン描画先:横座標 */
	private static final int BACK_X = 0;
	/** 元ボタン描画先:縦座標 */
	private static final int BACK_Y = 0;
	/** クローズボタン描画先:横座標 */
	private final static int CLOSE_X = ApiDispLayoutMgr.BASE_DRAW_AREA_X - 38;
	/** クローズボタン描画先:縦座標 */
	private final static int CLOSE_Y = 15;

	/**
	 * Drawable name for the menu button. drawMenuButton caches it in img_menu.
	 */
	private final static String ATTENTION = "attention";
	/** 元ボタン */
	private final static String BUTTON_RETURN = "button_return";
	/** クローズボタン */
	private final static String BUTTON_CLOSE = "button_close";
	/** 外部ボタンの色 */
	private final static int EX_RED = 45;
	/**
	 * With EX_RED and EX_BLUE, the overlay colour that getExternalButton paints over opaque
	 * pixels.
	 */
	private final static int EX_GREEN = 60;
	private final static int EX_BLUE = 255;
	/** 押された時のコピー画像のアルファ値 */
	private final static int COPY_BMP_ON_ALPHA = 216;
	/** 押された時のRGB */
	private final static int COPY_BMP_ON_RED = 0X8;
	/**
	 * Grey used by getOnButton's overlay; COPY_BMP_ON_ALPHA above is the threshold that picks
	 * which pixels get it, not the overlay's own alpha.
	 */
	private final static int COPY_BMP_ON_GREEN = 0X8;
	private final static int COPY_BMP_ON_BLUE = 0X8;

	// ==================================================================================================================
	// =変数
	// ==================================================================================================================
	/** 元ボタン描画先:横座標 */
	private static int back_x = BACK_X;
	/** 元ボタン描画先:縦座標 */
	private static int back_y = BACK_Y;
	/** クローズボタン描画先:横座標 */
	private static int close_x = CLOSE_X;
	/** クローズボタン描画先:縦座標 */
	private static int close_y = CLOSE_Y;
	/** ボタン描画 元ボタン 0:OFF 1:ON */
	private static Bitmap[] img_back = new Bitmap[2];
	/** ボタン描画 クローズボタン 0:OFF 1:ON */
	private static Bitmap[] img_close = new Bitmap[2];
	/** ボタン描画 メニューボタン */
	private static Bitmap img_menu;

	// ==================================================================================================================
	// =基本ボタン描画
	// ==================================================================================================================

	/**
	 * 元ボタン描画 初回描画のみ生成処理あり
	 * 
	 * @param aGra
	 *            描画クラス
	 */
	public static void drawBackBottan(ApiGraphics aGra) {
		// 座標設定
		back_x = (int) (BACK_X * aGra.dSizeX);
		// BACK_X and BACK_Y are 0, so the return button always lands at the origin whatever the
		// scale.
		back_y = (int) (BACK_Y * aGra.dSizeY);
		// 画像データ生成
		if (img_back[0] == null) {
			// Each slot is decoded only while null and reused on later frames; both slots hold the
			// same return drawable and only slot 0 is drawn here.
			img_back[0] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_RETURN));
		}
		if (img_back[1] == null) {
			img_back[1] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_RETURN));
		}
		// 元ボタン
		aGra.drawImage(img_back[0], back_x, back_y);
	}

	/**
	 * クローズボタン描画 初回描画のみ生成処理あり
	 * 
	 * @param aGra
	 *            描画クラス
	 */
	public static void drawCloseBottan(ApiGraphics aGra, int bgSpaceX, int bgSpaceY) {

		// 画像データ生成
		if (img_close[0] == null) {
			// Decoded once and kept in a static slot.
			img_close[0] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CLOSE));
		}
		if (img_close[1] == null) {
			img_close[1] = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_CLOSE));
		}
		// 座標設定
		close_x = (int) ((CLOSE_X - bgSpaceX - img_close[0].getWidth()) * aGra.dSizeX);
		// close_x starts from CLOSE_X, fixed from ApiDispLayoutMgr.BASE_DRAW_AREA_X when this
		// class was first initialised, so it is -38 if surfaceCreated had not yet run, and later
		// rotations do not change it. In portrait 540 - 38 gives 502; with bgSpaceX 10, an image
		// 40 wide and dSizeX 2.0 the x is (502 - 10 - 40) * 2 = 904.
		close_y = (int) ((CLOSE_Y + bgSpaceY) * aGra.dSizeY);

		// Unlike the other buttons, this draw passes a scale argument: with dSizeX 2.0 it is 2.44.
		aGra.drawImage(img_close[0], close_x, close_y, aGra.dSizeX * 1.22f);

		// 履歴ボタン用
		ApiScriptGameData.icon_history_start_x = (int) (ApiScriptGameData.ICON_HISTORY_START_X * aGra.dSizeX);
		ApiScriptGameData.icon_history_end_x = (int) (ApiScriptGameData.ICON_HISTORY_END_X * aGra.dSizeX);
		// メニュー型変更ボタンに使う値を設定
		ApiScriptGameData.icon_modechg_x = (int) (ApiScriptGameData.ICON_MODECHG_X * aGra.dSizeX);
		ApiScriptGameData.icon_modechg_y = (int) (ApiScriptGameData.ICON_MODECHG_Y * aGra.dSizeY);
		// The mode-change hit size comes from the unscaled close bitmap times dSizeX/dSizeY, not
		// from the 1.22 draw scale.
		ApiScriptGameData.icon_bmp_modechg_x = (int) (((img_close[0].getWidth()))* aGra.dSizeX);
		ApiScriptGameData.icon_bmp_modechg_y = (int) (((img_close[0].getHeight()))* aGra.dSizeY);
		
	}

	/**
	 * メニューボタン描画 初回描画のみ生成処理あり
	 * 
	 * @param aGra
	 *            描画クラス
	 */
	public static void drawMenuButton(ApiGraphics aGra) {

		// 画像データ生成
		if (img_menu == null) {
			img_menu = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION));
		}
		// 座標設定
		close_x = (int) ((CLOSE_X - ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(ATTENTION)).getWidth()) * aGra.dSizeX);
		// The menu button reuses close_x and close_y, overwriting the close-button position; its x
		// subtracts the width of a freshly decoded attention bitmap and applies no background
		// offsets.
		close_y = (int) ((CLOSE_Y) * aGra.dSizeY);
		aGra.drawImage(img_menu, close_x, close_y);

	}

	// ==================================================================================================================
	// =汎用ボタン
	// ==================================================================================================================

	// 押下時のボタン画像を生成する
	public static Bitmap getOnButton(Bitmap img) {
		// A null image yields null; otherwise img is only read and a new bitmap is returned.
		if (img != null) {
			Bitmap copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);
			int ix = img.getWidth();
			int iy = img.getHeight();
			int pixels[] = new int[ix * iy];
			copy_bmp_on.getPixels(pixels, 0, ix, 0, 0, ix, iy);
			for (int y = 0; y < iy; y++) {
				for (int x = 0; x < ix; x++) {
					int p = pixels[(y * ix) + x];
					int p_argb = Color.alpha(p);
					// Pixels with alpha of at least 216 are replaced. The new alpha is 0x33 minus
					// the old one, and Color.argb keeps only its low 8 bits after the shift, so
					// alpha 255 gives 52 and alpha 216 gives 91.
					if (p_argb >= COPY_BMP_ON_ALPHA) {
						pixels[(y * ix) + x] = Color.argb(0x33 - Color.alpha(p), COPY_BMP_ON_RED, COPY_BMP_ON_GREEN, COPY_BMP_ON_BLUE);
					}
				}
			}
			copy_bmp_on.setPixels(pixels, 0, ix, 0, 0, ix, iy);

			// ボタン押下中
			Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(create_bmp_on);
			// The source is drawn first and the copy on top, so replaced pixels show translucent
			// grey over the original while unreplaced pixels are drawn twice over themselves.
			cv.drawBitmap(img, 0, 0, null);
			cv.drawBitmap(copy_bmp_on, 0, 0, null);

			copy_bmp_on.recycle();
			System.gc();
			return create_bmp_on;
		}
		return null;
	}
	
	// ==================================================================================================================
	// =外部ボタン
	// ==================================================================================================================

	// 外部ボタン用の色を重ねた画像を生成する
	public static Bitmap getExternalButton(Bitmap img) {
		// There is no null check here, so a null img throws NullPointerException; otherwise the
		// steps match getOnButton with the EX_ colour instead of grey.
		Bitmap copy_bmp_on = img.copy(Bitmap.Config.ARGB_8888, true);
		int ix = img.getWidth();
		int iy = img.getHeight();
		int pixels[] = new int[ix * iy];
		copy_bmp_on.getPixels(pixels, 0, ix, 0, 0, ix, iy);
		for (int y = 0; y < iy; y++) {
			for (int x = 0; x < ix; x++) {
				int p = pixels[(y * ix) + x];
				int p_argb = Color.alpha(p);
				if (p_argb >= COPY_BMP_ON_ALPHA) {
					pixels[(y * ix) + x] = Color.argb(0x33 - Color.alpha(p), EX_RED, EX_GREEN, EX_BLUE);
				}
			}
		}
		copy_bmp_on.setPixels(pixels, 0, ix, 0, 0, ix, iy);

		Bitmap create_bmp_on = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(create_bmp_on);
		cv.drawBitmap(img, 0, 0, null);
		cv.drawBitmap(copy_bmp_on, 0, 0, null);

		copy_bmp_on.recycle();
		System.gc();
		return create_bmp_on;
	}
	/** ストアアカウントメール受信制限チェックフラグ */
	public static void returnMailChechFlagUri(int aFlag) {
		// The URI is url_mail_address plus ada= plus the JSON text holding from_id and dlap_uid;
		// if put fails, the trace is printed and setUri is not called.
		JSONObject Jsondata = new JSONObject();

		try {
			// データ取得
			Jsondata.put("from_id", aFlag);		//flag
			Jsondata.put("dlap_uid", ApiGameData.account);	//dlap_uid
			//uri
			ViewWebSite.setUri(ApiDlConnectData.url_mail_address + "ada" + "=" + Jsondata);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * ConnectCodeFlg true decodes as Shift_JIS, false as the platform default charset. It never
	 * returns null: parsing either yields an object or throws, and every failure is logged and
	 * rethrown.
	 */
	public static JSONObject returnEncodingCode(byte[] b) throws Exception {
		JSONObject play_data = null;

		try {
			if (ApiGameData.ConnectCodeFlg) {
				play_data = new JSONObject(new String(b, "SJIS"));
			} else {
				play_data = new JSONObject(new String(b));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return play_data;
	}

	public static JSONArray returnEncodingCodeArrray(byte[] b) throws Exception {
		JSONArray play_data = null;

		try {
			if (ApiGameData.ConnectCodeFlg) {
				play_data = new JSONArray(new String(b, "SJIS"));
			} else {
				play_data = new JSONArray(new String(b));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		return play_data;
	}

	/**
	 * @return 現在プレイ可能か false:プレイ不可 true:プレイ可能
	 */
	public static boolean gameplaytime() {
		Calendar today = null;
		Calendar nextplay = null;
		try {
			today = Calendar.getInstance(Locale.JAPAN);
			// Both calendars start at the current time, so nextplay keeps the present seconds and
			// milliseconds.
			nextplay = Calendar.getInstance(Locale.JAPAN);
			nextplay.set(Calendar.YEAR, Integer.parseInt(ApiGameData.next_play_time_YYYY));
			// Stored month is 1-based and Calendar.MONTH 0-based, so a stored 1 becomes 0.
			nextplay.set(Calendar.MONTH, Integer.parseInt(ApiGameData.next_play_time_MM) - 1);
			nextplay.set(Calendar.DATE, Integer.parseInt(ApiGameData.next_play_time_DD));
			// hhmm is split at its first colon, so 9:05 gives hour 9 and minute 5; without a colon
			// indexOf returns -1 and substring throws.
			nextplay.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(0, ApiGameData.next_play_time_hhmm.indexOf(":"))));
			nextplay.set(Calendar.MINUTE, Integer.parseInt(ApiGameData.next_play_time_hhmm.substring(ApiGameData.next_play_time_hhmm.indexOf(":") + 1,
					ApiGameData.next_play_time_hhmm.length())));
			// True only when the next play moment is strictly earlier than now.
			if (nextplay.before(today)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure, such as a null or non-numeric field, reports play as not allowed.
			return false;
		}
	}

}
