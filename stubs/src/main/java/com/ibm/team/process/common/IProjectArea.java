// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.model.ItemType;

/**
 * A project area: element <code>projectArea</code>, attribute <code>name</code>.
 */
public interface IProjectArea extends IProcessArea, IProjectAreaHandle {

	ItemType ITEM_TYPE = new ItemType("projectArea", ProcessArea.Project::new);
}
