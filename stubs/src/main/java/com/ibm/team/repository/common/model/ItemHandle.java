// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.w3c.dom.Element;

/**
 * A handle, and the base of the items: an item holds its element of the data file, a handle
 * holds none. Attributes of the element are the item's values; a reference to another item is
 * that item's UUID.
 */
public class ItemHandle implements IItemHandle {

	private final ItemType type;
	private final UUID itemId;
	/** The item's element: the server's own for a fetched item, a copy for a working copy. */
	protected final Element element;
	private boolean workingCopy;

	protected ItemHandle(ItemType type, UUID itemId, Element element) {
		this.type = type;
		this.itemId = itemId;
		this.element = element;
	}

	@Override public UUID getItemId() {
		return itemId;
	}

	@Override public UUID getStateId() {
		// Always null in this stub, so no handle or item carries a state, unlike the real library,
		// where a fetched item has a state id.
		return null;
	}

	@Override public IItemType getItemType() {
		return type;
	}

	@Override public boolean sameItemId(IItemHandle other) {
		return other != null && itemId.equals(other.getItemId());
	}

	public IItemHandle getItemHandle() {
		return type.createItemHandle(itemId, null);
	}

	public IItem getWorkingCopy() {
		ItemHandle copy = type.createItem((Element) element.cloneNode(true));
		copy.workingCopy = true;
		return (IItem) copy;
	}

	public boolean isWorkingCopy() {
		return workingCopy;
	}

	/** @return the item's element, which the server stores */
	public Element getElement() {
		return element;
	}

	/** @return the attribute's value, null when it is not there */
	protected String get(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** Sets an attribute, or removes it for null. */
	protected void set(String name, Object value) {
		if (value == null) element.removeAttribute(name);
		else element.setAttribute(name, value.toString());
	}

	protected boolean getBoolean(String name) {
		return Boolean.parseBoolean(get(name));
	}

	/** @return the time of an attribute written as 2026-11-01T10:00:00, null when not there */
	protected Timestamp getTime(String name) {
		String value = get(name);
		return value == null || value.isEmpty() ? null : Timestamp.valueOf(LocalDateTime.parse(value));
	}

	/** @return the handle of the item whose UUID the attribute holds, null when not there */
	protected IItemHandle getReference(IItemType referenced, String name) {
		String value = get(name);
		return value == null || value.isEmpty() ? null : referenced.createItemHandle(UUID.valueOf(value), null);
	}

	@Override public String toString() {
		return type.getName() + "(" + itemId + ")";
	}
}
