// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common;

import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.ICategoryHandle;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;
import com.ibm.team.workitem.common.model.IWorkItemReferences;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.workflow.IWorkflowInfo;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The work item library: attribute definitions, types, workflows and links.
 */
public interface IWorkItemCommon {

	/** @return the attribute definition of an id in a project area, null when there is none */
	IAttribute findAttribute(IProjectAreaHandle projectArea, String attributeId, IProgressMonitor monitor) throws TeamRepositoryException;

	/** @return the category of a path (the names from the top category down) in a project area, null when there is none */
	ICategoryHandle findCategoryByNamePath(IProjectAreaHandle projectArea, List<String> namePath, IProgressMonitor monitor) throws TeamRepositoryException;

	/** @return the work item type of an id in a project area, null when there is none */
	IWorkItemType findWorkItemType(IProjectAreaHandle projectArea, String typeId, IProgressMonitor monitor) throws TeamRepositoryException;

	/** @return the workflow of the work item's type, null when the type is not found */
	IWorkflowInfo findWorkflowInfo(IWorkItem workItem, IProgressMonitor monitor) throws TeamRepositoryException;

	/** @return the links of the work item as the repository holds it */
	IWorkItemReferences resolveWorkItemReferences(IWorkItemHandle workItem, IProgressMonitor monitor) throws TeamRepositoryException;
}
