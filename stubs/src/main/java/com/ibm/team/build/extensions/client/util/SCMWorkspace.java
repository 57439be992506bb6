// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IWorkspaceHandle;

/**
 * Connects to SCM workspaces.
 */
public final class SCMWorkspace {

	private SCMWorkspace() {
	}

	/**
	 * @return the connection to a workspace
	 * @throws TeamRepositoryException when the workspace is not in the repository
	 */
	public static IWorkspaceConnection getWorkspaceConnection(ITeamRepository repo, IWorkspaceHandle workspaceHandle)
			throws TeamRepositoryException {
		return (IWorkspaceConnection) repo.itemManager().fetchCompleteItem(workspaceHandle, 0, null);
	}
}
