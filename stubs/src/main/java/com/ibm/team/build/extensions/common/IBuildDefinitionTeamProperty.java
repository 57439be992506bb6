// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * The team properties a configuration element adds to a build definition.
 */
public interface IBuildDefinitionTeamProperty {
}
