// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;

import java.util.List;

/**
 * What the tasks know of a configuration element of build engines.
 */
public interface IBuildEngineConfigurationDetails {

	String getId();

	/** @return the name of the Ant element of its properties, null when they have none */
	String getXmlElement();

	/** @return the comment written before its properties */
	String getXmlComment();

	/** @return the names of its properties */
	List<String> getPropertyNameList();

	default String getName() {
		return getId();
	}

	default String getDescription() {
		return getXmlComment().trim();
	}

	/** @return the id of its configuration element on an engine */
	default String getElementId() {
		return getId();
	}

	/** @return the build phase it runs in: engine elements connect an engine, so all run in the build */
	default String getBuildPhase() {
		return "build";
	}

	/** @return whether its property values may hold variables, which engine elements allow */
	default boolean getSubstitution() {
		return true;
	}

	/** @return the configuration element of build engines it describes, null for one the tasks do not know */
	default EngineConfigurationElement getElement() {
		return null;
	}
}
