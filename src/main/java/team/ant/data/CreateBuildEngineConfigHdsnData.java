package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineTask;

import java.util.HashMap;
import java.util.Map;

import team.ant.type.CreateBuildEngineConfigHdsnType;

/**
 * Collects the declared properties of the HUDSON configuration element of a build engine task
 * that passed validation, by name.
 */
public class CreateBuildEngineConfigHdsnData implements IBuildEngineDataCollector<CreateBuildEngineConfigHdsnType> {

	private final IBuildEngineTask task;
	/**
	 * A HashMap, so iteration order is unspecified and a second entry under one name replaces the
	 * first; getPropertySpecified hands out this live map.
	 */
	private final Map<String, CreateBuildEngineConfigHdsnType> propertySpecified = new HashMap<String, CreateBuildEngineConfigHdsnType>();

	public CreateBuildEngineConfigHdsnData(final IBuildEngineTask task) {
		this.task = task;
	}

	@Override
	public final IBuildEngineTask getTask() {
		return task;
	}

	@Override
	public final Map<String, CreateBuildEngineConfigHdsnType> getPropertySpecified() {
		return propertySpecified;
	}
}
