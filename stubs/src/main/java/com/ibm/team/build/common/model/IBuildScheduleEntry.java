// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * One entry of a schedule: a build at an hour and minute (GMT), or every interval minutes from
 * then, on the days it names.
 */
public interface IBuildScheduleEntry {

	int getBuildHour();

	int getBuildMinute();

	/** @return the minutes between builds, 0 for one build */
	int getBuildInterval();

	boolean isBuildOnSunday();

	boolean isBuildOnMonday();

	boolean isBuildOnTuesday();

	boolean isBuildOnWednesday();

	boolean isBuildOnThursday();

	boolean isBuildOnFriday();

	boolean isBuildOnSaturday();
}
