// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import java.sql.Timestamp;

/**
 * An approval, review or verification asked for on a work item.
 */
public interface IApprovalDescriptor {

	String getName();

	/** @return approval, review or verification */
	String getTypeIdentifier();

	Timestamp getDueDate();

	/** @return rejected when an approver rejected, else pending when one has not decided, else approved */
	String getCumulativeStateIdentifier();
}
