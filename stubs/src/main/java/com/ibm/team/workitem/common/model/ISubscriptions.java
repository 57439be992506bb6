// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IContributorHandle;

/**
 * The subscribers of a work item.
 */
public interface ISubscriptions {

	IContributorHandle[] getContents();

	/** Subscribes a contributor, unless already subscribed. */
	void add(IContributorHandle contributor);

	void remove(IContributorHandle contributor);
}
