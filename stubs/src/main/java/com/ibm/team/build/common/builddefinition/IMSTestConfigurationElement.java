// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * The MSTest configuration element of build definitions.
 */
public interface IMSTestConfigurationElement {

	BuildPhase BUILD_PHASE = BuildPhase.BUILD;
}
