// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Holds working copies of work items.
 */
public interface IWorkItemWorkingCopyManager {

	/**
	 * Makes a working copy of the work item.
	 *
	 * @throws TeamRepositoryException when the work item is not in the repository
	 */
	void connect(IWorkItemHandle workItem, String profile, IProgressMonitor monitor) throws TeamRepositoryException;

	/** @return the working copy, null when the work item is not connected */
	WorkItemWorkingCopy getWorkingCopy(IWorkItemHandle workItem);
}
