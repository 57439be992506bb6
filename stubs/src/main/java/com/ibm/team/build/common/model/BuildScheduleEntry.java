// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * A schedule entry: element <code>entry</code>, attributes <code>hour</code>, <code>minute</code>,
 * <code>interval</code> and, true on the days it builds, <code>sunday</code> to <code>saturday</code>,
 * with <code>property</code> children that a scheduled build gets.
 */
public final class BuildScheduleEntry implements IBuildScheduleEntry, BuildConfigurationItem.Part {

	private static final String[] DAYS = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

	private final Element element;

	public BuildScheduleEntry(Element element) {
		this.element = element;
	}

	@Override public Element element() {
		return element;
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
		return day(0);
	}

	@Override public boolean isBuildOnMonday() {
		return day(1);
	}

	@Override public boolean isBuildOnTuesday() {
		return day(2);
	}

	@Override public boolean isBuildOnWednesday() {
		return day(3);
	}

	@Override public boolean isBuildOnThursday() {
		return day(4);
	}

	@Override public boolean isBuildOnFriday() {
		return day(5);
	}

	@Override public boolean isBuildOnSaturday() {
		return day(6);
	}

	private boolean day(int day) {
		return Boolean.parseBoolean(element.getAttribute(DAYS[day]));
	}

	private void set(String name, Object value) {
		element.setAttribute(name, String.valueOf(value));
	}

	@Override public void setBuildHour(int hour) {
		set("hour", hour);
	}

	@Override public void setBuildMinute(int minute) {
		set("minute", minute);
	}

	@Override public void setBuildInterval(int interval) {
		set("interval", interval);
	}

	@Override public void setBuildOnSunday(boolean build) {
		set(DAYS[0], build);
	}

	@Override public void setBuildOnMonday(boolean build) {
		set(DAYS[1], build);
	}

	@Override public void setBuildOnTuesday(boolean build) {
		set(DAYS[2], build);
	}

	@Override public void setBuildOnWednesday(boolean build) {
		set(DAYS[3], build);
	}

	@Override public void setBuildOnThursday(boolean build) {
		set(DAYS[4], build);
	}

	@Override public void setBuildOnFriday(boolean build) {
		set(DAYS[5], build);
	}

	@Override public void setBuildOnSaturday(boolean build) {
		set(DAYS[6], build);
	}

	@Override public List<IBuildProperty> getBuildScheduleProperties() {
		return BuildConfigurationItem.children(element, "property", BuildProperty::new);
	}

	/** @return a copy whose hour and minute, read as the local time of now, are in GMT, its days moved when the date changes */
	@Override public IBuildScheduleEntry toGMT() {
		BuildScheduleEntry entry = new BuildScheduleEntry((Element) element.cloneNode(true));
		int minutes = getBuildHour() * 60 + getBuildMinute() - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		int shift = Math.floorDiv(minutes, 24 * 60);
		minutes = Math.floorMod(minutes, 24 * 60);
		entry.setBuildHour(minutes / 60);
		entry.setBuildMinute(minutes % 60);
		for (int day = 0; day < DAYS.length; day++) entry.set(DAYS[Math.floorMod(day + shift, DAYS.length)], day(day));
		return entry;
	}
}
