// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * An attribute definition (see {@link ModelItem.Attribute} for its element).
 */
public interface IAttribute extends IAttributeHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("attribute", ModelItem.Attribute::new);

	String getIdentifier();

	String getDisplayName();

	String getAttributeType();

	String getFullTextKind();
}
