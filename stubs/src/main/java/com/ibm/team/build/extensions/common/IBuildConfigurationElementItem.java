// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

/**
 * A configuration element of build definitions that a task handles generically: the Ant type of
 * its declared properties, their collector, their validation and their application to a
 * definition.
 *
 * @param <T> the Ant type of its declared properties
 */
public interface IBuildConfigurationElementItem<T> {

	/** @return the id of the configuration element */
	String getId();

	/** @return the names of its properties */
	List<String> getPropertyNameList();

	/** @return the Ant element name of its declared properties, null when the task does not register one */
	String getXmlElement();

	/** @return the Ant type of its declared properties, null when the task does not register one */
	Class<?> getDataTypeClass();

	/** @return a property of the element with its default value, null when it has none of the name */
	IBuildDefinitionProperty newConfigProperty(String name, IDebugger dbg);

	/** @return a new collector of its declared properties for a task */
	IBuildDefinitionDataCollector<T> newDataInstance(IBuildDefinitionTask task);

	/** Applies the collected declarations to a definition. */
	void process(IBuildDefinition buildDefinition, IBuildDefinitionDataCollector<?> dataCollector, IDebugger dbg) throws TeamRepositoryException;

	/** @throws TeamRepositoryException when a collected declaration is not valid */
	void validate(IBuildDefinitionDataCollector<?> dataCollector, IDebugger dbg) throws TeamRepositoryException;
}
