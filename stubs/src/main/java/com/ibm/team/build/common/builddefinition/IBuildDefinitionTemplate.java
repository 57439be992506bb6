// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;

/**
 * A build definition template of the registry.
 */
public interface IBuildDefinitionTemplate extends IBuildDefinitionDetails {

	String getId();
}
