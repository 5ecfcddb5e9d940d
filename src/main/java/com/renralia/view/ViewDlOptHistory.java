/*
 * Keeps a backlog of script text that has been shown, as two parallel vectors of game text id and
 * scenario text index, and draws one entry per page in a centred panel with paging arrows and a
 * close button. initHistory must run first. It loads the bitmaps, empties the vectors, resets the
 * page counters and computes the layout that drawHistory and contolHistoryClick read. Entries are
 * added one at a time by setHistory, or all at once by loadHistory, which replays the scenario
 * table up to the current play position. Paging state is kept partly in ApiMenuData
 * (hist_vector_idx, hist_pager_count), and the touch and flick handlers move it between 0 and the
 * newest entry.
 */
package com.renralia.view;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiFont;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.g.fkshu.en.R;
import com.renralia.script.ScriptGameText;
import com.renralia.script.ScriptScenarioText;

import java.math.BigDecimal;
import java.util.Vector;

public class ViewDlOptHistory {

	/**
	 * Parallel lists: entry i pairs game text id historyGameText[i] with scenario text index
	 * historyScenarioText[i]. This class always appends to both together, so their sizes match.
	 */
	private static Vector<Integer> historyGameText = null;
	private static Vector<Integer> historyScenarioText = null;
	private static int historyGameTextNo = 0;
	/**
	 * Line within the newest entry that the reader has reached; drawHistory ends the newest page
	 * after this line.
	 */
	private static int historyTextLine = 0;
	/**
	 * Index of the first text line drawn on a page. Paging resets it to 0, and up/down flicks move
	 * it.
	 */
	private static int history_start_idx = 0;
	/**
	 * A down flick advances history_start_idx only when this equals 1.
	 */
	private static int historyScrollCount = 0;

	/**
	 * Fraction of the display taken by the panel, and fraction of the panel taken by the title
	 * bar.
	 */
	private static final float SPACESCALE = 0.95f;
	private static int bgImgX, bgImgY;
	public static int bgImgwidth, bgImgHeight;
	private static int titleBarImgX, titleBarImgY;
	private static int titleBarImgWidth;
	private static int closeButtonImgWidth;
	private static int titleBarImgHeight, closeButtonImgHeight;


	private static final String FILE_BAR_LOG				= "bar_menu_log";
	private static final String FILE_BG_MENU				= "bg_menu";



	public static BigDecimal titleBarImgScalingX;
	public static BigDecimal titleBarImgScalingY;

	public static final int			LEFT_ALLOW_HISTORY_X	= 7;
	public static final int	LEFT_ALLOW_HISTORY_Y	= 270;
	// Mirrors the left arrow on the 540-wide portrait design: 540 - 7 - 60 (the arrow's width).
	private static final int		RIGHT_ALLOW_HISTORY_X	= 473;
	private static final int	RIGHT_ALLOW_HISTORY_Y= LEFT_ALLOW_HISTORY_Y;

	private static final String		FILE_BUTTON_ALLOW_RIGHT	= "button_right";
	private static final String		FILE_BUTTON_ALLOW_LEFT	= "button_left";

	public static Bitmap			bmp_history_allow_right	= null;
	public static Bitmap			bmp_history_allow_left	= null;
	
	/**
	 * Design resolution: bitmap sizes are scaled by DISP_SIZE_X/960 and DISP_SIZE_Y/540.
	 */
	private static final int		STANDARD_WIDTH			= 960;
	private static final int		STANDARD_HEIGHT			= 540;

	/**
	 * 過去ログ初期化
	 */
	public static void initHistory() {

			ApiTraceLog.LogD("initHistory = OK");

			// Bitmaps are loaded once and kept across calls, while the vectors and counters below
			// are rebuilt on every call.
			if (bmp_history_allow_left == null) {
				bmp_history_allow_left = ApiBitmapByte
						.getBitmap(ApiBitmapByte
								.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_LEFT));
			}
			if (bmp_history_allow_right == null) {
				bmp_history_allow_right = ApiBitmapByte
						.getBitmap(ApiBitmapByte
								.getDrawableIdFromActivity(FILE_BUTTON_ALLOW_RIGHT));
			}

