// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * A declared property of a configuration element that a build definition task hands to the
 * element's item.
 */
public interface IBuildDefinitionConfigType {

	/** @return the id of the configuration element */
	String getElementId();
}
