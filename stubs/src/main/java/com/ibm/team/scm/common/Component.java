// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * An SCM component: element <code>component</code>, attributes <code>name</code> and
 * <code>owner</code> (the UUID of the process area that owns it).
 */
public class Component extends ItemHandle implements IComponent {

	Component(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getName() {
		return get("name");
	}
}
