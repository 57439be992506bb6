// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The base of the build items that hold properties and configuration elements: child elements
 * <code>property</code> (attributes <code>name</code>, <code>value</code>, <code>kind</code>,
 * <code>description</code>) and <code>configurationElement</code> (attribute <code>elementId</code>,
 * with <code>configurationProperty</code> children holding <code>name</code> and <code>value</code>).
 */
public abstract class BuildConfigurationItem extends ItemHandle {

	BuildConfigurationItem(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	public List<IBuildProperty> getProperties() {
		return children(element, "property", BuildProperty::new);
	}

	public String getPropertyValue(String name, String defaultValue) {
		for (IBuildProperty property : getProperties()) {
			if (property.getName().equals(name)) return property.getValue();
		}
		return defaultValue;
	}

	public List<IBuildConfigurationElement> getConfigurationElements() {
		return children(element, "configurationElement", BuildConfigurationElement::new);
	}

	/** @return the child elements of a name, each made into a model object */
	static <T> List<T> children(Element parent, String name, Function<Element, T> maker) {
		List<T> result = new ArrayList<T>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) result.add(maker.apply((Element) node));
		}
		return result;
	}

	/** @return the handle of a team area when the attribute processArea names one, else of a project area */
	public IProcessAreaHandle getProcessArea() {
		NodeList teamAreas = element.getOwnerDocument().getElementsByTagName(ITeamArea.ITEM_TYPE.getName());
		for (int i = 0; i < teamAreas.getLength(); i++) {
			if (((Element) teamAreas.item(i)).getAttribute("uuid").equals(get("processArea"))) {
				return (IProcessAreaHandle) getReference(ITeamArea.ITEM_TYPE, "processArea");
			}
		}
		return (IProcessAreaHandle) getReference(IProjectArea.ITEM_TYPE, "processArea");
	}

	/** @return the whole number of an attribute, 0 when it is not there */
	static int number(Element element, String name) {
		String value = element.getAttribute(name).trim();
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}
}
