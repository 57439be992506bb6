// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.nls;

/**
 * Messages shared by the tasks.
 */
public final class Common {

	public static final String COMMON_REQUIRED_PROPERTY = "The property attribute is required.";
	public static final String COMMON_REQUIRED_TEXT = "The text attribute or nested text is required.";

	private Common() {
	}
}
