/*
 * Pairs one build engine task with a name-keyed map of user property declarations; both are fixed
 * at construction, and callers fill the map through getPropertySpecified.
 */
package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineTask;

import java.util.HashMap;
import java.util.Map;

import team.ant.type.CreateBuildEnginePropertyType;

/**
 * Collects the user property declarations of a build engine task, by name.
 */
public class CreateBuildEnginePropertyData implements IBuildEngineDataCollector<CreateBuildEnginePropertyType> {

	private final IBuildEngineTask task;
	private final Map<String, CreateBuildEnginePropertyType> propertySpecified = new HashMap<String, CreateBuildEnginePropertyType>();

	public CreateBuildEnginePropertyData(final IBuildEngineTask task) {
		this.task = task;
	}

	@Override
	public final IBuildEngineTask getTask() {
		return task;
	}

	@Override
	public final Map<String, CreateBuildEnginePropertyType> getPropertySpecified() {
		// Returns the live map, not a copy, so entries that callers put into it stay for later
		// readers.
		return propertySpecified;
	}
}
