// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.builddefinition.IBuildDefinitionTemplate;
import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The build definition templates.
 */
public interface IBuildDefinitionDetailsEnumeration {

	/** The configuration elements every definition may have: properties, e-mail and schedule. */
	List<String> COMMON_ELEMENTS = Arrays.asList("com.ibm.team.build.properties", "com.ibm.team.build.email", "com.ibm.team.build.schedule");

	/** The configuration elements of the templates built by the team's build engine, beside their own. */
	List<String> JBE_ELEMENTS = Arrays.asList("com.ibm.team.build.logging.ILiveLogBuildConfigurationElement",
		"com.ibm.team.build.junit.publishing", "com.ibm.team.build.jdt.publishing", "com.ibm.team.build.udeploy");

	/**
	 * A template: its id, the kind of engine that builds it, whether it has build folders, and its own
	 * configuration elements, the first of them required.
	 */
	enum DefinitionTemplate implements IBuildDefinitionTemplate {
		ANT("com.ibm.team.build.definition.template.ant", EngineTemplate.JBE, true, "com.ibm.team.build.ant"),
		COMMANDLINE("com.ibm.team.build.definition.template.cmdline", EngineTemplate.JBE, true, "com.ibm.team.build.cmdline"),
		MAVEN("com.ibm.team.build.definition.template.maven", EngineTemplate.JBE, true, "com.ibm.team.build.maven"),
		MSBUILD("com.ibm.team.build.definition.template.msbuild", EngineTemplate.JBE, true, "com.ibm.team.build.msbuild",
			"com.ibm.team.build.mstest.config", "com.ibm.team.build.nunit.config", "com.ibm.team.build.vstest.config"),
		HUDSON("com.ibm.team.build.definition.template.hudson", EngineTemplate.HUDSON, false, "com.ibm.rational.connector.hudson"),
		RBF("com.ibm.team.build.definition.template.buildforge", EngineTemplate.RBF, false, "com.ibm.rational.connector.buildforge");

		private final String templateId;
		private final EngineTemplate engineTemplate;
		private final boolean buildFolderSupport;
		private final List<String> supportedElements = new ArrayList<String>();

		DefinitionTemplate(String templateId, EngineTemplate engineTemplate, boolean buildFolderSupport, String... elements) {
			this.templateId = templateId;
			this.engineTemplate = engineTemplate;
			this.buildFolderSupport = buildFolderSupport;
			supportedElements.addAll(Arrays.asList(elements));
			supportedElements.addAll(COMMON_ELEMENTS);
			if (engineTemplate == EngineTemplate.JBE) supportedElements.addAll(JBE_ELEMENTS);
		}

		@Override public String getId() {
			return templateId;
		}

		@Override public EngineTemplate getEngineTemplate() {
			return engineTemplate;
		}

		@Override public String getRequiredElement() {
			return supportedElements.get(0);
		}

		@Override public List<String> getSupportedElements() {
			return supportedElements;
		}

		@Override public boolean hasBuildFolderSupport() {
			return buildFolderSupport;
		}
	}
}
