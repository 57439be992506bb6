// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.process.client.IAccessGroupClientService;
import com.ibm.team.process.common.IAccessGroup;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.workitem.common.IWorkItemCommon;
import com.ibm.team.workitem.common.internal.workflow.WorkflowManager;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.ICategory;
import com.ibm.team.workitem.common.model.ICategoryHandle;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;
import com.ibm.team.workitem.common.model.IWorkItemReferences;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.model.Identifier;
import com.ibm.team.workitem.common.model.WorkItemReferences;
import com.ibm.team.workitem.common.workflow.IWorkflowInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The work item library of the stand-in server; also its working copy manager, auditable client
 * and access group service.
 */
public class WorkItemClient implements IWorkItemClient, IWorkItemCommon, IWorkItemWorkingCopyManager, IAuditableClient, IAccessGroupClientService {

	private final TeamRepository repository;
	private final WorkflowManager workflowManager = new WorkflowManager();
	private final Map<UUID, WorkItemWorkingCopy> workingCopies = new HashMap<UUID, WorkItemWorkingCopy>();

	public WorkItemClient(TeamRepository repository) {
		this.repository = repository;
	}

	public TeamRepository getTeamRepository() {
		return repository;
	}

	@Override public IWorkItemWorkingCopyManager getWorkItemWorkingCopyManager() {
		return this;
	}

	@Override public WorkflowManager getWorkflowManager() {
		return workflowManager;
	}

	/**
	 * The profile is ignored in this stub, which always fetches the complete item, unlike the real
	 * library, which loads only the attributes the profile names.
	 */
	@Override public void connect(IWorkItemHandle workItem, String profile, IProgressMonitor monitor) throws TeamRepositoryException {
		IItem item = repository.fetchCompleteItem(workItem, 0, monitor);
		workingCopies.put(workItem.getItemId(), new WorkItemWorkingCopy((IWorkItem) item.getWorkingCopy(), repository));
	}

	@Override public WorkItemWorkingCopy getWorkingCopy(IWorkItemHandle workItem) {
		return workingCopies.get(workItem.getItemId());
	}

	@Override public IAttribute findAttribute(IProjectAreaHandle projectArea, String attributeId, IProgressMonitor monitor) {
		Element element = find(IAttribute.ITEM_TYPE.getName(), projectArea, attributeId);
		return element == null ? null : (IAttribute) IAttribute.ITEM_TYPE.createItem(element);
	}

	@Override public ICategoryHandle findCategoryByNamePath(IProjectAreaHandle projectArea, List<String> namePath, IProgressMonitor monitor) {
		for (Element element : repository.all(ICategory.ITEM_TYPE.getName())) {
			if (element.getAttribute("projectArea").equals(projectArea.getItemId().getUuidValue()) && element.getAttribute("name").equals(String.join("/", namePath))) {
				return (ICategoryHandle) ICategory.ITEM_TYPE.createItem(element).getItemHandle();
			}
		}
		return null;
	}

	@Override public IWorkItemType findWorkItemType(IProjectAreaHandle projectArea, String typeId, IProgressMonitor monitor) {
		Element element = find("workItemType", projectArea, typeId);
		return element == null ? null : () -> element.getAttribute("name");
	}

	@Override public IWorkflowInfo findWorkflowInfo(IWorkItem workItem, IProgressMonitor monitor) {
		Element element = find("workItemType", workItem.getProjectArea(), workItem.getWorkItemType());
		return element == null ? null : new IWorkflowInfo() {
			@Override public String getStateName(Identifier<?> state) {
				return name(element, "state", state);
			}

			@Override public String getResolutionName(Identifier<?> resolution) {
				return name(element, "resolution", resolution);
			}
		};
	}

	@Override public IWorkItemReferences resolveWorkItemReferences(IWorkItemHandle workItem, IProgressMonitor monitor) throws TeamRepositoryException {
		return new WorkItemReferences((IWorkItem) repository.fetchCompleteItem(workItem, 0, monitor));
	}

	/**
	 * The profile is ignored here too: the complete item is fetched whatever profile is given,
	 * whereas the real client resolves only what the profile asks for.
	 */
	@Override public IItem resolveAuditable(IItemHandle handle, String profile, IProgressMonitor monitor) throws TeamRepositoryException {
		return repository.fetchCompleteItem(handle, 0, monitor);
	}

	@Override public IAccessGroup getAccessGroupForGroupContextId(UUID contextId, IProgressMonitor monitor) {
		Element element = repository.find(contextId.getUuidValue());
		return element == null || !element.getTagName().equals(IAccessGroup.ITEM_TYPE.getName()) ? null : (IAccessGroup) IAccessGroup.ITEM_TYPE.createItem(element);
	}

	/** @return the element of a type with an id in a project area, null when there is none */
	private Element find(String type, IProjectAreaHandle projectArea, String id) {
		for (Element element : repository.all(type)) {
			if (element.getAttribute("projectArea").equals(projectArea.getItemId().getUuidValue()) && element.getAttribute("id").equals(id)) return element;
		}
		return null;
	}

	/** @return the name of a workflow's state or resolution, null when it has none of that identifier */
	private static String name(Element workflow, String kind, Identifier<?> identifier) {
		NodeList elements = workflow.getElementsByTagName(kind);
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (identifier != null && element.getAttribute("id").equals(identifier.getStringIdentifier())) return element.getAttribute("name");
		}
		return null;
	}
}
