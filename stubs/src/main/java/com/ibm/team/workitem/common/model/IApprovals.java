// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import java.util.List;

/**
 * The approvals of a work item.
 */
public interface IApprovals {

	List<IApproval> getContents();

	/** @return the approval descriptors, also those with no approval */
	List<IApprovalDescriptor> getDescriptors();

	/** Adds a copy of a descriptor, with no approvals. */
	void add(IApprovalDescriptor descriptor);

	/** Adds a copy of an approval under the copy of its descriptor, which must be added first. */
	void add(IApproval approval);

	/** Removes a descriptor with its approvals. */
	void remove(IApprovalDescriptor descriptor);

	void remove(IApproval approval);
}
