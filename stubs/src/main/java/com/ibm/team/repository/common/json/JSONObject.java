// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object, its keys in the order they were first put; {@link #toString()} gives its JSON text.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	@Override public String toString() {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : entrySet()) {
			json.append(json.length() > 1 ? "," : "").append(JSONArray.write(entry.getKey())).append(':').append(JSONArray.write(entry.getValue()));
		}
		return json.append('}').toString();
	}
}
