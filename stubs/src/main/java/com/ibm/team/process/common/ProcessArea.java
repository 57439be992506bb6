// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import org.w3c.dom.Element;

/**
 * The project and team areas of the stand-in server.
 */
public abstract class ProcessArea extends ItemHandle implements IProcessArea {

	ProcessArea(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getName() {
		return get("name");
	}

	/** A project area. */
	public static class Project extends ProcessArea implements IProjectArea {
		Project(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public IProjectAreaHandle getProjectArea() {
			return (IProjectAreaHandle) getItemHandle();
		}
	}

	/** A team area. */
	public static class Team extends ProcessArea implements ITeamArea {
		Team(ItemType type, UUID itemId, Element element) {
			super(type, itemId, element);
		}

		@Override public IProjectAreaHandle getProjectArea() {
			return (IProjectAreaHandle) getReference(IProjectArea.ITEM_TYPE, "projectArea");
		}

		@Override public ITeamAreaHandle getParent() {
			return (ITeamAreaHandle) getReference(ITEM_TYPE, "parent");
		}
	}
}
