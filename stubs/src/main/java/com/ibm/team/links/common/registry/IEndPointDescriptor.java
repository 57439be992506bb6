// Stand-in for the server's client API: not the real library.
package com.ibm.team.links.common.registry;

import com.ibm.team.repository.common.IItemType;

/**
 * The kind of the far end of a link, as seen from a work item.
 */
public interface IEndPointDescriptor {

	String getDisplayName();

	/** @return whether the far end is an item (not a URL) */
	boolean isItemReference();

	/** @return the type of the far end's item, null for a URL */
	IItemType getReferencedItemType();

	ILinkType getLinkType();
}
