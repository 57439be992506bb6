// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * A build result: element <code>buildResult</code>, attributes <code>label</code>,
 * <code>definition</code> (the definition's UUID), <code>startTime</code> and <code>deleteAllowed</code>.
 */
public class BuildResult extends ItemHandle implements IBuildResult {

	BuildResult(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getLabel() {
		return get("label");
	}

	@Override public boolean isDeleteAllowed() {
		return getBoolean("deleteAllowed");
	}

	@Override public void setDeleteAllowed(boolean deleteAllowed) {
		set("deleteAllowed", deleteAllowed);
	}
}
