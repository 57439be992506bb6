// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * Constants of the build definition tasks.
 */
public interface IBuildDefinitionConstants {

	/** The definition property that names the template a definition was made from. */
	String PROPERTY_TEMPLATE_ID = "com.ibm.team.build.internal.template.id";
}
