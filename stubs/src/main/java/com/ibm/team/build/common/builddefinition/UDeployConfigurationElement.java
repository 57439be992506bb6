// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

/**
 * The UrbanCode Deploy configuration element of build definitions.
 */
public final class UDeployConfigurationElement {

	/** Which build results start a deployment. */
	public enum TriggerPolicy {
		ALWAYS, NO_ERRORS, NO_WARNINGS
	}

	private UDeployConfigurationElement() {
	}
}
