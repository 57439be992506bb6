// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * The MSBuild configuration element of build definitions.
 */
public interface IMicrosoftBuildConfigurationElement {

	BuildPhase BUILD_PHASE = BuildPhase.BUILD;
}
