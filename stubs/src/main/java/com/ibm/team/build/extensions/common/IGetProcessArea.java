// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * Fetches a process area, for callers that keep their own cache.
 */
public interface IGetProcessArea {

	IProcessArea execute(IProcessAreaHandle processAreaHandle) throws TeamRepositoryException;
}
