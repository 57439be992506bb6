// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import java.util.List;

/**
 * The approvals of a work item.
 */
public interface IApprovals {

	List<IApproval> getContents();
}
