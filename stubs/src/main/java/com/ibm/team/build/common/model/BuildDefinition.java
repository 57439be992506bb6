// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A build definition: element <code>buildDefinition</code>, attributes <code>id</code>,
 * <code>description</code> and <code>processArea</code> (the UUID of a project or team area), with
 * properties and configuration elements as children, and a <code>pruningPolicy</code> and a
 * <code>schedule</code> child.
 */
public class BuildDefinition extends BuildConfigurationItem implements IBuildDefinition {

	BuildDefinition(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getId() {
		return get("id");
	}

	@Override public String getDescription() {
		return element.getAttribute("description");
	}

	@Override public IBuildResultPruningPolicy getBuildResultPruningPolicy() {
		return new BuildResultPruningPolicy(child("pruningPolicy"));
	}

	@Override public IBuildSchedule getBuildSchedule() {
		return new BuildSchedule(child("schedule"));
	}

	/** @return the first child of a name, or an empty one, not stored, when there is none */
	private Element child(String name) {
		List<Element> children = children(element, name, child -> child);
		return children.isEmpty() ? element.getOwnerDocument().createElement(name) : children.get(0);
	}
}
