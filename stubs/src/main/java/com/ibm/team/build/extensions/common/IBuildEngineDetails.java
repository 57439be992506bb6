// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

import java.util.List;

/**
 * What the tasks know of an engine template.
 */
public interface IBuildEngineDetails {

	EngineTemplate getEngineTemplate();

	/** @return the configuration element an engine of the template needs, null for none */
	EngineConfigurationElement getRequiredElement();

	/** @return whether the template's properties name definition data of a process area */
	boolean isDefinitionDataRequired();

	/** @return the configuration elements an engine of the template may have */
	List<EngineConfigurationElement> getSupportedElements();
}
