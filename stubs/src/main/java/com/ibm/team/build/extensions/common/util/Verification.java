// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.util;

/**
 * Checks on attribute values.
 */
public final class Verification {

	private Verification() {
	}

	/**
	 * @param value a value
	 * @return whether the value is neither null nor only white space
	 */
	public static boolean isNonBlank(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
