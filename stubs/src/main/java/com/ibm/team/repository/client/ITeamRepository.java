// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.client;

/**
 * A logged-in connection to a repository.
 */
public interface ITeamRepository {

	/**
	 * @param library the client library's interface
	 * @return the client library, or null when the repository has none of that interface
	 */
	Object getClientLibrary(Class<?> library);

	IItemManager itemManager();

	IContentManager contentManager();
}
