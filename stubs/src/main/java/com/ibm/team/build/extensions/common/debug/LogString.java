// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * Values as messages show them.
 */
public final class LogString {

	private LogString() {
	}

	/** @return the value in quotes, or null */
	public static String valueOf(Object value) {
		return value == null ? "null" : "\"" + value + "\"";
	}

	/** @return the value as it is, or null */
	public static String value(Object value) {
		return String.valueOf(value);
	}
}
