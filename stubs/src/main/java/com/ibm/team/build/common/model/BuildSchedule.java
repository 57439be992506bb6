// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The schedule of a definition: element <code>schedule</code>, attribute <code>enabled</code>, with
 * <code>entry</code> children.
 */
final class BuildSchedule implements IBuildSchedule {

	private final Element element;

	BuildSchedule(Element element) {
		this.element = element;
	}

	@Override public boolean isScheduleEnabled() {
		return Boolean.parseBoolean(element.getAttribute("enabled"));
	}

	@Override public List<IBuildScheduleEntry> getBuildScheduleEntries() {
		return BuildConfigurationItem.children(element, "entry", BuildScheduleEntry::new);
	}
}
