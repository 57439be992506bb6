// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.workitem.common.IWorkItemCommon;
import com.ibm.team.workitem.common.internal.workflow.WorkflowManager;

/**
 * The client side of the work item library.
 */
public interface IWorkItemClient extends IWorkItemCommon {

	IWorkItemWorkingCopyManager getWorkItemWorkingCopyManager();

	WorkflowManager getWorkflowManager();
}
