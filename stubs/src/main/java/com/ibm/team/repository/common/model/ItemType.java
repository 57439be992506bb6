// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.UUID;

import org.w3c.dom.Element;

/**
 * An item type: its name is the element name of its items in the repository's data file, and
 * it makes the handles and items of one implementation class.
 */
public final class ItemType implements IItemType {

	/** Makes an item (or, with no element, a handle) of one implementation class. */
	public interface Maker {
		ItemHandle make(ItemType type, UUID itemId, Element element);
	}

	private final String name;
	private final Maker maker;

	public ItemType(String name, Maker maker) {
		this.name = name;
		this.maker = maker;
	}

	@Override public String getName() {
		return name;
	}

	@Override public IItemHandle createItemHandle(UUID itemId, UUID stateId) {
		// Ignores stateId, which a real handle would carry.
		return maker.make(this, itemId, null);
	}

	/**
	 * @param element the item's element in the data file
	 * @return the item it holds
	 */
	public ItemHandle createItem(Element element) {
		return maker.make(this, UUID.valueOf(element.getAttribute("uuid")), element);
	}
}
