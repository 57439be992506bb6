// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * A build definition: element <code>buildDefinition</code>, attribute <code>id</code>.
 */
public class BuildDefinition extends ItemHandle implements IBuildDefinition {

	BuildDefinition(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getId() {
		return get("id");
	}
}
