// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * A declared property of a configuration element that a build engine task handles through the
 * element's item.
 */
public interface IBuildEngineConfigType {

	/** @return the id of the configuration element */
	String getElementId();
}
