// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * A duration in milliseconds.
 */
public class Duration {

	final long milliseconds;

	public Duration(long milliseconds) {
		this.milliseconds = milliseconds;
	}
}
