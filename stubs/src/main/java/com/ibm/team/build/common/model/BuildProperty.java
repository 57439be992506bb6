// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import org.w3c.dom.Element;

/**
 * A property (element <code>property</code>) or configuration property (element
 * <code>configurationProperty</code>) of its item.
 */
final class BuildProperty implements IBuildProperty, IConfigurationProperty {

	private final Element element;

	BuildProperty(Element element) {
		this.element = element;
	}

	@Override public String getName() {
		return element.getAttribute("name");
	}

	@Override public String getValue() {
		return element.getAttribute("value");
	}

	@Override public String getDescription() {
		return element.getAttribute("description");
	}

	@Override public String getKind() {
		return element.getAttribute("kind");
	}
}
