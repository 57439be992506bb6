// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.repository.common.TeamRepositoryException;

/**
 * A configuration element of build engines that a task handles generically: the Ant type of its
 * declared properties, their collector, their validation and their application to an engine.
 *
 * @param <T> the Ant type of its declared properties
 */
public interface IBuildEngineConfigurationElementItem<T> {

	/** @return the id of the configuration element */
	String getId();

	/** @return the Ant type of its declared properties, null for none */
	Class<T> getDataTypeClass();

	/** @return the Ant element name of its declared properties, null for none */
	String getXmlElement();

	/** @return a new collector of its declared properties for a task */
	IBuildEngineDataCollector<T> newDataInstance(IBuildEngineTask task);

	/** @throws TeamRepositoryException when a collected declaration is not valid */
	void validate(IBuildEngineDataCollector<?> dataCollector, IDebugger dbg) throws TeamRepositoryException;

	/** Applies the collected declarations to an engine. */
	void process(IBuildEngine buildEngine, IBuildEngineDataCollector<?> dataCollector, IDebugger dbg) throws TeamRepositoryException;
}