			if (ApiMenuData.bg_img == null) {
				ApiMenuData.bg_img = ApiBitmapByte
						.getBitmap(ApiBitmapByte
								.getDrawableIdFromActivity(FILE_BG_MENU));
			}

			if (ApiMenuData.title_history == null) {
				ApiMenuData.title_history = ApiBitmapByte
						.getBitmap(ApiBitmapByte
								.getDrawableIdFromActivity(FILE_BAR_LOG));
			}

			historyGameText = new Vector<Integer>();
			historyScenarioText = new Vector<Integer>();
			ApiMenuData.hist_vector_idx = 0;

			historyGameTextNo = 0;
			ApiMenuData.hist_scnarioText_no = 0;
			historyTextLine = 0;
			// -1 means empty. Each append in this class increments it, so it equals the index of
			// the newest entry (size - 1).
			ApiMenuData.hist_pager_count = -1;
			history_start_idx = 0;
			// ------------------------------------------------------------------
			// ヒストリー背景画像
			bgImgwidth = (int) ((float) ApiGameData.DISP_SIZE_X * SPACESCALE);
			bgImgHeight = (int) ((float) ApiGameData.DISP_SIZE_Y * SPACESCALE);
			// Worked example on a 960x540 display: the panel is 912x513, so bgImgX = 48/2 = 24 and
			// bgImgY = 27/2 = 13.
			bgImgX = (int) ((ApiGameData.DISP_SIZE_X - bgImgwidth) / 2);
			bgImgY = (int) ((ApiGameData.DISP_SIZE_Y - bgImgHeight) / 2);

			//ヒストリータイトルバー
			titleBarImgWidth = (int) (bgImgwidth * SPACESCALE);

			// The title bar keeps its bitmap height, scaled to the display height. Its width is
			// 0.95 of the panel, e.g. (int)(912*0.95) = 866, centred at x = (960-866)/2 = 47.
			titleBarImgHeight = (int)(ApiMenuData.title_history.getHeight()*
					((float)ApiGameData.DISP_SIZE_Y/(float)STANDARD_HEIGHT));

			titleBarImgX = (ApiGameData.DISP_SIZE_X - titleBarImgWidth) / 2;
			// Places the bar half a margin below the panel top: 13 + 13/2 = 19 in the example.
			titleBarImgY = bgImgY + (bgImgY / 2);

