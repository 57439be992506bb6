// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The approval states and types, and the grouping of approvals.
 */
public final class WorkItemApprovals {

	/** An approval state. */
	public enum State {
		pending("Pending"), approved("Approved"), rejected("Rejected");

		private final String displayName;

		State(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	/** An approval type. */
	public enum Type {
		approval("Approval"), review("Review"), verification("Verification");

		private final String displayName;

		Type(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	private WorkItemApprovals() {
	}

	public static State getState(String identifier) {
		return State.valueOf(identifier);
	}

	public static Type getType(String identifier) {
		return Type.valueOf(identifier);
	}

	/** @return the approvals by descriptor, in the order of the descriptors */
	public static Map<IApprovalDescriptor, Collection<IApproval>> groupByApprovalDescriptors(IApprovals approvals) {
		Map<IApprovalDescriptor, Collection<IApproval>> map = new LinkedHashMap<IApprovalDescriptor, Collection<IApproval>>();
		for (IApproval approval : approvals.getContents()) map.computeIfAbsent(approval.getDescriptor(), d -> new ArrayList<IApproval>()).add(approval);
		return map;
	}
}
