package com.renralia.script;

import com.renralia.api.ApiScriptGameData;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scenario script format and the handler that builds the play data from it. ScriptWbxmlParser
 * reads the WBXML and calls startTag, text and endTag.
 *
 * <pre>
 * &lt;scenario&gt;
 *   &lt;name no="1"&gt;Aoi&lt;/name&gt;                 speaker 1..31 (view_names); 0 is the narration
 *   &lt;sheet no="1" next="2"&gt;                  sheet (ScriptGameText) "1".."N"; no next ends the scenario
 *     &lt;page bg= bgm= left= right= fade= scroll= flash= swing= size= vibe= shake= mode= end=&gt;
 *       &lt;line who="1"&gt;text&lt;/line&gt;            one line and its speaker
 *     &lt;/page&gt;
 *     &lt;choice page="3" sheet="2"&gt;label&lt;/choice&gt;   shown after the page before it: plays page 3
 *                                              (1-based) of this sheet, then sheet 2
 *   &lt;/sheet&gt;
 * &lt;/scenario&gt;
 * </pre>
 * Page values: bg, left, right image names and bgm a file name; fade 2..7 (BRIND_IN..WHITE_OUT),
 * scroll 9..12, flash 8, swing, vibe (phone) and shake (characters) 5 (EXT_ON), size 4 (TEXT_BIG),
 * mode 0..2, end 1 (the sheet ends after the page).
 */
public class ScriptWbxmlPack {
	/** Tag tokens of code page 0, numbered from 0x05 in this order. */
	public static final String[] TAGS = {"scenario", "name", "sheet", "page", "line", "choice"};
	/** Attribute start tokens of code page 0, numbered from 0x05 in this order. */
	public static final String[] ATTRIBUTES = {"no", "next", "bg", "bgm", "left", "right", "fade", "scroll",
		"flash", "swing", "size", "vibe", "shake", "mode", "end", "who", "page", "sheet"};

	private Hashtable<String, String> attributes;
	private StringBuilder text = new StringBuilder();
	private Vector<String> lines = new Vector<String>();
	private Vector<Integer> headers = new Vector<Integer>();
	private Vector<String> select = new Vector<String>();
	private Vector<String> selectId = new Vector<String>();
	private Vector<String> selectNextNo = new Vector<String>();

	public void startTag(String tag, Hashtable<String, String> aAttributes) {
		attributes = aAttributes;
		text.setLength(0);
		if (tag.equals("scenario")) {
			ApiScriptGameData.gameScenarioTbl = new Hashtable<String, ScriptGameText>();
			ApiScriptGameData.imageNames = new Vector<String>();
			ApiScriptGameData.soundNames = new Vector<String>();
			Arrays.fill(ApiScriptGameData.view_names, "");
		} else if (tag.equals("sheet")) {
			ScriptGameText sheet = new ScriptGameText();
			sheet.scenario_no = get("no");
			sheet.next_no = get("next");
			select.clear();
			selectId.clear();
			selectNextNo.clear();
			ApiScriptGameData.currentGameText = sheet;
		} else if (tag.equals("page")) {
			ScriptScenarioText page = new ScriptScenarioText();
			page.text_no = String.valueOf(ApiScriptGameData.currentGameText.texts.size());
			page.text_backImg = image("bg");
			page.text_charL = image("left");
			page.text_charR = image("right");
			page.text_voice = get("bgm");
			if (page.text_voice.length() != 0 && !ApiScriptGameData.soundNames.contains(page.text_voice)) {
				ApiScriptGameData.soundNames.add(page.text_voice);
			}
			page.text_brind = number("fade");
			page.text_scroll = number("scroll");
			page.text_flush = number("flash");
			page.text_str_vive = number("swing");
			page.text_size = number("size");
			page.text_vibe = number("vibe");
			page.text_chara_vibe = number("shake");
			page.text_mode = number("mode");
			page.isEnd = number("end") == 1;
			lines.clear();
			headers.clear();
			ApiScriptGameData.currentScenarioText = page;
		} else if (tag.equals("line")) {
			headers.add(number("who"));
		} else if (tag.equals("choice")) {
			if (ApiScriptGameData.currentGameText.select_begin_id.length() == 0) {
				ApiScriptGameData.currentGameText.select_begin_id = String.valueOf(ApiScriptGameData.currentGameText.texts.size() - 1);
			}
			selectId.add(get("page"));
			selectNextNo.add(get("sheet"));
		}
	}

	public void text(String aText) {
		text.append(aText);
	}

	public void endTag(String tag) {
		if (tag.equals("name")) {
			ApiScriptGameData.view_names[number("no")] = text.toString();
		} else if (tag.equals("line")) {
			lines.add(text.toString());
		} else if (tag.equals("choice")) {
			select.add(text.toString());
		} else if (tag.equals("page")) {
			ScriptScenarioText page = ApiScriptGameData.currentScenarioText;
			page.texts = lines.toArray(new String[0]);
			page.headers = new int[headers.size()];
			for (int i = 0; i < page.headers.length; i++) {
				page.headers[i] = headers.get(i);
			}
			ApiScriptGameData.currentGameText.texts.add(page);
		} else if (tag.equals("sheet")) {
			ScriptGameText sheet = ApiScriptGameData.currentGameText;
			if (select.size() > 0) {
				sheet.select = select.toArray(new String[0]);
				sheet.select_id = selectId.toArray(new String[0]);
				sheet.select_next_no = selectNextNo.toArray(new String[0]);
			}
			ApiScriptGameData.gameScenarioTbl.put(sheet.scenario_no, sheet);
		}
	}

	private String get(String name) {
		String value = attributes.get(name);
		return value == null ? "" : value;
	}

	private int number(String name) {
		return get(name).length() == 0 ? 0 : Integer.parseInt(get(name));
	}

	private String image(String name) {
		String value = get(name);
		if (value.length() != 0 && !ApiScriptGameData.imageNames.contains(value)) {
			ApiScriptGameData.imageNames.add(value);
		}
		return value;
	}
}
