// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * A contributor of the stand-in server.
 */
class Contributor extends ItemHandle implements IContributor {

	Contributor(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getUserId() {
		return get("userId");
	}

	@Override public String getName() {
		return get("name");
	}

	@Override public String getEmailAddress() {
		return get("email");
	}
}
