// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * A reference to a build folder.
 */
public interface IBuildFolderHandle extends IItemHandle {

	ItemType ITEM_TYPE = new ItemType("buildFolder", Folder::new);

	/**
	 * A build folder: element <code>buildFolder</code>, attributes <code>processArea</code> (the UUID
	 * of its process area) and <code>path</code> (the names of the folders down to it, separated by /).
	 */
	final class Folder extends ItemHandle implements IBuildFolderHandle, IItem {
		Folder(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}
	}
}
