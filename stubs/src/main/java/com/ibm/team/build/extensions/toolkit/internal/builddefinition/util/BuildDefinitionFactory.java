// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;
import com.ibm.team.build.extensions.common.IBuildDefinitionDetailsEnumeration.DefinitionTemplate;

/**
 * Describes build definition templates.
 */
public final class BuildDefinitionFactory {

	private BuildDefinitionFactory() {
	}

	/** @return the details of a template, null when no template has the id */
	public static IBuildDefinitionDetails createDefinitionDetails(String templateId) {
		for (DefinitionTemplate template : DefinitionTemplate.values()) {
			if (template.getTemplateId().equals(templateId)) return template;
		}
		return null;
	}
}
