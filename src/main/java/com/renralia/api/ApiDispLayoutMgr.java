/*
 * Computes the screen layout when the drawing surface is created. It picks a 540x960 portrait or
 * 960x540 landscape base area, snaps the physical display size to the largest same-ratio size that
 * fits, and from that sets the scale factors, matrix, centring offsets, draw area and font size on
 * the main view's graphics. Results land in static fields here and in ApiGameData, which other
 * classes read for positioning, so drawing that depends on them relies on surfaceCreated having
 * run. The remaining methods only test the Configuration orientation.
 */
package com.renralia.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * ディスプレイレイアウトクラス
 * 
 */
public class ApiDispLayoutMgr {
	// ==================================================================================================================
	// = 定数
	// ==================================================================================================================
	/** qHD壁紙「縦横」 */
	private static final int QHD_WIDTH = 540;
	private static final int QHD_HEIGHT = 960;
	/** QVGA壁紙「縦横」 */
	private static final int QVGA_WIDTH = 320;
	private static final int QVGA_HEIGHT = 480;
	/** 描画領域「縦横」 縦画面 */
	private static final int DRAW_AREA_X_PORT = 540;
	private static final int DRAW_AREA_Y_PORT = 960;
	/** 描画領域「縦横」 横画面 */
	private static final int DRAW_AREA_X_LAND = 960;
	private static final int DRAW_AREA_Y_LAND = 540;
	/** 描画領域「縦横」 */
	public static int BASE_DRAW_AREA_X;
	public static int BASE_DRAW_AREA_Y;

	/** ディスプレイ解像度リサイズ用 比率「X」「Y」 縦画面 */
	private static final int DISP_RATIO_X_PORT = 9;
	private static final int DISP_RATIO_Y_PORT = 16;
	/** ディスプレイ解像度リサイズ用 比率「X」「Y」 横画面 */
	private static final int DISP_RATIO_X_LAND = 16;
	private static final int DISP_RATIO_Y_LAND = 9;
	/** ディスプレイ解像度リサイズ用 比率「X」「Y」 */
	private static int DISP_RATIO_X;
	private static int DISP_RATIO_Y;
	// ==================================================================================================================
	// = 変数
	// ==================================================================================================================
	/** 実質形式化するX方向の数値 */
	private static float DISP_FORMAT_X;
	private static float DISP_FORMAT_Y;
	/** 実質形式化するX方向の数値 縦画面 */
	private static float DISP_FORMAT_X_PORT = 540;
	private static float DISP_FORMAT_Y_PORT = 960;
	/** 実質形式化するX方向の数値 横画面 */
	private static float DISP_FORMAT_X_LAND = 960;
	private static float DISP_FORMAT_Y_LAND = 540;

	// ==================================================================================================================
	// = public メソッド ← クラス外から呼び出すメソッド
	// ==================================================================================================================

