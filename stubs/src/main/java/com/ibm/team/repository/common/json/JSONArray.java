// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.json;

import java.util.ArrayList;

/**
 * A JSON array; {@link #toString()} gives its JSON text. Strings, and values other than numbers,
 * booleans, arrays and objects, are written as JSON strings.
 */
public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	@Override public String toString() {
		StringBuilder json = new StringBuilder("[");
		for (Object value : this) json.append(json.length() > 1 ? "," : "").append(write(value));
		return json.append(']').toString();
	}

	static String write(Object value) {
		if (value == null) return "null";
		if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) return value.toString();
		StringBuilder json = new StringBuilder("\"");
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') json.append('\\').append(c);
			else if (c == '\n') json.append("\\n");
			else if (c == '\r') json.append("\\r");
			else if (c == '\t') json.append("\\t");
			else if (c < ' ') json.append(String.format("\\u%04x", (int) c));
			else json.append(c);
		}
		return json.append('"').toString();
	}
}
