// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

import java.util.Date;

/**
 * An iteration of a development line: element <code>iteration</code> inside its
 * <code>developmentLine</code>, attributes <code>name</code>, <code>startDate</code> and <code>endDate</code>.
 */
public interface IIteration extends IIterationHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("iteration", ProcessItem.Iteration::new);

	String getName();

	Date getStartDate();

	Date getEndDate();
}
