// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.client;

import com.ibm.team.process.common.IAccessGroup;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finds access groups.
 */
public interface IAccessGroupClientService {

	/** @return the access group whose context id (its UUID) is given, null when there is none */
	IAccessGroup getAccessGroupForGroupContextId(UUID contextId, IProgressMonitor monitor) throws TeamRepositoryException;
}
