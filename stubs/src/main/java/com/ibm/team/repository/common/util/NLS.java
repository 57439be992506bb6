// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Binds arguments into a message: {0} is the first, {1} the second, and so on. An array argument
 * gives its elements as the next arguments.
 */
public final class NLS {

	private NLS() {
	}

	public static String bind(String message, Object... bindings) {
		List<Object> values = new ArrayList<Object>();
		for (Object binding : bindings) {
			if (binding instanceof Object[]) values.addAll(Arrays.asList((Object[]) binding));
			else values.add(binding);
		}
		String result = message;
		for (int i = 0; i < values.size(); i++) result = result.replace("{" + i + "}", String.valueOf(values.get(i)));
		return result;
	}
}
