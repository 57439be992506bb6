// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * Marks the item of the e-mail notification configuration element of build definitions.
 */
public interface IBuildConfigurationElementItemMail {
}
