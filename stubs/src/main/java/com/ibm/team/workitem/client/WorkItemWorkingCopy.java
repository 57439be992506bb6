// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemReferences;
import com.ibm.team.workitem.common.model.WorkItemReferences;

/**
 * The working copy of a work item, and its links.
 */
public class WorkItemWorkingCopy {

	private final IWorkItem workItem;

	WorkItemWorkingCopy(IWorkItem workItem) {
		this.workItem = workItem;
	}

	public IWorkItem getWorkItem() {
		return workItem;
	}

	public IWorkItemReferences getReferences() {
		return new WorkItemReferences(workItem);
	}
}
