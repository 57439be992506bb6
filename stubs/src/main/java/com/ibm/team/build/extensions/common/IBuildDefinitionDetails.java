// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

import java.util.List;

/**
 * What the tasks know of a build definition template.
 */
public interface IBuildDefinitionDetails {

	/** @return the kind of engine that builds a definition of the template */
	EngineTemplate getEngineTemplate();

	/** @return the id of the configuration element a definition of the template needs */
	String getRequiredElement();

	/** @return the ids of the configuration elements a definition of the template may have */
	List<String> getSupportedElements();

	/** @return whether a definition of the template can be put in a build folder */
	boolean hasBuildFolderSupport();
}
