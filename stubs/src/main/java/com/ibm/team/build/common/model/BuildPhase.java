// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * When a configuration element of a build definition runs.
 */
public enum BuildPhase {
	BUILD("build"), POST_BUILD("post-build");

	private final String name;

	BuildPhase(String name) {
		this.name = name;
	}

	/** @return the phase as a configuration element stores it */
	@Override public String toString() {
		return name;
	}
}