			// クローズボタンの画像の倍率
			closeButtonImgWidth = (int) (
					ApiBitmapByte.getBitmap(
							ApiBitmapByte.getDrawableIdFromActivity("button_close"))
							.getWidth() * ((float)ApiGameData.DISP_SIZE_X/(float)STANDARD_WIDTH));
			// The close button is drawn square, with its side scaled from the bitmap width alone.
			closeButtonImgHeight = closeButtonImgWidth;

	}


	/**
	 * 過去ログの条件setting
	 * @param sptGameText
	 * @param sptScenarioText
	 * @param sptTextLine
	 */
	public static void setHistory(int sptGameText, int sptScenarioText, int sptTextLine) {

			if (sptTextLine == 0) {
				historyGameText.addElement(sptGameText);
				historyScenarioText.addElement(sptScenarioText);
				ApiMenuData.hist_pager_count++;
			}
			historyTextLine = sptTextLine;
	}

	/**
	 * 過去ログ条件追加
	 */
	public static void loadHistory() {

			// ---------------------------------------------------------------
			int idx, idx2;
			int now_id = 0;
			int past_id = 0;

			// Starts from an empty backlog, so calling this again does not duplicate entries.
			initHistory();
			// Walks game texts by id from 1, using each id's decimal string as the gameScenarioTbl
			// key. It follows the branch choices the player made until it reaches the current play
			// position.
			for (idx = 1; idx <= ApiScriptGameData.gameScenarioTbl.size(); idx++) {

				// A branch recorded a jump target, so the walk continues from that game text id.
				// The loop's idx++ has already run, so this assignment lands exactly on the
				// target.
				if (past_id != 0) {
					idx	= past_id;
					past_id = 0;
				}

				// シナリオ配列取得
				ScriptGameText targetGameText = ApiScriptGameData.gameScenarioTbl
						.get(Integer.toString(idx));

				for (idx2 = 0; idx2 < targetGameText.texts.size(); idx2++) {

					// シナリオデータ取得
					ScriptScenarioText targetScenarioText = targetGameText.texts.get(idx2);

					// 分岐
					if ((String.valueOf(idx2)).equals(targetGameText.select_begin_id)) {
						// select_selected holds pairs of (scenario number, chosen option counted
						// from 1), and a choice of 0 ends the list. E.g. {5, 2, 0, 0} means option
						// 2 was picked in scenario 5, so index 1 of select_next_no and select_id
						// is read.
						for (int j = 0; j < ApiGameData.select_selected.length; j = j + 2) {

							if (ApiGameData.select_selected[j + 1] == 0) {
								break;
							}

							if (ApiGameData.select_selected[j] == Integer
									.parseInt(targetGameText.scenario_no)) {

								// 次のシナリオ番号が指定されていればセット
								if (!targetGameText.select_next_no[ApiGameData.select_selected[j + 1] - 1]
										.equals("")) {
									past_id = Integer
											.parseInt(targetGameText.select_next_no[ApiGameData.select_selected[j + 1] - 1]);
								}

								// SELECTIDセット
								if (!targetGameText.select_id[ApiGameData.select_selected[j + 1] - 1].equals("")) {
									// Jumps within this game text: setting idx2 to select_id - 1
									// makes the loop's idx2++ resume at select_id.
									idx2 = Integer.parseInt(targetGameText.select_id[ApiGameData.select_selected[j + 1] - 1]) - 1;
								}
								break; // for
							}
						}
					}

					// text_mode が 1 以外のテキストを履歴に追加
					if (targetScenarioText.text_mode != 1) {

						// Texts whose text_mode is 1 are kept out of the backlog but still take
						// part in finding the current position.
						historyGameText.addElement(idx);
						historyScenarioText.addElement(idx2);
						ApiMenuData.hist_pager_count++;
					}

					now_id = idx2;

                    // 現在表示中のテキスト
					if (idx == ApiGameData.play_game_text_id && now_id == ApiGameData.play_scenario_text_id) {
						// Stops at the text now on screen, which makes the newest entry the
						// current one.
						break;
					}

				}

				// 現在表示中のテキスト
				if (idx == ApiGameData.play_game_text_id) {
					// Reaching the current game text ends the walk, even if the inner loop ran
					// through all of that text's entries.
					break;
				}

			}

			// ルート中のテキスト行
			historyTextLine = ApiGameData.play_text_line_id;

	}

	/**
	 * ヒストリーの描画
	 * @param aGra
	 */
	public static void drawHistory(ApiGraphics aGra) {

		// ------------------------------------------------------------------
		// ヒストリー背景画像
		aGra.drawImage(ApiMenuData.bg_img, bgImgX, bgImgY, bgImgwidth, bgImgHeight);

		//ヒストリータイトルバー
		aGra.drawImage(ApiMenuData.title_history, titleBarImgX, titleBarImgY,
				titleBarImgWidth, titleBarImgHeight);

		// クローズボタン
		aGra.drawImage(ApiBitmapByte.getBitmap(ApiBitmapByte
				.getDrawableIdFromActivity("button_close")),
				ApiGameData.DISP_SIZE_X - (bgImgX + closeButtonImgWidth),
				bgImgY, closeButtonImgWidth, closeButtonImgHeight);

		// いまいるテキストの状態からサーチする
		if (ApiMenuData.hist_pager_count > 0) {

			// Text is drawn only when hist_pager_count > 0, i.e. when at least two entries exist.
			// The page's entry replaces the shared currentGameText and currentScenarioText.
			historyGameTextNo = historyGameText.get(ApiMenuData.hist_vector_idx);
			ApiMenuData.hist_scnarioText_no = historyScenarioText
					.get(ApiMenuData.hist_vector_idx);

			ApiScriptGameData.currentGameText = ApiScriptGameData.gameScenarioTbl
					.get("" + historyGameTextNo);
			ApiScriptGameData.currentScenarioText = ApiScriptGameData.currentGameText.texts
					.get(ApiMenuData.hist_scnarioText_no);

			//幅
			int dispWidth = (int) ((int)(titleBarImgX * aGra.dSizeX) + aGra.fontWidth());
			// Text starts four panel margins in (96 px in the 960x540 example) and wraps within
			// the display width minus twice dispWidth.
			int nowDrawXPos = bgImgX * 4;
			//高さ
			int nowDrawYPos = bgImgY + titleBarImgHeight;

			aGra.setFont(ApiFont.getHistoryTextSize());

			for (int idx = history_start_idx; idx < ApiScriptGameData.currentScenarioText.texts.length; idx++) {

				// Header index 0 uses the contents colour and any other index uses the heroine
				// colour. The same index picks the name from view_names.
				if (ApiScriptGameData.currentScenarioText.headers[idx] == 0) {
					aGra.setColor(ApiGameData.CONTENTS_COLOR);
				} else {
					aGra.setColor(ApiGameData.HISTORY_HEROINE_COLOR);
				}

				// 最新ページでは現在の行より先は表示しない
				if (idx == (ApiScriptGameData.sptTextLine + 1)
						&& ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count) {
					break;
				}

				// Moves down one font height before each line. drawText returns the y after the
				// wrapped text, so the name and the line stack down the panel.
				nowDrawYPos += aGra.fontHeight();
				//見出し
				nowDrawYPos = aGra.drawText(
						ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[idx]], nowDrawXPos,
						nowDrawYPos, ApiGameData.DISP_SIZE_X - (dispWidth*2),
						ApiScriptGameData.view_names[ApiScriptGameData.currentScenarioText.headers[idx]].length(),
						(int)(aGra.dSizeY * 5.0f), false, false, 0);
				//セリフ
				nowDrawYPos = aGra.drawText(ApiScriptGameData.currentScenarioText.texts[idx], nowDrawXPos, nowDrawYPos,
						ApiGameData.DISP_SIZE_X - (dispWidth*2), ApiScriptGameData.currentScenarioText.texts[idx].length(),
						(int)(aGra.dSizeY * 5.0f), false, false, 0);

				// 現在表示中のテキスト行
				if (ApiMenuData.hist_vector_idx == ApiMenuData.hist_pager_count
						&& ApiGameData.play_scenario_text_id == ApiMenuData.hist_scnarioText_no) {
					// When the newest page is the scenario text being played, drawing also stops
					// after line historyTextLine.
					if (idx == historyTextLine) {
						break;
					}
				}

			}

			// Frame counter for the arrow wobble. (allow_anime>>4)%2 flips every 16 draws, so the
			// arrows shift 5 px outward during frames 16-31, 48-63 and so on.
			ApiScriptGameData.allow_anime ++;

			// 新しい方に進むための矢印
			if (ApiMenuData.hist_vector_idx != ApiMenuData.hist_pager_count) {

				// Placed at design coordinates (473, 270), scaled by dSizeX and dSizeY.
				aGra.drawImage(
						bmp_history_allow_right,
						(int)(aGra.dSizeX*RIGHT_ALLOW_HISTORY_X)+((ApiScriptGameData.allow_anime>>4) % 2)*5,
						(int)(aGra.dSizeY*RIGHT_ALLOW_HISTORY_Y));
			}

			// 古い方に進むための矢印
			if (ApiMenuData.hist_vector_idx > 0) {

				// The left arrow is shown only when an older entry exists, and it moves left while
				// the right arrow moves right.
				aGra.drawImage(
						bmp_history_allow_left,
						(int)(aGra.dSizeX*LEFT_ALLOW_HISTORY_X)-((ApiScriptGameData.allow_anime>>4) % 2)*5,
						(int)(aGra.dSizeY*LEFT_ALLOW_HISTORY_Y)		);
			}

			// Restores the normal text size after the history font.
			aGra.setFont(ApiFont.getNormalTextSize());

		}
	}

	/**
	 * タッチ時のスペシャル処理
	 * @param aGra
	 * @param px
	 * @param py
	 */
	public static void contolHistoryClick(ApiGraphics aGra, int px, int py) {

		ApiTraceLog.LogD("領域Ry" + (int)(aGra.dSizeY*LEFT_ALLOW_HISTORY_Y+bmp_history_allow_right.getHeight()));

		// 古い方に進むための矢印
		if ( (int)(aGra.dSizeX*LEFT_ALLOW_HISTORY_X) < px
				&& px < (int)(aGra.dSizeX*LEFT_ALLOW_HISTORY_X+bmp_history_allow_left.getWidth())
				&& (int)(LEFT_ALLOW_HISTORY_Y*aGra.dSizeY) < py
				&& py < (int)(LEFT_ALLOW_HISTORY_Y*aGra.dSizeY+bmp_history_allow_left.getHeight())) {

			// Going older plays se_01 and restarts the page at its first line. On the oldest entry
			// the tap does nothing.
			if (ApiMenuData.hist_vector_idx > 0) {
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				// スクロールアウト
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx--;
			}

	    //新しい方に進むための矢印
		} else if ( (int)(aGra.dSizeX*RIGHT_ALLOW_HISTORY_X) < px
				&& px < (RIGHT_ALLOW_HISTORY_X+bmp_history_allow_right.getWidth())*aGra.dSizeX
				&& (int)(RIGHT_ALLOW_HISTORY_Y*aGra.dSizeY) < py
				&& py < (int)((RIGHT_ALLOW_HISTORY_Y+bmp_history_allow_right.getHeight())*aGra.dSizeY)) {

			// This box scales the arrow bitmap's size by dSizeX/dSizeY as well as its position.
			// The index never passes hist_pager_count, the newest entry.
			if (ApiMenuData.hist_vector_idx < ApiMenuData.hist_pager_count) {
				ApiMediaMgr.startSoundEffect(R.raw.se_01);
				// スクロールアウト
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx++;
			}

		} else//クローズボタン
		if (bgImgY < py
				&& py < (bgImgY + closeButtonImgHeight)
				&& (ApiGameData.DISP_SIZE_X - (bgImgX + closeButtonImgWidth)) < px
				&& px < (ApiGameData.DISP_SIZE_X - (bgImgX + titleBarImgX) + closeButtonImgWidth)) {

			// The close box spans the button's height from bgImgY and starts horizontally at its
			// drawn left edge. With history closed, a tap opens it, but only while a game is
			// playing. With history open, a tap returns to the settings screen.
			if (!ApiMenuData.history_flag) {

				// 過去ログボタン

				// ゲーム中のみ可能
				if (ApiScriptGameData.is_play_flag) {

					ApiMenuData.initFlg = true;
					ApiMenuData.is_menu_flag = false;
					ApiMenuData.setting_flag = false;
					ApiMenuData.history_flag = true;
				}

			} else {
				ApiMediaMgr.startSoundEffect(R.raw.se_02);
				ApiMenuData.setting_flag = true;
				ApiMenuData.history_flag = false;
				ApiTraceLog.LogD("History TOUCH 2");
			}
		}


	}


	/**
	 * Flick codes 3 and 2 page toward newer and older entries, like the arrows but without a
	 * sound. Code 1 moves the first drawn line back, stopping at 0, and code 4 moves it forward
	 * only when historyScrollCount is 1.
	 */
	public static void controlHistory(int flickKey) {

		// 3:右 2:左
		if (flickKey == 3) {
			if (ApiMenuData.hist_vector_idx < ApiMenuData.hist_pager_count) {
				// スクロールアウト
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx++;
			}
		} else if (flickKey == 2) {
			if (ApiMenuData.hist_vector_idx > 0) {
				// スクロールアウト
				history_start_idx = 0;
				ApiMenuData.hist_vector_idx--;
			}
		}

		// 1:上 4:下
		if (flickKey == 1) {
			if (history_start_idx > 0) {
				--history_start_idx;
			}
		} else if (flickKey == 4) {
			//ヒストリーの下限
			if (historyScrollCount == 1) {
				++history_start_idx;
			}
		}

	}

}
