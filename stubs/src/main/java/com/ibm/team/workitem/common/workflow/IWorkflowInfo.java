// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.workflow;

import com.ibm.team.workitem.common.model.Identifier;

/**
 * The workflow of a work item type.
 */
public interface IWorkflowInfo {

	/** @return the state's name, null when the workflow has no such state */
	String getStateName(Identifier<?> state);

	/** @return the resolution's name, null when the workflow has no such resolution */
	String getResolutionName(Identifier<?> resolution);
}
