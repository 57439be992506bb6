// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * A property of a build engine or definition; a missing attribute reads as empty.
 */
public interface IBuildProperty {

	String getName();

	String getValue();

	String getDescription();

	String getKind();
}
