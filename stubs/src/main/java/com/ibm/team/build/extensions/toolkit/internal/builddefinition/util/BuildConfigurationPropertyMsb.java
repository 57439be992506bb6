// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.IBuildConfigurationDetailsEnumeration.DefinitionConfigurationElement;
import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * A property of the MSBUILD configuration element, with its default value.
 */
public class BuildConfigurationPropertyMsb extends BuildDefinitionPropertyDetails {

	public BuildConfigurationPropertyMsb(String name, IDebugger dbg) {
		super(DefinitionConfigurationElement.MSBUILD.getProperties(), name, dbg);
	}
}
