// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IContributorHandle;

/**
 * One approver's approval under an approval descriptor.
 */
public interface IApproval {

	IContributorHandle getApprover();

	/** @return pending, approved or rejected */
	String getStateIdentifier();

	IApprovalDescriptor getDescriptor();
}
