package com.renralia.script;

import com.renralia.api.ApiScriptGameData;
import com.renralia.define.define;
import com.renralia.dialog.ApiErrorDialog;

import java.util.Hashtable;
import java.util.Stack;

/**
 * WBXML 1.x tokenizer of the scenario script. Tag and attribute names come from ScriptWbxmlPack's
 * code page 0 or, given as LITERAL, from the document's string table.
 */
public class ScriptWbxmlParser {
	private final byte[] data;
	private ScriptWbxmlPack pack;
	private int pos;
	private int tablePos;
	private String charset;

	public ScriptWbxmlParser(byte[] aData) {
		data = aData;
	}

	public void setScriptWbxmlPack(ScriptWbxmlPack aPack) {
		pack = aPack;
	}

	public void parse() throws Exception {
		int end = data.length;
		pos = 0;
		// A scenario pack holds the script in its first block: 0x21, the 4-byte length and the
		// script. The image entries after it stay in this array for getScenarioBitmap.
		if (ApiScriptGameData.res_type == ApiScriptGameData.RESTYPE_SCENARIO) {
			pos = 5;
			end = 5 + ScriptConvertGameData.getInt(data, 1);
			for (String key : ApiScriptGameData.gameResPos.keySet()) {
				ApiScriptGameData.gameResTbl.put(key, data);
			}
		}
		try {
			pos++;							// version
			if (number() == 0) number();	// public id, or its string table index
			charset = number() == 17 ? "Shift_JIS" : "UTF-8";
			int tableLength = number();
			tablePos = pos;
			pos += tableLength;

			Stack<String> open = new Stack<String>();
			while (pos < end) {
				int token = data[pos++] & 0xff;
				if (token == 0x00) {		// SWITCH_PAGE: the script has one code page
					pos++;
				} else if (token == 0x01) {	// END
					pack.endTag(open.pop());
				} else if (token == 0x02 || token == 0x03 || token == 0x83 || token == 0xC3) {
					pack.text(string(token));
				} else {
					String tag = (token & 0x3f) == 0x04 ? table(number()) : name(ScriptWbxmlPack.TAGS, token & 0x3f);
					Hashtable<String, String> attributes = new Hashtable<String, String>();
					if ((token & 0x80) != 0) {
						readAttributes(attributes);
					}
					pack.startTag(tag, attributes);
					if ((token & 0x40) != 0) {
						open.push(tag);
					} else {
						pack.endTag(tag);
					}
				}
			}
		} catch (Exception e) {
			ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTWBXMLPARSER);
			throw e;
		}
	}

	private void readAttributes(Hashtable<String, String> attributes) throws Exception {
		String name = null;
		StringBuilder value = new StringBuilder();
		for (int token = data[pos++] & 0xff; token != 0x01; token = data[pos++] & 0xff) {
			if (token == 0x02 || token == 0x03 || token == 0x83 || token == 0xC3) {
				value.append(string(token));
			} else if (token == 0x00) {
				pos++;
			} else if (token < 0x80) {
				if (name != null) attributes.put(name, value.toString());
				name = token == 0x04 ? table(number()) : name(ScriptWbxmlPack.ATTRIBUTES, token);
				value.setLength(0);
			} else {
				throw new Exception("WBXML attribute value token " + token);
			}
		}
		if (name != null) attributes.put(name, value.toString());
	}

	/** ENTITY, STR_I, STR_T or OPAQUE. */
	private String string(int token) throws Exception {
		if (token == 0x02) return new String(Character.toChars(number()));
		if (token == 0x83) return table(number());
		if (token == 0xC3) {
			int length = number();
			pos += length;
			return new String(data, pos - length, length, charset);
		}
		int start = pos;
		while (data[pos] != 0) pos++;
		pos++;
		return new String(data, start, pos - 1 - start, charset);
	}

	private String table(int index) throws Exception {
		int start = tablePos + index;
		int stop = start;
		while (data[stop] != 0) stop++;
		return new String(data, start, stop - start, charset);
	}

	private static String name(String[] names, int code) throws Exception {
		if (code < 5 || code - 5 >= names.length) throw new Exception("WBXML token " + code);
		return names[code - 5];
	}

	/** mb_u_int32 */
	private int number() {
		int value = 0;
		int b;
		do {
			b = data[pos++] & 0xff;
			value = (value << 7) | (b & 0x7f);
		} while ((b & 0x80) != 0);
		return value;
	}
}
