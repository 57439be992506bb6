// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * A category (filed against): element <code>category</code>, attributes <code>name</code> (its path)
 * and <code>defaultTeamArea</code> (a team area's UUID).
 */
public interface ICategory extends ICategoryHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("category", ModelItem.Category::new);

	String getName();

	ITeamAreaHandle getDefaultTeamArea();
}
