// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A configuration element: element <code>configurationElement</code> of its item.
 */
final class BuildConfigurationElement implements IBuildConfigurationElement {

	private final Element element;

	BuildConfigurationElement(Element element) {
		this.element = element;
	}

	@Override public String getElementId() {
		return element.getAttribute("elementId");
	}

	@Override public List<IConfigurationProperty> getConfigurationProperties() {
		return BuildConfigurationItem.children(element, "configurationProperty", BuildProperty::new);
	}
}
