// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * A build result.
 */
public interface IBuildResult extends IBuildResultHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("buildResult", BuildResult::new);

	String getLabel();

	boolean isDeleteAllowed();

	void setDeleteAllowed(boolean deleteAllowed);
}
