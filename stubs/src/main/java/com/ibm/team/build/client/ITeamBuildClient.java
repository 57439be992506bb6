// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildFolderHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The build client library.
 */
public interface ITeamBuildClient {

	/** @return the build definition of an id, null when there is none */
	IBuildDefinition getBuildDefinition(String buildDefinitionId, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Runs a query.
	 *
	 * @param query the query
	 * @param parameters the values of its arguments, in the order they were made
	 * @param pageSize the most handles returned
	 * @param monitor progress monitor
	 * @return the handles of the items that match, in the query's order
	 */
	IItemQueryPage queryItems(IItemQuery query, Object[] parameters, int pageSize, IProgressMonitor monitor) throws TeamRepositoryException;

	/** Saves a working copy of a build item. */
	IItem save(IItem item, IProgressMonitor monitor) throws TeamRepositoryException;

	/** Saves a build engine, a new one or a working copy, and returns it as stored. */
	IBuildEngine save(IBuildEngine buildEngine, IProgressMonitor monitor) throws TeamRepositoryException;

	/** Saves a build definition, a new one or a working copy, and returns it as stored. */
	IBuildDefinition save(IBuildDefinition buildDefinition, IProgressMonitor monitor) throws TeamRepositoryException;

	/** Moves stored items into a build folder, and saves them. */
	void moveItemsToFolder(ItemHandle[] items, IBuildFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException;
}
