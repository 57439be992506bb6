// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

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

	void setBuildHour(int hour);

	void setBuildMinute(int minute);

	void setBuildInterval(int interval);

	void setBuildOnSunday(boolean build);

	void setBuildOnMonday(boolean build);

	void setBuildOnTuesday(boolean build);

	void setBuildOnWednesday(boolean build);

	void setBuildOnThursday(boolean build);

	void setBuildOnFriday(boolean build);

	void setBuildOnSaturday(boolean build);

	/** @return the properties a scheduled build gets, in stored order */
	List<IBuildProperty> getBuildScheduleProperties();

	/** @return the entry with its time, given as local time, in GMT */
	IBuildScheduleEntry toGMT();
}
