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

	/** @return whether the value is "true", in any case */
	public static boolean isTrue(String value) {
		return "true".equalsIgnoreCase(value);
	}

	/** @return whether the value is "true" or "false", in any case, or null or empty */
	public static boolean isTrueFalseEmpty(String value) {
		return value == null || value.isEmpty() || isTrue(value) || "false".equalsIgnoreCase(value);
	}

	/** @return the value, or "" for null */
	public static String toNonNull(String value) {
		return value == null ? "" : value;
	}

	/** @return "true" or "false", and "false" for null */
	public static String toTrueFalse(Boolean value) {
		return Boolean.toString(Boolean.TRUE.equals(value));
	}
}
