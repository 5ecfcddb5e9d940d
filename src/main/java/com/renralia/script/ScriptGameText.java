package com.renralia.script;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiScriptGameData;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.util.Vector;

/**
 * One sheet of the scenario: its pages, its choices and the sheet that follows.
 */
public class ScriptGameText {
	public Vector<ScriptScenarioText> texts = new Vector<ScriptScenarioText>();
	// 選択肢 (無い時は "" ひとつ)
	public String[] select = {""};
	// 選択肢ごとの飛び先ページ (1から) と次のシート番号
	public String[] select_id = {""};
	public String[] select_next_no = {""};
	// このページ (0から) の後で選択肢を出す
	public String select_begin_id = "";
	// 次のシート番号 ("" はシナリオの終わり)
	public String next_no = "";
	public String scenario_no = "";

	public String[] getSelect() {
		return select;
	}

	/**
	 * Returns page index of this sheet after loading its background and character images.
	 */
	public ScriptScenarioText getScenarioText(int index, int mode) {
		ScriptScenarioText page = texts.get(index);
		try {
			ApiScriptGameData.cg_backImg1 = getScenarioBitmap(page.text_backImg);
			ApiScriptGameData.cg_charImgL = getScenarioBitmap(page.text_charL);
			ApiScriptGameData.cg_charImgR = getScenarioBitmap(page.text_charR);
		} catch (Exception e) {
			e.printStackTrace();
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTGAMETEXT);
		}
		return page;
	}

	/**
	 * Decodes a packed image; the pack's names have no extension. Null when the pack has none.
	 */
	public Bitmap getScenarioBitmap(String fileName) throws Exception {
		String key = fileName.indexOf(".") != -1 ? fileName.substring(0, fileName.indexOf(".")) : fileName;
		byte[] data = ApiScriptGameData.gameResTbl.get(key);
		if (data == null) {
			return null;
		}
		return ApiBitmapByte.getBitmapFromByte(data, ApiScriptGameData.gameResPos.get(key), ApiScriptGameData.gameResSize.get(key));
	}
}
