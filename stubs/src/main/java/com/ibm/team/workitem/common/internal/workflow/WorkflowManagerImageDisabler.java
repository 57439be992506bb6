// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.internal.workflow;

/**
 * Turns off a workflow manager's image resolution.
 */
public class WorkflowManagerImageDisabler {

	public void disableImageResolution(WorkflowManager workflowManager) {
		workflowManager.imageResolution = false;
	}
}
