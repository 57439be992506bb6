// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A configuration element: element <code>configurationElement</code> of its item, with attributes
 * <code>name</code>, <code>description</code> and <code>buildPhase</code> beside its id. Whether
 * variables are replaced is its property <code>com.ibm.team.build.engine.variable.substitution</code>.
 */
public final class BuildConfigurationElement implements IBuildConfigurationElement, BuildConfigurationItem.Part {

	private final Element element;

	public BuildConfigurationElement(Element element) {
		this.element = element;
	}

	@Override public String getElementId() {
		return element.getAttribute("elementId");
	}

	@Override public List<IConfigurationProperty> getConfigurationProperties() {
		return BuildConfigurationItem.children(element, "configurationProperty", BuildProperty::new);
	}

	@Override public Element element() {
		return element;
	}

	@Override public void setName(String name) {
		element.setAttribute("name", name);
	}

	@Override public void setDescription(String description) {
		element.setAttribute("description", description);
	}

	@Override public void setElementId(String elementId) {
		element.setAttribute("elementId", elementId);
	}

	@Override public void setBuildPhase(String buildPhase) {
		element.setAttribute("buildPhase", buildPhase);
	}

	@Override public void setVariableSubstitutionAllowed(boolean allowed) {
		setConfigurationProperty("com.ibm.team.build.engine.variable.substitution", String.valueOf(allowed));
	}

	@Override public IConfigurationProperty getConfigurationProperty(String name) {
		for (IConfigurationProperty property : getConfigurationProperties()) {
			if (property.getName().equals(name)) return property;
		}
		return null;
	}

	/** Sets a property, adding it when there is none of the name. */
	void setConfigurationProperty(String name, String value) {
		IConfigurationProperty property = getConfigurationProperty(name);
		if (property == null) {
			Element child = element.getOwnerDocument().createElement("configurationProperty");
			child.setAttribute("name", name);
			property = new BuildProperty((Element) element.appendChild(child));
		}
		property.setValue(value);
	}
}
