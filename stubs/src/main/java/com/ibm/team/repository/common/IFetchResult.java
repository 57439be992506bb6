// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

import java.util.List;

/**
 * The items a fetch found, and the handles it did not.
 */
public interface IFetchResult {

	List<?> getRetrievedItems();

	List<IItemHandle> getNotFoundItems();

	boolean hasNotFoundItems();

	boolean hasPermissionDeniedItems();
}
