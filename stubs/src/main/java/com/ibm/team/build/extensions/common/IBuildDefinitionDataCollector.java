// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.Map;

/**
 * Collects the declarations of one kind that a build definition task was given.
 *
 * @param <T> the kind of declaration
 */
public interface IBuildDefinitionDataCollector<T> {

	IBuildDefinitionTask getTask();

	/**
	 * @return the declarations that passed validation, by property name; a raw map, which callers
	 *         holding a collector of unknown kind read as the kind they handle
	 */
	@SuppressWarnings("rawtypes")
	Map getPropertySpecified();
}
