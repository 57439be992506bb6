// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

import com.ibm.team.build.extensions.common.IBuildDefinitionDetailsEnumeration.DefinitionTemplate;

/**
 * The registry of build definition templates.
 */
public final class BuildConfigurationRegistry {

	private static final BuildConfigurationRegistry INSTANCE = new BuildConfigurationRegistry();

	private BuildConfigurationRegistry() {
	}

	public static BuildConfigurationRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the template of an id, null when there is none */
	public IBuildDefinitionTemplate getBuildDefinitionTemplate(String templateId) {
		for (DefinitionTemplate template : DefinitionTemplate.values()) {
			if (template.getId().equals(templateId)) return template;
		}
		return null;
	}
}
