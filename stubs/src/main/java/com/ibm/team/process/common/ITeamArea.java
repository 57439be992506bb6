// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.model.ItemType;

/**
 * A team area: element <code>teamArea</code>, attributes <code>name</code>, <code>projectArea</code>
 * (its UUID) and <code>parent</code> (the UUID of the team area it is nested in, if any).
 */
public interface ITeamArea extends IProcessArea, ITeamAreaHandle {

	ItemType ITEM_TYPE = new ItemType("teamArea", ProcessArea.Team::new);

	/** @return the team area this one is nested in, null at the top */
	ITeamAreaHandle getParent();
}
