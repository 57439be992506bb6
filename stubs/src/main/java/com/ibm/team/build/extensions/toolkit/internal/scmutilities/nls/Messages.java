// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.scmutilities.nls;

/**
 * Messages of the source control tasks.
 */
public final class Messages {

	public static final String ASS_REQUIRED_COMPONENT_NAME = "A component needs a name.";
	public static final String ASS_REQUIRED_NAME = "A deliver target needs a name.";

	private Messages() {
	}
}
