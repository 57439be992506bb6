// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.links.common.registry.IEndPointDescriptor;
import com.ibm.team.links.common.registry.ILinkType;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

/**
 * The end points of work item links. A <code>link</code> element names its end point by key:
 * <code>attachment</code>, <code>related</code> (a work item), <code>url</code> (a URL), or
 * <code>changeSet</code> (a change set, the link's source).
 */
public final class WorkItemEndPoints {

	public static final IEndPointDescriptor ATTACHMENT = new EndPoint("attachment", "Attachments", "attachment", IAttachment.ITEM_TYPE, false);

	private static final List<EndPoint> ALL = List.of((EndPoint) ATTACHMENT,
		new EndPoint("related", "Related", "relatedWorkItem", IWorkItem.ITEM_TYPE, false),
		new EndPoint("url", "Related Artifacts", "relatedArtifact", null, false),
		new EndPoint("changeSet", "Change Sets", "com.ibm.team.filesystem.workitems.change_set",
			new ItemType("changeSet", (type, itemId, element) -> new ItemHandle(type, itemId, element) { }), true));

	private WorkItemEndPoints() {
	}

	static EndPoint get(String key) {
		return ALL.stream().filter(endPoint -> endPoint.key.equals(key)).findFirst().orElseThrow(() -> new IllegalArgumentException("Not a link end point: " + key));
	}

	/** An end point, and its link type. */
	static final class EndPoint implements IEndPointDescriptor, ILinkType {
		final String key;
		private final String displayName;
		private final String linkTypeId;
		final IItemType itemType;
		/** Whether the far end is the link's source. */
		final boolean source;

		private EndPoint(String key, String displayName, String linkTypeId, IItemType itemType, boolean source) {
			this.key = key;
			this.displayName = displayName;
			this.linkTypeId = linkTypeId;
			this.itemType = itemType;
			this.source = source;
		}

		@Override public String getDisplayName() {
			return displayName;
		}

		@Override public boolean isItemReference() {
			return itemType != null;
		}

		@Override public IItemType getReferencedItemType() {
			return itemType;
		}

		@Override public ILinkType getLinkType() {
			return this;
		}

		@Override public String getLinkTypeId() {
			return linkTypeId;
		}
	}
}
