/*
 * Pairs one build engine task with a name-keyed map of validated team property declarations,
 * shaped like the user property collector; both are fixed at construction.
 */
package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineTask;

import java.util.HashMap;
import java.util.Map;

import team.ant.type.CreateBuildEnginePropertyTeamType;

/**
 * Collects the team property declarations of a build engine task that passed validation, by name.
 */
public class CreateBuildEnginePropertyTeamData implements IBuildEngineDataCollector<CreateBuildEnginePropertyTeamType> {

	private final IBuildEngineTask task;
	/**
	 * A HashMap: iteration order is not declaration order, and a second entry under one name
	 * replaces the first.
	 */
	private final Map<String, CreateBuildEnginePropertyTeamType> propertySpecified = new HashMap<String, CreateBuildEnginePropertyTeamType>();

	public CreateBuildEnginePropertyTeamData(final IBuildEngineTask task) {
		this.task = task;
	}

	@Override
	public final IBuildEngineTask getTask() {
		return task;
	}

	@Override
	public final Map<String, CreateBuildEnginePropertyTeamType> getPropertySpecified() {
		return propertySpecified;
	}
}
