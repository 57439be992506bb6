// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The team properties of build definitions, the same for every template, and whether a schedule
 * entry may set each.
 */
public class BuildDefinitionDetailsTeam {

	private final Map<String, Boolean> scheduleOverride = new LinkedHashMap<String, Boolean>();

	public BuildDefinitionDetailsTeam() {
		scheduleOverride.put(IBuildDefinitionConstants.PROPERTY_TEMPLATE_ID, false);
		scheduleOverride.put("team.scm.workspaceUUID", false);
		scheduleOverride.put("team.scm.fetchDestination", false);
		scheduleOverride.put("team.scm.acceptBeforeFetch", true);
		scheduleOverride.put("team.scm.buildOnlyIfChanges", true);
	}

	/** @return the names of the team properties */
	public List<String> getName() {
		return new ArrayList<String>(scheduleOverride.keySet());
	}

	/** @return by team property name, whether a schedule entry may set it */
	public Map<String, Boolean> getScheduleOverride() {
		return scheduleOverride;
	}
}
