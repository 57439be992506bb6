// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * A build engine task, as its collectors and property descriptions see it.
 */
public interface IBuildEngineTask {

	/** @return the team properties of the template of the engine at hand */
	BuildEngineDetailsTeam getBuildEngineDetailsTeam();
}
