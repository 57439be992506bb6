// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;
import com.ibm.team.scm.client.IWorkspaceConnection;

import org.w3c.dom.Element;

/**
 * An SCM workspace of the stand-in server, which is also its own connection.
 */
class Workspace extends ItemHandle implements IWorkspace, IWorkspaceConnection {

	Workspace(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public IWorkspaceHandle getResolvedWorkspace() {
		return (IWorkspaceHandle) getItemHandle();
	}
}
