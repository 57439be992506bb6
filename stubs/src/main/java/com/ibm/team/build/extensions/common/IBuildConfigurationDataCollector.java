// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.List;

/**
 * Collects the declared properties of one configuration element of a build definition, in the
 * order they were given.
 *
 * @param <T> the Ant type of the declared properties
 */
public interface IBuildConfigurationDataCollector<T> {

	void addDataTypeInstance(T dataTypeInstance);

	List<T> getDataTypeInstances();
}
