// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.client;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildFolderHandle;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.common.query.QueryModel;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * The build client library of the stand-in server.
 */
public class TeamBuildClient implements ITeamBuildClient {

	private final TeamRepository repository;

	public TeamBuildClient(TeamRepository repository) {
		this.repository = repository;
	}

	@Override public IBuildDefinition getBuildDefinition(String buildDefinitionId, IProgressMonitor monitor) {
		for (Element element : repository.all(IBuildDefinition.ITEM_TYPE.getName())) {
			if (element.getAttribute("id").equals(buildDefinitionId)) return (IBuildDefinition) IBuildDefinition.ITEM_TYPE.createItem(element);
		}
		return null;
	}

	@Override public IItemQueryPage queryItems(IItemQuery query, Object[] parameters, int pageSize, IProgressMonitor monitor) {
		IItemQuery.Query q = (IItemQuery.Query) query;
		List<Element> found = new ArrayList<Element>();
		for (Element element : repository.all(q.itemType.getName())) {
			boolean match = true;
			for (QueryModel.Predicate predicate : q.filters) {
				Object value = parameters[predicate.argument];
				String wanted = value instanceof IItemHandle ? ((IItemHandle) value).getItemId().getUuidValue() : String.valueOf(value);
				match &= element.getAttribute(predicate.attribute).equals(wanted);
			}
			if (match) found.add(element);
		}
		if (q.descending != null) found.sort(Comparator.comparing((Element e) -> e.getAttribute(q.descending.attribute)).reversed());
		final List<IItemHandle> handles = new ArrayList<IItemHandle>();
		for (Element element : found.subList(0, Math.min(pageSize, found.size()))) {
			handles.add(q.itemType.createItem(element).getItemHandle());
		}
		return () -> handles;
	}

	@Override public IItem save(IItem item, IProgressMonitor monitor) throws TeamRepositoryException {
		repository.save((ItemHandle) item);
		return item;
	}

	/** @return the engine as stored */
	@Override public IBuildEngine save(IBuildEngine buildEngine, IProgressMonitor monitor) throws TeamRepositoryException {
		save((IItem) buildEngine, monitor);
		return (IBuildEngine) IBuildEngine.ITEM_TYPE.createItem(repository.find(buildEngine.getItemId().getUuidValue()));
	}

	/** @return the definition as stored */
	@Override public IBuildDefinition save(IBuildDefinition buildDefinition, IProgressMonitor monitor) throws TeamRepositoryException {
		save((IItem) buildDefinition, monitor);
		return (IBuildDefinition) IBuildDefinition.ITEM_TYPE.createItem(repository.find(buildDefinition.getItemId().getUuidValue()));
	}

	/** Sets the attribute folder of each item to the folder's UUID. */
	@Override public void moveItemsToFolder(ItemHandle[] items, IBuildFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException {
		for (ItemHandle item : items) {
			ItemHandle copy = ((ItemType) item.getItemType()).createItem((Element) repository.find(item.getItemId().getUuidValue()).cloneNode(true));
			copy.getElement().setAttribute("folder", folder.getItemId().getUuidValue());
			repository.save(copy);
		}
	}
}
