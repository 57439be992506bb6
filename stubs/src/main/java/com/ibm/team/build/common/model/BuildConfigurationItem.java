// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ItemType;

import java.util.AbstractList;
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

	/**
	 * @return the child elements of a name, each made into a model object: a live list, so adding
	 *         or removing one adds or removes the child element
	 */
	static <T> List<T> children(Element parent, String name, Function<Element, T> maker) {
		return new AbstractList<T>() {
			private List<Element> elements() {
				List<Element> result = new ArrayList<Element>();
				for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node instanceof Element && ((Element) node).getTagName().equals(name)) result.add((Element) node);
				}
				return result;
			}

			@Override public T get(int index) {
				return maker.apply(elements().get(index));
			}

			@Override public int size() {
				return elements().size();
			}

			@Override public void add(int index, T item) {
				List<Element> elements = elements();
				Node child = parent.getOwnerDocument().adoptNode(((Part) item).element());
				parent.insertBefore(child, index < elements.size() ? elements.get(index) : null);
			}

			@Override public T remove(int index) {
				Element child = elements().get(index);
				parent.removeChild(child);
				return maker.apply(child);
			}
		};
	}

	/** A property or configuration element: a child element of its item. */
	interface Part {
		Element element();
	}

	/** @return the property of a name, null when there is none */
	public IBuildProperty getProperty(String name) {
		for (IBuildProperty property : getProperties()) {
			if (property.getName().equals(name)) return property;
		}
		return null;
	}

	/** @return the value of a property of a configuration element, or the default when there is none */
	public String getConfigurationPropertyValue(String elementId, String name, String defaultValue) {
		for (IBuildConfigurationElement configElement : getConfigurationElements()) {
			IConfigurationProperty property = configElement.getElementId().equals(elementId) ? configElement.getConfigurationProperty(name) : null;
			if (property != null) return property.getValue();
		}
		return defaultValue;
	}

	/** Sets a property of a configuration element of the item, adding the property when the element has none of the name. */
	public void setConfigurationProperty(String elementId, String name, String value) {
		for (IBuildConfigurationElement configElement : getConfigurationElements()) {
			if (configElement.getElementId().equals(elementId)) ((BuildConfigurationElement) configElement).setConfigurationProperty(name, value);
		}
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
