// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.List;

/**
 * What the tasks know of a configuration element of build definitions.
 */
public interface IBuildConfigurationDetails {

	String getId();

	/** @return the id of its configuration element on a definition */
	String getElementId();

	String getName();

	String getDescription();

	/** @return the build phase it runs in */
	String getBuildPhase();

	/** @return whether its property values may hold variables */
	boolean getSubstitution();

	/** @return the names of its configuration properties */
	List<String> getPropertyNameList();

	/** @return the names of the definition properties it stands for */
	List<String> getBuildPropertyList();
}
