package com.renralia.script;

/**
 * One page of a sheet: its lines and the background, BGM, characters and effects they share.
 */
public class ScriptScenarioText {
	public String[] texts;
	// 行ごとの話者 (view_names の番号、0 はナレーション)
	public int[] headers;
	// シート内のページ番号 (0から)
	public String text_no;
	public int text_mode;
	public String text_backImg;
	// BGM ファイル名
	public String text_voice;
	public int text_brind;
	public int text_flush;
	public int text_scroll;
	public int text_str_vive;
	public boolean isEnd;

	// 文字サイズ (TEXT_NORMAL / TEXT_BIG)
	public int text_size;
	// 端末の振動、キャラクタの振動 (EXT_ON)
	public int text_vibe;
	public int text_chara_vibe;
	// キャラクタ画像 (左・右)
	public String text_charL;
	public String text_charR;
}
