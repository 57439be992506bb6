// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import java.util.List;

/**
 * A configuration element of a build engine or definition: its id and its properties.
 */
public interface IBuildConfigurationElement {

	String getElementId();

	/** @return the properties, in stored order */
	List<IConfigurationProperty> getConfigurationProperties();

	void setName(String name);

	void setDescription(String description);

	void setElementId(String elementId);

	void setBuildPhase(String buildPhase);

	/** Sets whether its property values may hold variables that are replaced when it runs. */
	void setVariableSubstitutionAllowed(boolean allowed);

	/** @return its property of a name, null when it has none */
	IConfigurationProperty getConfigurationProperty(String name);
}
