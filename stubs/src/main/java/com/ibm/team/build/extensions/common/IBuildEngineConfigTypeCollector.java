// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Collects the declared properties of one configuration element.
 */
public interface IBuildEngineConfigTypeCollector {

	void addTypeInstance(IBuildEngineConfigType type) throws TeamRepositoryException;
}
