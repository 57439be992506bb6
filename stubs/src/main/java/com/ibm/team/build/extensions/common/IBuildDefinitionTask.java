// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;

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
}
