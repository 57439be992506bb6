// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IFetchResult;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Fetches items by their handles.
 */
public interface IItemManager {

	/**
	 * @throws TeamRepositoryException when the item is not in the repository
	 */
	IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the items ({@link IItem}s), in the order of the handles, null for each that is not in the repository
	 */
	@SuppressWarnings("rawtypes")
	List fetchCompleteItems(List<? extends IItemHandle> handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	IFetchResult fetchCompleteItemsPermissionAware(List<? extends IItemHandle> handles, int flags, IProgressMonitor monitor) throws TeamRepositoryException;
}
