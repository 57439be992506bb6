// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches the items of the work item model.
 */
public interface IAuditableClient {

	/**
	 * @throws TeamRepositoryException when the item is not in the repository
	 */
	IItem resolveAuditable(IItemHandle handle, String profile, IProgressMonitor monitor) throws TeamRepositoryException;
}
