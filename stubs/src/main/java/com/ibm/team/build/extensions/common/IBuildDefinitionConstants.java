// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * Constants of the build definition tasks.
 */
public interface IBuildDefinitionConstants {

	/** The definition property that names the template a definition was made from. */
	String PROPERTY_TEMPLATE_ID = "com.ibm.team.build.internal.template.id";

	/** The element of a property that belongs to no configuration element. */
	String SETTING_NULL = null;

	/** The license of a configuration element that needs none. */
	String BUILD_LICENSE_NULL = null;
}
