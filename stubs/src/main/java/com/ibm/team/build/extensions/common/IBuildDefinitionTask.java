// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.List;

/**
 * A build definition task, as its collectors and configuration element items see it.
 */
public interface IBuildDefinitionTask {

	/** @return the details of the template of the definition at hand, null when the template is not known */
	IBuildDefinitionDetails getBuildDefinitionDetails();

	BuildDefinitionDetailsTeam getBuildDefinitionDetailsTeam();

	/** @return the configuration element of an id of a definition, null when it has none */
	IBuildConfigurationElement findConfigurationElement(IBuildDefinition definition, String elementId);

	/** @return the ids of the configuration elements the declared properties need */
	List<String> getRequiredConfigurationElements();

	/** @return whether only what is declared is changed */
	boolean isUpdateOnly();

	/** Adds a configuration element to a definition. */
	void addBuildElement(IBuildDefinition definition, IBuildConfigurationElement configElement);

	/** Removes a configuration element from a definition. */
	void removeBuildElement(IBuildDefinition definition, IBuildConfigurationElement configElement);

	/** @return the value of a property as it is stored */
	String getDerivedPropertyValue(IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException;

	/** Gives a configuration property that was not declared its default value. */
	void setConfigPropertyDefault(IBuildDefinition definition, IBuildConfigurationDetails configDetails, IConfigurationProperty configProperty,
			IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException;
}
