// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * A declared property of a configuration element, given the debugger of its task.
 */
public interface IBuildConfigurationProperty {

	void setDebugger(IDebugger dbg);
}
