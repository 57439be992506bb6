// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.ccmutilities.nls;

/**
 * Messages of the work item tasks.
 */
public final class Messages {

	public static final String GWI_ACTION_IMAGES_DISABLED = "The workflow manager's image resolution is disabled.";

	private Messages() {
	}
}
