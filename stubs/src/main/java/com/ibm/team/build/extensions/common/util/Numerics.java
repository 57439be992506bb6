// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.util;

/**
 * Checks on numbers given as text.
 */
public final class Numerics {

	private Numerics() {
	}

	/** @return whether the value is a whole number that fits an int */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value == null ? "" : value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