	/**
	 * サーフェスが生成された
	 * 
	 * @param holder
	 *            サーフェスホルダー
	 */
	public static void surfaceCreated(SurfaceHolder holder) {
		// 新しい描画領域サイズを格納
		// 縦画面
		if (isOrientationPortrait(ApiActivityMgr.getActivity().getResources() .getConfiguration())) {
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		} else if (isOrientationLandScape(ApiActivityMgr.getActivity().getResources().getConfiguration())) {
			BASE_DRAW_AREA_X = DRAW_AREA_X_LAND;
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_LAND;
			DISP_RATIO_X = DISP_RATIO_X_LAND;
			DISP_RATIO_Y = DISP_RATIO_Y_LAND;
			DISP_FORMAT_X = DISP_FORMAT_X_LAND;
			DISP_FORMAT_Y = DISP_FORMAT_Y_LAND;
		} else {
			// 縦画面
			BASE_DRAW_AREA_X = DRAW_AREA_X_PORT;
			// An orientation that is neither portrait nor landscape, such as undefined or square,
			// falls back to the portrait layout.
			BASE_DRAW_AREA_Y = DRAW_AREA_Y_PORT;
			DISP_RATIO_X = DISP_RATIO_X_PORT;
			DISP_RATIO_Y = DISP_RATIO_Y_PORT;
			DISP_FORMAT_X = DISP_FORMAT_X_PORT;
			DISP_FORMAT_Y = DISP_FORMAT_Y_PORT;
		}

		// 表示処理 実機の解像度を調べる
		Display disp = ((WindowManager) ApiActivityMgr.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		ApiGameData.DISP_SIZE_X = disp.getWidth();
		ApiGameData.DISP_SIZE_Y = disp.getHeight();
		int i = BASE_DRAW_AREA_X, j = BASE_DRAW_AREA_Y;
		
		/* 解像度が壁紙サイズ以上であれば、壁紙の大きさ以下で最大な倍数を求める */
		if ((ApiGameData.DISP_SIZE_X >= BASE_DRAW_AREA_X) && (ApiGameData.DISP_SIZE_Y >= BASE_DRAW_AREA_Y)) {
			// Adds one 9x16 (or 16x9) step while both dimensions still fit. Portrait 1080x1920
			// takes 60 steps to 1080x1920; 1080x2160 also stops at 1080x1920 because the width
			// runs out first. A display smaller than the base in either dimension keeps its raw
			// size.
			for (; (i + DISP_RATIO_X <= ApiGameData.DISP_SIZE_X) && (j + DISP_RATIO_Y <= ApiGameData.DISP_SIZE_Y); i += DISP_RATIO_X, j += DISP_RATIO_Y) {
			}
			ApiGameData.DISP_SIZE_X = i;
			ApiGameData.DISP_SIZE_Y = j;
		}
		
		/* 実機での壁紙の大きさ / 形式化 → 実機のサイズなりの壁紙比率 */ 
		ApiPackageMgr.getMainView().gra.dSizeX = ApiGameData.DISP_SIZE_X / DISP_FORMAT_X;
		ApiPackageMgr.getMainView().gra.dSizeY = ApiGameData.DISP_SIZE_Y / DISP_FORMAT_Y;
		
		// A new matrix each time, so a rotation replaces the previous scale instead of compounding
		// it.
		ApiPackageMgr.getMainView().matrix = new Matrix();
		ApiPackageMgr.getMainView().matrix.postScale(ApiPackageMgr.getMainView().gra.dSizeX, ApiPackageMgr.getMainView().gra.dSizeY);
		
		/* 実機の壁紙毎の大きさを計算 */
		ApiGameData.GAME_DRAW_AREA_X = (int) (BASE_DRAW_AREA_X * ApiPackageMgr.getMainView().gra.dSizeX);
		ApiGameData.GAME_DRAW_AREA_Y = (int) (BASE_DRAW_AREA_Y * ApiPackageMgr.getMainView().gra.dSizeY);
		/* 実機にあった壁紙から、各位置計算 */
		ApiPackageMgr.getMainView().gra.dispbscx = (disp.getWidth() - ApiGameData.GAME_DRAW_AREA_X) / 2;
		ApiPackageMgr.getMainView().gra.dispbscy = (disp.getHeight() - ApiGameData.GAME_DRAW_AREA_Y) / 2;

		// qHD
		if ((disp.getWidth() == QHD_WIDTH) && (disp.getHeight() == QHD_HEIGHT)) {
			// These checks use the raw display size, not the snapped one, and this method only
			// ever sets the flags to 1, never clears them.
			ApiGameData.qHD = 1;
		}
		// QVGA
		else if ((disp.getWidth() == QVGA_WIDTH) && (disp.getHeight() == QVGA_HEIGHT)) {
			ApiGameData.QVGA = 1;
		}
		// 描画領域を決定する
		ApiPackageMgr.getMainView().gra.setDrawArea(
				(ApiPackageMgr.getMainView().width - ApiGameData.DISP_SIZE_X) / 2,
				(ApiPackageMgr.getMainView().height - ApiGameData.DISP_SIZE_Y) / 2,
				ApiGameData.DISP_SIZE_X, ApiGameData.DISP_SIZE_Y);
		// フォントの文字サイズ設定
		ApiPackageMgr.getMainView().gra.setFont((int) (ApiFont.FONT_MEDIUM * ApiPackageMgr.getMainView().gra.dSizeX));
	} 

	/**
	 * スクリーンの状態を取得する
	 * 
	 * @param newConfig
	 *            Android.content.res.Configuration
	 * @return スクリーンの状態 <br/>
	 *         SCREEN_ORIENTATION_UNDEFINED(指定なし) <br/>
	 *         android.content.res.Configuration.ORIENTATION_UNDEFINED <br/>
	 *         <br/>
	 *         SCREEN_ORIENTATION_LANDSCAPE(横向きに固定) <br/>
	 *         android.content.res.Configuration.ORIENTATION_LANDSCAPE <br/>
	 *         <br/>
	 *         SCREEN_ORIENTATION_PORTRAIT(縦向きに固定) <br/>
	 *         android.content.res.Configuration.ORIENTATION_PORTRAIT <br/>
	 *         <br/>
	 *         SCREEN_ORIENTATION_SQUARE(向き決定不可) <br/>
	 *         android.content.res.Configuration.ORIENTATION_SQUARE <br/>
	 */
	public int getScreenOrientation(Configuration newConfig) {

		// Both paths return newConfig.orientation, so undefined and square values pass through
		// unchanged too.
		if ((Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
				|| (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation)) {
			return newConfig.orientation;
		}
		return newConfig.orientation;
	}

	/**
	 * スクリーンの状態が横固定かどうかを判断
	 * 
	 * @param newconfig
	 *            Android.content.res.Configuration
	 * @return TRUE:横向き固定 / FALSE:横向き固定ではない
	 */
	public static boolean isOrientationLandScape(Configuration newconfig) {

		return (Configuration.ORIENTATION_LANDSCAPE == newconfig.orientation);
	}

	/**
	 * スクリーンの状態が縦固定かどうかを判断
	 * 
	 * @param newconfig
	 *            Android.content.res.Configuration
	 * @return TRUE:縦向き固定 / FALSE:縦向き固定ではない
	 */
	public static boolean isOrientationPortrait(Configuration newconfig) {

		return (Configuration.ORIENTATION_PORTRAIT == newconfig.orientation);
	}

	/**
	 * スクリーンの状態が決定不可かを判断
	 * 
	 * @param newconfig
	 * @return TRUE:向き決定不可 / FALSE:向き決定不可ではない
	 */
	public boolean isOrientationSquare(Configuration newconfig) {

		return (Configuration.ORIENTATION_SQUARE == newconfig.orientation);
	}

}
