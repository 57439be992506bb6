// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.common.builddefinition.BuildConfigurationRegistry;
import com.ibm.team.build.extensions.common.BuildDefinitionDetailsTeam;
import com.ibm.team.build.extensions.common.BuildPropertyKindCustom;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetailsEnumeration.DefinitionConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * Describes build definition templates, configuration elements and the properties of definitions.
 */
public final class BuildDefinitionFactory {

	private BuildDefinitionFactory() {
	}

	/** @return the details of a template, null when no template has the id */
	public static IBuildDefinitionDetails createDefinitionDetails(String templateId) {
		return BuildConfigurationRegistry.getInstance().getBuildDefinitionTemplate(templateId);
	}

	/** @return the details of a configuration element, null for one the tasks do not know */
	public static IBuildConfigurationDetails createElementDetails(String elementId) {
		for (DefinitionConfigurationElement element : DefinitionConfigurationElement.values()) {
			if (element.getId().equals(elementId)) return element;
		}
		return null;
	}

	public static IBuildConfigurationDetails createEmailElementDetails() {
		return DefinitionConfigurationElement.EMAIL;
	}

	public static IBuildConfigurationDetails createDeliverElementDetails() {
		return DefinitionConfigurationElement.DELIVER;
	}

	public static IBuildConfigurationDetails createScheduleElementDetails() {
		return DefinitionConfigurationElement.SCHEDULE;
	}

	public static IBuildConfigurationDetails createMsbElementDetails() {
		return DefinitionConfigurationElement.MSBUILD;
	}

	public static IBuildConfigurationDetails createMstElementDetails() {
		return DefinitionConfigurationElement.MSTEST;
	}

	/** @return a property of a configuration element with its default value */
	public static IBuildDefinitionProperty createConfigProperty(String elementId, String propertyName, IDebugger dbg) {
		return new BuildDefinitionPropertyDetails(((DefinitionConfigurationElement) createElementDetails(elementId)).getProperties(), propertyName, dbg);
	}

	public static IBuildDefinitionProperty createConfigPropertyMsb(String propertyName, IDebugger dbg) {
		return new BuildConfigurationPropertyMsb(propertyName, dbg);
	}

	public static IBuildDefinitionProperty createConfigPropertyMst(String propertyName, IDebugger dbg) {
		return new BuildConfigurationPropertyMst(propertyName, dbg);
	}

	/** @return a deliver property of definitions with its default value */
	public static IBuildDefinitionProperty createBuildPropertyDeliver(String propertyName, IBuildDefinitionDataCollector<?> dataCollector, IDebugger dbg) {
		return new BuildDefinitionPropertyDetails(DefinitionConfigurationElement.DELIVER.getProperties(), propertyName, dbg);
	}

	/** @return a team property of definitions with its default value; one of the custom kind has its own kind */
	public static IBuildDefinitionProperty createBuildPropertyTeam(String propertyName, IBuildDefinitionDataCollector<?> dataCollector, IDebugger dbg) {
		BuildDefinitionDetailsTeam team = dataCollector.getTask().getBuildDefinitionDetailsTeam();
		BuildDefinitionPropertyDetails property = new BuildDefinitionPropertyDetails(team, propertyName, dbg);
		BuildPropertyKindCustom kindCustom = team.getKindCustom().get(propertyName);
		if (kindCustom != null) property.setKind(kindCustom.getKind(true));
		return property;
	}
}
