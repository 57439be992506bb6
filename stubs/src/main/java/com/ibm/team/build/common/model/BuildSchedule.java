// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The schedule of a definition: element <code>schedule</code>, attribute <code>enabled</code>, with
 * <code>entry</code> children.
 */
public final class BuildSchedule implements IBuildSchedule, BuildConfigurationItem.Part {

	private final Element element;

	public BuildSchedule(Element element) {
		this.element = element;
	}

	@Override public boolean isScheduleEnabled() {
		return Boolean.parseBoolean(element.getAttribute("enabled"));
	}

	@Override public List<IBuildScheduleEntry> getBuildScheduleEntries() {
		return BuildConfigurationItem.children(element, "entry", BuildScheduleEntry::new);
	}

	@Override public Element element() {
		return element;
	}

	@Override public void setScheduleEnabled(boolean enabled) {
		element.setAttribute("enabled", String.valueOf(enabled));
	}

	/** Replaces the entries. */
	@Override public void setBuildScheduleEntries(List<IBuildScheduleEntry> entries) {
		List<IBuildScheduleEntry> stored = getBuildScheduleEntries();
		stored.clear();
		stored.addAll(entries);
	}
}
