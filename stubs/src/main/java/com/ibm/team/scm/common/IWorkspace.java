// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * An SCM workspace: element <code>workspace</code>, attribute <code>name</code>.
 */
public interface IWorkspace extends IWorkspaceHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("workspace", Workspace::new);
}
