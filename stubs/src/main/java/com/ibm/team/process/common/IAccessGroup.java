// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * An access group: element <code>accessGroup</code>, attribute <code>name</code>. Its UUID is the
 * context id of the work items it restricts.
 */
public interface IAccessGroup extends IItem {

	ItemType ITEM_TYPE = new ItemType("accessGroup", ProcessItem.AccessGroup::new);

	String getName();
}
