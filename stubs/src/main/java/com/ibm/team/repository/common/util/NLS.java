// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.util;

/**
 * Binds arguments into a message: {0} is the first, {1} the second, and so on.
 */
public final class NLS {

	private NLS() {
	}

	public static String bind(String message, Object... bindings) {
		String result = message;
		for (int i = 0; i < bindings.length; i++) result = result.replace("{" + i + "}", String.valueOf(bindings[i]));
		return result;
	}
}
