// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.client;

import com.ibm.team.scm.common.IWorkspaceHandle;

/**
 * A connection to an SCM workspace.
 */
public interface IWorkspaceConnection {

	IWorkspaceHandle getResolvedWorkspace();
}
