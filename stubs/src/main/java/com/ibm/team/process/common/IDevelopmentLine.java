// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * A development line (timeline): element <code>developmentLine</code>, attributes <code>name</code>
 * and <code>projectArea</code>; its iterations are its child elements.
 */
public interface IDevelopmentLine extends IDevelopmentLineHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("developmentLine", ProcessItem.DevelopmentLine::new);

	String getName();
}
