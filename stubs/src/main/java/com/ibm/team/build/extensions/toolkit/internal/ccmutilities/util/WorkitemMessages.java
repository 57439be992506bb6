// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.ccmutilities.util;

import com.ibm.team.workitem.common.internal.util.LocalizationContext;

/**
 * Work item texts.
 */
public final class WorkitemMessages {

	private WorkitemMessages() {
	}

	/** @return the text shown for a work item that is planned for no iteration */
	public static String getTarget(LocalizationContext context) {
		return "Unassigned";
	}
}
