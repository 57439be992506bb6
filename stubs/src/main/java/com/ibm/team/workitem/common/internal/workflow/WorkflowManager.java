// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.internal.workflow;

/**
 * The work item client's workflow manager; it resolves the workflow's images unless told not to.
 */
public class WorkflowManager {

	/** Whether the workflow's images are resolved. */
	boolean imageResolution = true;
}
