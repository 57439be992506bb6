package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineTask;

import java.util.HashMap;
import java.util.Map;

import team.ant.type.CreateBuildEngineConfigRbfType;

/**
 * Collects the declared properties of the RBF configuration element of a build engine task
 * that passed validation, by name.
 */
public class CreateBuildEngineConfigRbfData implements IBuildEngineDataCollector<CreateBuildEngineConfigRbfType> {

	private final IBuildEngineTask task;
	/**
	 * A HashMap, so order is unspecified and a second entry under one name replaces the first;
	 * getPropertySpecified hands out this live map.
	 */
	private final Map<String, CreateBuildEngineConfigRbfType> propertySpecified = new HashMap<String, CreateBuildEngineConfigRbfType>();

	public CreateBuildEngineConfigRbfData(final IBuildEngineTask task) {
		this.task = task;
	}

	@Override
	public final IBuildEngineTask getTask() {
		return task;
	}

	@Override
	public final Map<String, CreateBuildEngineConfigRbfType> getPropertySpecified() {
		return propertySpecified;
	}
}
