// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

/**
 * When a build definition is built.
 */
public interface IBuildSchedule {

	boolean isScheduleEnabled();

	/** @return the entries, in stored order */
	List<IBuildScheduleEntry> getBuildScheduleEntries();

	void setScheduleEnabled(boolean enabled);

	void setBuildScheduleEntries(List<IBuildScheduleEntry> entries);
}
