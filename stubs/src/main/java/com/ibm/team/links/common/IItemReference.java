// Stand-in for the server's client API: not the real library.
package com.ibm.team.links.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to an item.
 */
public interface IItemReference extends IReference {

	IItemHandle getReferencedItem();
}
