// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.Map;

/**
 * Collects the declarations of one kind that a build engine task was given.
 *
 * @param <T> the kind of declaration
 */
public interface IBuildEngineDataCollector<T> {

	IBuildEngineTask getTask();

	/** @return the declarations that passed validation, by property name */
	Map<String, T> getPropertySpecified();
}
