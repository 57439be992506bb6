// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;

import java.util.Collections;
import java.util.List;

/**
 * The engine templates.
 */
public interface IBuildEngineDetailsEnumeration {

	/**
	 * A template: its id, the configuration element it requires, whether it needs definition data,
	 * and its own team properties (name, kind, default value, description) beside the ones every
	 * engine has. A property whose name holds ".internal." is internal.
	 */
	enum EngineTemplate implements IBuildEngineDetails {
		JBE("com.ibm.team.build.engine.template.jbe", null, false, new String[][] {
			{ "com.ibm.team.build.engine.jbe.buildUser", "contributor", "", "Contributor the engine builds as" },
			{ "com.ibm.team.build.engine.jbe.pollInterval", "integer", "30", "Seconds between requests for work" },
			{ "com.ibm.team.build.internal.engine.jbe.lastContact", "string", "", "Time the engine last asked for work" } }),
		RBF("com.ibm.team.build.engine.template.rbf", EngineConfigurationElement.RBF, false, new String[][] {
			{ "com.ibm.rational.connector.buildforge.pollInterval", "integer", "30", "Seconds between checks of a running project" } }),
		HUDSON("com.ibm.team.build.engine.template.hudson", EngineConfigurationElement.HUDSON, false, new String[][] {
			{ "com.ibm.rational.connector.hudson.waitTime", "integer", "10", "Seconds between checks of a running job" } }),
		RBA("com.ibm.team.build.engine.template.rba", EngineConfigurationElement.RBA, true, new String[][] {
			{ "com.ibm.rational.buildforge.buildagent.timeout", "integer", "60", "Seconds to wait for the agent" } });

		private final String templateId;
		private final EngineConfigurationElement requiredElement;
		private final boolean definitionDataRequired;
		private final String[][] teamProperties;

		EngineTemplate(String templateId, EngineConfigurationElement requiredElement, boolean definitionDataRequired,
				String[][] teamProperties) {
			this.templateId = templateId;
			this.requiredElement = requiredElement;
			this.definitionDataRequired = definitionDataRequired;
			this.teamProperties = teamProperties;
		}

		public String getTemplateId() {
			return templateId;
		}

		public String[][] getTeamProperties() {
			return teamProperties;
		}

		@Override public EngineTemplate getEngineTemplate() {
			return this;
		}

		@Override public EngineConfigurationElement getRequiredElement() {
			return requiredElement;
		}

		@Override public boolean isDefinitionDataRequired() {
			return definitionDataRequired;
		}

		/** @return its required configuration element, the only one it supports; none for a template that requires none */
		@Override public List<EngineConfigurationElement> getSupportedElements() {
			return requiredElement == null ? Collections.<EngineConfigurationElement>emptyList() : Collections.singletonList(requiredElement);
		}
	}
}
