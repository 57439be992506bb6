// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import org.w3c.dom.Element;

/**
 * A property (element <code>property</code>) or configuration property (element
 * <code>configurationProperty</code>) of its item. A property also keeps <code>label</code>,
 * <code>required</code>, <code>wellKnown</code>, <code>scheduleOverride</code> and
 * <code>genericEditAllowed</code> (true unless set to false).
 */
public final class BuildProperty implements IBuildProperty, IConfigurationProperty, BuildConfigurationItem.Part {

	private final Element element;

	public BuildProperty(Element element) {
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

	@Override public Element element() {
		return element;
	}

	/** Sets an attribute, or removes it for null. */
	private void set(String name, Object value) {
		if (value == null) element.removeAttribute(name);
		else element.setAttribute(name, value.toString());
	}

	@Override public void setName(String name) {
		set("name", name);
	}

	@Override public void setValue(String value) {
		set("value", value);
	}

	@Override public void setDescription(String description) {
		set("description", description);
	}

	@Override public void setKind(String kind) {
		set("kind", kind);
	}

	@Override public void setLabel(String label) {
		set("label", label);
	}

	@Override public void setRequired(boolean required) {
		set("required", required);
	}

	@Override public void setWellKnown(boolean wellKnown) {
		set("wellKnown", wellKnown);
	}

	@Override public void setScheduleOverride(boolean scheduleOverride) {
		set("scheduleOverride", scheduleOverride);
	}

	@Override public boolean isGenericEditAllowed() {
		return !element.getAttribute("genericEditAllowed").equals("false");
	}

	@Override public void setGenericEditAllowed(boolean genericEditAllowed) {
		set("genericEditAllowed", genericEditAllowed);
	}
}
