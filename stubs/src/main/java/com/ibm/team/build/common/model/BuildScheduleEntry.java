// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import org.w3c.dom.Element;

/**
 * A schedule entry: element <code>entry</code>, attributes <code>hour</code>, <code>minute</code>,
 * <code>interval</code> and, true on the days it builds, <code>sunday</code> to <code>saturday</code>.
 */
final class BuildScheduleEntry implements IBuildScheduleEntry {

	private final Element element;

	BuildScheduleEntry(Element element) {
		this.element = element;
	}

	@Override public int getBuildHour() {
		return BuildConfigurationItem.number(element, "hour");
	}

	@Override public int getBuildMinute() {
		return BuildConfigurationItem.number(element, "minute");
	}

	@Override public int getBuildInterval() {
		return BuildConfigurationItem.number(element, "interval");
	}

	@Override public boolean isBuildOnSunday() {
		return day("sunday");
	}

	@Override public boolean isBuildOnMonday() {
		return day("monday");
	}

	@Override public boolean isBuildOnTuesday() {
		return day("tuesday");
	}

	@Override public boolean isBuildOnWednesday() {
		return day("wednesday");
	}

	@Override public boolean isBuildOnThursday() {
		return day("thursday");
	}

	@Override public boolean isBuildOnFriday() {
		return day("friday");
	}

	@Override public boolean isBuildOnSaturday() {
		return day("saturday");
	}

	private boolean day(String name) {
		return Boolean.parseBoolean(element.getAttribute(name));
	}
}
