// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * An SCM component.
 */
public interface IComponent extends IItem {

	ItemType ITEM_TYPE = new ItemType("component", Component::new);

	String getName();
}
