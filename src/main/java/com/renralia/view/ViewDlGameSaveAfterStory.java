/*
 * Draws a save prompt over the menu background: a fixed description string plus OK and Cancel
 * button images, each placed from 800x480 base coordinates multiplied by the ApiGraphics scale
 * factors dSizeX and dSizeY. init prepares touch and spacing values once, guarded by the
 * ApiMenuData.initFlg flag that other views also use, and draw is then called to render the
 * prompt. Button bitmaps are loaded lazily on first draw and kept in static arrays, so all state
 * here is class-wide and shared by every caller.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;

public class ViewDlGameSaveAfterStory {

	/**
	 * Holds one of the SAVE_*_MODE values below; init resets it to SAVE_TOP_MODE and every draw
	 * sets it to SAVE_AUTO_MODE.
	 */
	public static int saveMode = 0;

	public static final int SAVE_TOP_MODE = 0;
	public static final int SAVE_DIALOG_MODE = 1;
	public static final int SAVE_SUCCESS_MODE = 2;
	public static final int SAVE_CANSEL_MODE = 3;
	public static final int SAVE_AUTO_MODE = 4;
	public static final int SAVE_FINISH_MODE = 5;

	/**
	 * Base layout size in pixels; positions in this class are authored for this size and scaled by
	 * the graphics size factors.
	 */
	public static final int BASE_SIZE_X = 800;
	public static final int BASE_SIZE_Y = 480;
	public static final int DISP_RATIO_X = 5;
	public static final int DISP_RATIO_Y = 3;
	public static final int TOUCH_SPACE_X = 10;
	public static final int TOUCH_SPACE_Y = 10;
	public static final int TOUCH_SPACE_Y2 = 0;
	public static final int SPACE_BUTTON_SIZEY = 2;
	public static final int SELECT_SIZEX = 80;
	public static final int SPACE_SELECT_SIZEY = 30;
	public static final int DISP_X = 800;
	public static final int DISP_Y = 480;
	public static final int GAME_TOUCH_MENU = 105;
	/**
	 * Top-left of the description text in base coordinates; with dSizeX and dSizeY both 1.5 it is
	 * drawn at (225, 300).
	 */
	private static final int DSPT_X = 150;
	private static final int DSPT_Y = 200;
	private static final String SAVE_DESCRIPTION = "\u3053\u3053\u307e\u3067\u306e\u30b2\u30fc\u30e0\u306e\u9032\u884c\u3092\u30bb\u30fc\u30d6\u3057\u307e\u3059\u304b\uff1f";

	/**
	 * Button positions in base coordinates; Cancel sits 87 base pixels below OK in the same
	 * column.
	 */
	private static final int OK_X = 300;
	private static final int OK_Y = 279;
	private static final int CANCEL_X = 300;
	private static final int CANCEL_Y = 366;

	private static final String BUTTON_OK = "button_ok";
	private static final String BUTTON_CANCEL = "button_cancel";

	/**
	 * Scaled button positions, recomputed on every draw so they follow the current scale factors.
	 */
	private static int button_ok_x;
	private static int button_ok_y;

	private static int button_cancel_x;
	private static int button_cancel_y;

	/**
	 * Two slots per button, each filled lazily from the same drawable name; draw shows slot 0.
	 */
	private static Bitmap img_ok[] = new Bitmap[2];
	private static Bitmap img_cancel[] = new Bitmap[2];
	/**
	 * Both start at the 800x480 display size, once as ints and once as floats.
	 */
	public static int DRAW_AREA_X = ViewDlGameSaveAfterStory.DISP_X;
	public static int DRAW_AREA_Y = ViewDlGameSaveAfterStory.DISP_Y;

	public static float DISP_FORMAT_X = (float) ViewDlGameSaveAfterStory.DISP_X;
	public static float DISP_FORMAT_Y = (float) ViewDlGameSaveAfterStory.DISP_Y;

	protected static String[] menuStrArray = null;
	protected static int cur = 0;
	protected static int xPos = 0;
	protected static int yPos = 0;
	protected static boolean bInit = false;
	protected static int spaceSizeY = ViewDlGameSaveAfterStory.SPACE_BUTTON_SIZEY;
	protected static int touch_x = 0;
	protected static int touch_y = 0;
	protected static int touchRevisionX = ViewDlGameSaveAfterStory.TOUCH_SPACE_X;
	protected static int touchRevisionY = ViewDlGameSaveAfterStory.TOUCH_SPACE_Y;
	protected static int touchRevisionY2 = ViewDlGameSaveAfterStory.TOUCH_SPACE_Y2;
	protected static int SELECT_BMP_X = 0;
	protected static int SELECT_BMP_Y = 0;

	public static void init(ApiGraphics gra) {
		// ApiMenuData.initFlg is shared, so this block runs only while that flag is false; a
		// second call does nothing until the flag is cleared again.
		if ( !ApiMenuData.initFlg ) {
			ApiMenuData.initFlg = true;
			saveMode = SAVE_TOP_MODE;
			// Spacing is ten base pixels scaled vertically, e.g. dSizeY 1.5 gives 15.
			spaceSizeY = (int) (gra.dSizeY * 10.0F);
			SELECT_BMP_X = 0;
			SELECT_BMP_Y = 0;
			// The touch origin starts at the graphics base point dispbscx and dispbscy.
			touch_x = gra.dispbscx;
			touch_y = gra.dispbscy;
			// Touch tolerance of 10 base pixels per axis, truncated toward zero after scaling;
			// dSizeX 0.75 gives 7.
			touchRevisionX = (int) ((float) ViewDlGameSaveAfterStory.TOUCH_SPACE_X * gra.dSizeX);
			touchRevisionY = (int) ((float) ViewDlGameSaveAfterStory.TOUCH_SPACE_Y * gra.dSizeY);
			xPos = 0;
			yPos = 0;
		}
	}

	public static void draw(ApiGraphics gra) {
		// The background is painted first so the text and buttons appear on top of it.
		gra.drawImage(ApiMenuData.bg_img, 0, 0);

		// The mode is set to SAVE_AUTO_MODE on each call, replacing the SAVE_TOP_MODE left by
		// init.
		ViewDlGameSaveAfterStory.saveMode = ViewDlGameSaveAfterStory.SAVE_AUTO_MODE;
		ViewDlGameSaveAfterStory.xPos = (int) (ViewDlGameSaveAfterStory.DSPT_X * gra.dSizeX);
		ViewDlGameSaveAfterStory.yPos = (int) (ViewDlGameSaveAfterStory.DSPT_Y * gra.dSizeY);
		gra.drawString(ViewDlGameSaveAfterStory.SAVE_DESCRIPTION, ViewDlGameSaveAfterStory.xPos, ViewDlGameSaveAfterStory.yPos);
		drawOkBottan(gra);
		drawCancelBottan(gra);
	}

	public static void destroy() {
	}

	/**
	 * Computes the OK position, loads any missing bitmap by resource name through ApiBitmapByte,
	 * then draws slot 0; with both scale factors at 1.5 the button lands at (450, 418).
	 */
	private static void drawOkBottan(ApiGraphics gra) {
		ViewDlGameSaveAfterStory.button_ok_x = (int) (ViewDlGameSaveAfterStory.OK_X * gra.dSizeX);
		ViewDlGameSaveAfterStory.button_ok_y = (int) (ViewDlGameSaveAfterStory.OK_Y * gra.dSizeY);

		// Loading only when a slot is null keeps resource decoding to the first draw.
		if (ViewDlGameSaveAfterStory.img_ok[0] == null) {
			ViewDlGameSaveAfterStory.img_ok[0] = ApiBitmapByte
			        .getBitmap(ApiBitmapByte
			                        .getDrawableIdFromActivity(ViewDlGameSaveAfterStory.BUTTON_OK));
		}
		if (ViewDlGameSaveAfterStory.img_ok[1] == null) {
			ViewDlGameSaveAfterStory.img_ok[1] = ApiBitmapByte
			        .getBitmap(ApiBitmapByte
			                        .getDrawableIdFromActivity(ViewDlGameSaveAfterStory.BUTTON_OK));
		}
		gra.drawImage(ViewDlGameSaveAfterStory.img_ok[0],
			ViewDlGameSaveAfterStory.button_ok_x,
			ViewDlGameSaveAfterStory.button_ok_y);
	}

	/**
	 * Same steps as drawOkBottan with the cancel drawable; with both scale factors at 1.5 the
	 * button lands at (450, 549).
	 */
	private static void drawCancelBottan(ApiGraphics gra) {
		ViewDlGameSaveAfterStory.button_cancel_x = (int) (ViewDlGameSaveAfterStory.CANCEL_X * gra.dSizeX);
		ViewDlGameSaveAfterStory.button_cancel_y = (int) (ViewDlGameSaveAfterStory.CANCEL_Y * gra.dSizeY);

		if (ViewDlGameSaveAfterStory.img_cancel[0] == null) {
			ViewDlGameSaveAfterStory.img_cancel[0] = ApiBitmapByte
			        .getBitmap(ApiBitmapByte
			                        .getDrawableIdFromActivity(ViewDlGameSaveAfterStory.BUTTON_CANCEL));
		}
		if (ViewDlGameSaveAfterStory.img_cancel[1] == null) {
			ViewDlGameSaveAfterStory.img_cancel[1] = ApiBitmapByte
			        .getBitmap(ApiBitmapByte
			                        .getDrawableIdFromActivity(ViewDlGameSaveAfterStory.BUTTON_CANCEL));
		}
		gra.drawImage(ViewDlGameSaveAfterStory.img_cancel[0],
			ViewDlGameSaveAfterStory.button_cancel_x,
			ViewDlGameSaveAfterStory.button_cancel_y);
	}

}
