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
}
