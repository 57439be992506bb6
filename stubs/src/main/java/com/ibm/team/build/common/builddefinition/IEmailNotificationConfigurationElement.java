// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.common.model.BuildPhase;

/**
 * The e-mail notification configuration element of build definitions.
 */
public interface IEmailNotificationConfigurationElement {

	BuildPhase BUILD_PHASE = BuildPhase.POST_BUILD;
}
