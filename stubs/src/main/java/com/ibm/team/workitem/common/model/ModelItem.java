// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * The work item model's items of the stand-in server, other than work items.
 */
public abstract class ModelItem extends ItemHandle {

	ModelItem(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	public String getName() {
		return get("name");
	}

	/** A category. */
	public static class Category extends ModelItem implements ICategory {
		Category(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public ITeamAreaHandle getDefaultTeamArea() {
			return (ITeamAreaHandle) getReference(ITeamArea.ITEM_TYPE, "defaultTeamArea");
		}
	}

	/** A deliverable. */
	public static class Deliverable extends ModelItem implements IDeliverable {
		Deliverable(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}
	}

	/** An attachment: its content is its element's text. */
	public static class Attachment extends ModelItem implements IAttachment {
		Attachment(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public int getId() {
			return Integer.parseInt(get("id"));
		}

		@Override public IContent getContent() {
			return this::getItemId;
		}
	}

	/**
	 * An attribute definition: element <code>attribute</code>, attributes <code>id</code>,
	 * <code>name</code>, <code>projectArea</code>, <code>type</code> (boolean, category, contributor,
	 * decimal, deliverable, duration, enumeration, html, integer, interval, item, long, processArea,
	 * projectArea, string, tags, teamArea, timeline, timestamp, wiki, workItem, ..., a list type ending
	 * in List), <code>enumeration</code> (the enumeration's id, for enumeration types) and
	 * <code>custom</code> (true for a custom attribute).
	 */
	public static class Attribute extends ModelItem implements IAttribute {
		Attribute(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public String getIdentifier() {
			return get("id");
		}

		@Override public String getDisplayName() {
			return get("name");
		}

		@Override public String getAttributeType() {
			return get("type");
		}

		@Override public String getFullTextKind() {
			return get("fullTextKind");
		}
	}
}
