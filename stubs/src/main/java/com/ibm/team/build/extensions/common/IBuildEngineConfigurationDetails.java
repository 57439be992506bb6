// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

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
}
