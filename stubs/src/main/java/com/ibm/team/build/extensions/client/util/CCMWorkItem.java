// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.client.WorkItemClient;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Finds work items.
 */
public final class CCMWorkItem {

	private CCMWorkItem() {
	}

	/** @return the handle of the work item of a number, null when there is none */
	public static IWorkItemHandle getWorkItemHandle(IWorkItemClient client, int id, IProgressMonitor monitor, IDebugger dbg) {
		for (Element element : ((WorkItemClient) client).getTeamRepository().all(IWorkItem.ITEM_TYPE.getName())) {
			if (element.getAttribute("id").equals(Integer.toString(id))) return (IWorkItemHandle) IWorkItem.ITEM_TYPE.createItem(element).getItemHandle();
		}
		return null;
	}
}
