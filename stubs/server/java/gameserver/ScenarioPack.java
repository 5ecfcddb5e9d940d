package gameserver;

/*
 * Scenario pack builder of the game-server stand-in (not the game's real server). It turns a
 * readable scenario file into the ".dat" pack that ScriptDlScenarioFromServer downloads and
 * ScriptConvertGameData and ScriptWbxmlParser read.
 *
 * Readable scenario file: UTF-8, one statement a line; blank lines and lines starting with '#'
 * are skipped.
 *   name <no> <Name>        speaker <no> (1..31) is called <Name>; speaker 0 is the narration
 *   sheet <no> [next=<no>]  starts sheet <no>. Sheets are numbered 1..N without gaps and 1 plays
 *                           first; next is the sheet played after it, none ends the scenario
 *   page [attributes]       starts a page of the sheet (its pages count 1, 2, ...)
 *     bg=<image>            background, e.g. bg01.jpg; the picture is data/image/bg01.png
 *     bgm=<file>            BGM from the app's raw resources, e.g. bgm01.ogg
 *     left=<image> right=<image>   characters
 *                           bg, bgm, left and right carry over to the later pages of the same
 *                           sheet; "-" clears one. Image names have at most 10 characters
 *                           before the dot
 *     fade=blind_in|blind_out|black_in|black_out|white_in|white_out
 *     scroll=lr|rl|tb|bt    background scroll; lr also packs the partner (bg02a.jpg: bg02b.jpg)
 *     flash                 white flash
 *     swing                 swinging text
 *     size=big              big text
 *     vibe                  the phone vibrates
 *     shake                 the characters shake
 *     mode=full             full-screen picture: no text window, its line is not shown and
 *                           not kept in the history
 *     end                   the sheet ends after this page (used by choice answers)
 *     Fades in, scrolls and flashes play when the page is reached from the page before it (or
 *     is the scenario's first page), not on a later sheet's first page nor on a choice's page;
 *     of the fades out only white_out plays. A scroll ends showing the partner and is for pages
 *     of one line: any other line of a scroll page, a choice after it, or a scroll page reached
 *     without its effect shows no background.
 *   Every page needs at least one line.
 *   line <text>             a narration line of the page
 *   line <Name>: <text>     a line spoken by a declared name
 *   choice <page> <sheet> <label>   a choice shown after the page above it. Taking it plays
 *                           page <page> of this sheet, and sheet <sheet> after this sheet
 *
 * The pack: byte 0x21, a 4-byte big-endian length N, N bytes of WBXML script, then for each image
 * [4-byte size][10-byte space-padded name without extension][PNG bytes]. The WBXML 1.3 script
 * (UTF-8) gives every tag and attribute name as a LITERAL from its string table. Its tags,
 * attributes and values are the ones com.renralia.script.ScriptWbxmlPack describes.
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScenarioPack {
	private static final List<String> FADES = Arrays.asList("", "", "blind_in", "blind_out", "black_in", "black_out", "white_in", "white_out");
	private static final List<String> SCROLLS = Arrays.asList("lr", "rl", "tb", "bt");

	private final ByteArrayOutputStream doc = new ByteArrayOutputStream();
	private final ByteArrayOutputStream table = new ByteArrayOutputStream();
	private final Map<String, Integer> tableIndex = new HashMap<>();
	private final Map<String, String> names = new HashMap<>();
	private final Set<String> images = new LinkedHashSet<>();
	private Map<String, String> carried = new HashMap<>();
	private boolean inSheet, inPage;

	public static byte[] build(File scenarioFile, File dataDir) throws IOException {
		ScenarioPack p = new ScenarioPack();
		p.open("scenario");
		int n = 0;
		for (String raw : Files.readAllLines(scenarioFile.toPath(), StandardCharsets.UTF_8)) {
			n++;
			try {
				p.statement(raw.trim());
			} catch (RuntimeException e) {
				throw new IOException(scenarioFile + ":" + n + ": " + e.getMessage(), e);
			}
		}
		p.closeSheet();
		p.close();

		ByteArrayOutputStream script = new ByteArrayOutputStream();
		script.write(3);				// WBXML 1.3
		script.write(1);				// public id: unknown
		script.write(106);				// charset UTF-8
		mb(script, p.table.size());
		p.table.writeTo(script);
		p.doc.writeTo(script);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x21);
		int4(out, script.size());
		script.writeTo(out);
		for (String image : p.images) {
			String key = image.contains(".") ? image.substring(0, image.indexOf('.')) : image;
			byte[] png = Files.readAllBytes(new File(dataDir, "image/" + key + ".png").toPath());
			int4(out, png.length);
			out.write(String.format("%-10s", key).getBytes(StandardCharsets.US_ASCII));
			out.write(png);
		}
		return out.toByteArray();
	}

	private void statement(String s) {
		if (s.isEmpty() || s.startsWith("#")) return;
		String[] w = s.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		switch (w[0]) {
		case "name": {
			String[] a = rest.split("\\s+", 2);
			names.put(a[1], a[0]);
			element("name", a[1], "no", a[0]);
			break;
		}
		case "sheet": {
			closeSheet();
			String[] a = rest.split("\\s+");
			open("sheet", "no", a[0], "next", a.length > 1 ? value(a[1], "next") : "");
			inSheet = true;
			carried = new HashMap<>();
			break;
		}
		case "page":
			closePage();
			page(rest);
			break;
		case "line": {
			int colon = rest.indexOf(':');
			String who = colon > 0 ? names.get(rest.substring(0, colon).trim()) : null;
			element("line", who == null ? rest : rest.substring(colon + 1).trim(), "who", who == null ? "0" : who);
			break;
		}
		case "choice": {
			closePage();
			String[] a = rest.split("\\s+", 3);
			element("choice", a[2], "page", a[0], "sheet", a[1]);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown statement " + w[0]);
		}
	}

	private void page(String rest) {
		Map<String, String> a = new HashMap<>();
		for (String item : rest.split("\\s+")) {
			if (item.isEmpty()) continue;
			int eq = item.indexOf('=');
			String key = eq < 0 ? item : item.substring(0, eq);
			String v = eq < 0 ? "" : item.substring(eq + 1);
			switch (key) {
			case "bg": case "bgm": case "left": case "right": carried.put(key, v.equals("-") ? "" : v); break;
			case "fade": a.put(key, String.valueOf(code(FADES, v))); break;
			case "scroll": a.put(key, String.valueOf(code(SCROLLS, v) + 9)); break;
			case "flash": a.put(key, "8"); break;
			case "swing": case "vibe": case "shake": a.put(key, "5"); break;
			case "size": a.put(key, v.equals("big") ? "4" : "0"); break;
			case "mode": a.put(key, v.equals("full") ? "1" : v.equals("uta") ? "2" : "0"); break;
			case "end": a.put(key, "1"); break;
			default: throw new IllegalArgumentException("unknown page attribute " + key);
			}
		}
		a.putAll(carried);
		for (String key : new String[] {"bg", "left", "right"}) {
			if (a.get(key) != null && !a.get(key).isEmpty()) images.add(a.get(key));
		}
		String bg = a.get("bg");
		if ("9".equals(a.get("scroll")) && bg != null && bg.indexOf('.') > 0) {
			images.add(bg.substring(0, bg.indexOf('.') - 1) + "b" + bg.substring(bg.indexOf('.')));
		}
		String[] pairs = new String[a.size() * 2];
		int i = 0;
		for (Map.Entry<String, String> e : a.entrySet()) {
			pairs[i++] = e.getKey();
			pairs[i++] = e.getValue();
		}
		open("page", pairs);
		inPage = true;
	}

	private static int code(List<String> words, String v) {
		if (v.isEmpty() || !words.contains(v)) throw new IllegalArgumentException("unknown value " + v);
		return words.indexOf(v);
	}

	private String value(String item, String key) {
		if (!item.startsWith(key + "=")) throw new IllegalArgumentException("expected " + key + "=");
		return item.substring(key.length() + 1);
	}

	private void closePage() {
		if (inPage) close();
		inPage = false;
	}

	private void closeSheet() {
		closePage();
		if (inSheet) close();
		inSheet = false;
	}

	/** An element with attributes (name, value pairs; empty values are left out) and content. */
	private void open(String tag, String... attributes) {
		ByteArrayOutputStream attr = new ByteArrayOutputStream();
		for (int i = 0; i < attributes.length; i += 2) {
			if (attributes[i + 1].isEmpty()) continue;
			attr.write(0x04);			// LITERAL attribute name
			mb(attr, name(attributes[i]));
			string(attr, attributes[i + 1]);
		}
		doc.write(attr.size() > 0 ? 0xC4 : 0x44);	// LITERAL tag with content (and attributes)
		mb(doc, name(tag));
		if (attr.size() > 0) {
			doc.writeBytes(attr.toByteArray());
			doc.write(0x01);
		}
	}

	private void element(String tag, String text, String... attributes) {
		open(tag, attributes);
		string(doc, text);
		close();
	}

	private void close() {
		doc.write(0x01);				// END
	}

	private int name(String s) {
		return tableIndex.computeIfAbsent(s, k -> {
			int at = table.size();
			table.writeBytes(k.getBytes(StandardCharsets.UTF_8));
			table.write(0);
			return at;
		});
	}

	private static void string(ByteArrayOutputStream o, String s) {
		o.write(0x03);					// STR_I
		o.writeBytes(s.getBytes(StandardCharsets.UTF_8));
		o.write(0);
	}

	private static void mb(ByteArrayOutputStream o, int v) {
		int shift = 28;
		while (shift > 0 && (v >>> shift) == 0) shift -= 7;
		for (; shift > 0; shift -= 7) o.write(0x80 | ((v >>> shift) & 0x7f));
		o.write(v & 0x7f);
	}

	private static void int4(ByteArrayOutputStream o, int v) {
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}
}
