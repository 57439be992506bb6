// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEnginePropertyDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The team properties of an engine template, with their default values: the ones every engine
 * has, then the template's own, which belong to its required configuration element.
 */
public class BuildEngineDetailsTeam {

	private static final String[][] COMMON = {
		{ IBuildEngineConstants.PROPERTY_TEMPLATE_ID, "string", "", "Template the engine was made from" },
		{ "com.ibm.team.build.internal.engine.monitoring.threshold", "integer", "0", "Minutes without contact before the engine is reported" },
		{ "com.ibm.team.build.internal.engine.request.processing.disabled", "boolean", "false", "Whether the engine takes no build requests" } };

	private final Map<String, IBuildEngineProperty> properties = new LinkedHashMap<String, IBuildEngineProperty>();

	public BuildEngineDetailsTeam(IBuildEngineDetails buildEngineDetails) {
		EngineConfigurationElement element = buildEngineDetails.getRequiredElement();
		for (String[] row : COMMON) add(row, IBuildEngineConstants.SETTING_NULL);
		for (String[] row : buildEngineDetails.getEngineTemplate().getTeamProperties()) add(row, element == null ? null : element.getId());
	}

	private void add(String[] row, String element) {
		properties.put(row[0], new BuildEnginePropertyDetails(row[0], row[2], BuildEnginePropertyKind.getKind(row[1]), row[3], true, element, null));
	}

	/** @return the names of the team properties */
	public List<String> getName() {
		return new ArrayList<String>(properties.keySet());
	}

	/** @return the team property of a name with its default value, null for another name */
	public IBuildEngineProperty getProperty(String name) {
		return properties.get(name);
	}
}
