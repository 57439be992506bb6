// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * A deliverable (found in): element <code>deliverable</code>, attribute <code>name</code>.
 */
public interface IDeliverable extends IDeliverableHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("deliverable", ModelItem.Deliverable::new);

	String getName();
}
