// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * The type of an item.
 */
public interface IItemType {

	String getName();

	IItemHandle createItemHandle(UUID itemId, UUID stateId);
}
