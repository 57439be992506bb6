// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * A reference to an item by its type and UUID.
 */
public interface IItemHandle {

	UUID getItemId();

	UUID getStateId();

	IItemType getItemType();

	boolean sameItemId(IItemHandle other);
}
