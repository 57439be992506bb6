// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * Constants of the build engine tasks.
 */
public interface IBuildEngineConstants {

	/** The element of a property that belongs to no configuration element. */
	String SETTING_NULL = null;

	/** The engine property that names the template an engine was made from. */
	String PROPERTY_TEMPLATE_ID = "com.ibm.team.build.internal.engine.template.id";
}
