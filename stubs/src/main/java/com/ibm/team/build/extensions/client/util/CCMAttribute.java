// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.common.model.IAttribute;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Finds the built-in enumeration attributes of a project area.
 */
public final class CCMAttribute {

	private CCMAttribute() {
	}

	/** @throws TeamRepositoryException when the project area has no priority attribute */
	public static IAttribute getPriority(IWorkItemClient client, IProjectAreaHandle projectArea, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		return get(client, projectArea, "priority", monitor);
	}

	/** @throws TeamRepositoryException when the project area has no severity attribute */
	public static IAttribute getSeverity(IWorkItemClient client, IProjectAreaHandle projectArea, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		return get(client, projectArea, "severity", monitor);
	}

	private static IAttribute get(IWorkItemClient client, IProjectAreaHandle projectArea, String id, IProgressMonitor monitor)
			throws TeamRepositoryException {
		IAttribute attribute = client.findAttribute(projectArea, id, monitor);
		if (attribute == null) throw new TeamRepositoryException("The attribute " + id + " is not defined in the project area " + projectArea.getItemId() + ".");
		return attribute;
	}
}
