// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * The named process items of the stand-in server: development lines, iterations, access groups.
 */
public abstract class ProcessItem extends ItemHandle {

	ProcessItem(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	public String getName() {
		return get("name");
	}

	/** A development line. */
	public static class DevelopmentLine extends ProcessItem implements IDevelopmentLine {
		DevelopmentLine(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}
	}

	/** An iteration. */
	public static class Iteration extends ProcessItem implements IIteration {
		Iteration(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public Date getStartDate() {
			return getTime("startDate");
		}

		@Override public Date getEndDate() {
			return getTime("endDate");
		}
	}

	/** An access group. */
	public static class AccessGroup extends ProcessItem implements IAccessGroup {
		AccessGroup(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}
	}
}
