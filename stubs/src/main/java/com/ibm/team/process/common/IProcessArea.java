// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;

/**
 * A project or team area.
 */
public interface IProcessArea extends IProcessAreaHandle, IItem {

	String getName();

	/** @return the project area itself, or the team area's project area */
	IProjectAreaHandle getProjectArea();
}
