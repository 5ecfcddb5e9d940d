// Part of the game-server stand-in (see GameServer.java): reads the JSON the game sends and writes its replies as
// ASCII, with every other character as a \\uXXXX escape (the game decodes replies as Shift_JIS).
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Json {
	private final String text;
	private int at;

	private Json(String text) {
		this.text = text;
	}

	/** A JSON object as a map of String, Double, Boolean, null, List and Map values. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> object(String text) {
		Object value = new Json(text).value();
		if (!(value instanceof Map)) throw new IllegalArgumentException("not a JSON object: " + text);
		return (Map<String, Object>) value;
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			if (peek() == '}') {
				at++;
				return map;
			}
			do {
				next();
				String key = string();
				if (next() != ':') throw error();
				map.put(key, value());
			} while (next() == ',');
			if (text.charAt(at - 1) != '}') throw error();
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			if (peek() == ']') {
				at++;
				return list;
			}
			do {
				list.add(value());
			} while (next() == ',');
			if (text.charAt(at - 1) != ']') throw error();
			return list;
		}
		if (c == '"') return string();
		int start = at - 1;
		while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) at++;
		String word = text.substring(start, at);
		if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
		if (word.equals("null")) return null;
		return Double.valueOf(word);
	}

	/** The rest of a string whose opening quote was just read. */
	private String string() {
		if (text.charAt(at - 1) != '"') throw error();
		StringBuilder out = new StringBuilder();
		for (char c; (c = text.charAt(at++)) != '"';) {
			if (c == '\\') {
				c = text.charAt(at++);
				if (c == 'u') {
					c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
					at += 4;
				} else {
					c = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
				}
			}
			out.append(c);
		}
		return out.toString();
	}

	private char peek() {
		while (Character.isWhitespace(text.charAt(at))) at++;
		return text.charAt(at);
	}

	private char next() {
		char c = peek();
		at++;
		return c;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + at + ": " + text);
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	private static void write(Object value, StringBuilder out) {
		if (value instanceof Map) {
			out.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (out.charAt(out.length() - 1) != '{') out.append(',');
				write(entry.getKey(), out);
				out.append(':');
				write(entry.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			for (Object item : (List<?>) value) {
				if (out.charAt(out.length() - 1) != '[') out.append(',');
				write(item, out);
			}
			out.append(']');
		} else if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					out.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
			out.append('"');
		} else {
			out.append(value);
		}
	}
}
