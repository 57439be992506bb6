// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

/**
 * Ids of built-in work item attributes.
 */
public final class CCMAttributeId {

	public static final String STARTDATE = "startDate";

	private CCMAttributeId() {
	}
}
