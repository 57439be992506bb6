// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.common.model.BuildPhase;

import java.util.Collections;
import java.util.List;

/**
 * The configuration elements of build definitions.
 */
public interface IBuildConfigurationDetailsEnumeration {

	/**
	 * A configuration element: its id, name, build phase, whether its values may hold variables, and
	 * its configuration properties (see {@link BuildPropertyTable}); the deliver element has none, but
	 * stands for the deliver properties of the definition.
	 */
	enum DefinitionConfigurationElement implements IBuildConfigurationDetails {
		ANT("com.ibm.team.build.ant", "Ant", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.ant.buildFile", "string", "build.xml", "Ant build file", "r" },
			{ "com.ibm.team.build.ant.buildTargets", "string", "", "Targets to run", "" },
			{ "com.ibm.team.build.ant.antArgs", "string", "", "Arguments of Ant", "" },
			{ "com.ibm.team.build.ant.antHome", "string", "", "Ant installation, empty for the engine's", "x" } }),
		CMDLINE("com.ibm.team.build.cmdline", "Command line", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.cmdline.command", "string", "", "Command to run", "r" },
			{ "com.ibm.team.build.cmdline.workingDir", "string", "", "Folder the command runs in", "" },
			{ "com.ibm.team.build.cmdline.environmentVariablePolicy", "string", "ADD", "How the environment is passed on", "" } }),
		MAVEN("com.ibm.team.build.maven", "Maven", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.maven.pomLocation", "string", "pom.xml", "Project file", "r" },
			{ "com.ibm.team.build.maven.goals", "string", "install", "Goals to run", "" } }),
		MSBUILD("com.ibm.team.build.msbuild", "MSBuild", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.msbuild.projectFile", "string", "", "Project or solution file", "r" },
			{ "com.ibm.team.build.msbuild.target", "string", "Build", "Target to build", "" } }),
		MSTEST("com.ibm.team.build.mstest.config", "MSTest", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.mstest.testContainer", "string", "", "Test assembly", "" } }),
		NUNIT("com.ibm.team.build.nunit.config", "NUnit", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.nunit.assemblies", "string", "", "Test assemblies", "" } }),
		VSTEST("com.ibm.team.build.vstest.config", "VSTest", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.vstest.testFiles", "string", "", "Test files", "" } }),
		HUDSON("com.ibm.rational.connector.hudson", "Hudson", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.rational.connector.hudson.job", "string", "", "Job to run", "r" } }),
		BUILDFORGE("com.ibm.rational.connector.buildforge", "Build Forge", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.rational.connector.buildforge.project", "string", "", "Project to run", "r" } }),
		JDT("com.ibm.team.build.jdt.publishing", "Compilation publishing", BuildPhase.POST_BUILD, true, new String[][] {
			{ "com.ibm.team.build.jdt.publishing.logLocation", "string", "", "Compiler logs to publish", "" } }),
		JUNIT("com.ibm.team.build.junit.publishing", "JUnit publishing", BuildPhase.POST_BUILD, true, new String[][] {
			{ "com.ibm.team.build.junit.publishing.logLocation", "string", "", "Test results to publish", "" } }),
		LIVELOG("com.ibm.team.build.logging.ILiveLogBuildConfigurationElement", "Live log", BuildPhase.BUILD, false, new String[][] {
			{ "com.ibm.team.build.logging.liveLog.enabled", "boolean", "true", "Whether the log is shown while building", "" } }),
		UDEPLOY("com.ibm.team.build.udeploy", "UrbanCode Deploy", BuildPhase.POST_BUILD, true, new String[][] {
			{ "team.udeploy.url", "string", "", "Deploy server", "" },
			{ "team.udeploy.triggerPolicy", "string", "NO_ERRORS", "Results that start a deployment", "" },
			{ "team.udeploy.passwordType", "string", "", "PASSWORD or PASSWORD_FILE", "" } }),
		PROPERTIES("com.ibm.team.build.properties", "Properties", BuildPhase.BUILD, true, new String[][] {
			{ "com.ibm.team.build.properties.file", "string", "", "File the build properties are written to", "x" } }),
		EMAIL("com.ibm.team.build.email", "E-mail notification", BuildPhase.POST_BUILD, false, new String[0][]),
		SCHEDULE("com.ibm.team.build.schedule", "Schedule", BuildPhase.BUILD, false, new String[0][]),
		DELIVER("com.ibm.team.build.deliver", "Deliver", BuildPhase.POST_BUILD, false, new String[][] {
			{ "team.scm.deliver.enabled", "boolean", "false", "Deliver after a good build", "w" },
			{ "team.scm.deliver.target", "string", "", "Stream the changes are delivered to", "w" },
			{ "team.scm.deliver.triggerPolicy", "string", "NO_ERRORS", "Results that allow the delivery", "w" },
			{ "team.scm.deliver.deliverAllComponents", "boolean", "true", "Deliver every component", "w" },
			{ "team.scm.deliver.componentsToDeliver", "string", "", "Components to deliver", "w," } });

		private final String id;
		private final String name;
		private final BuildPhase buildPhase;
		private final boolean substitution;
		private final BuildPropertyTable properties;

		DefinitionConfigurationElement(String id, String name, BuildPhase buildPhase, boolean substitution, String[][] properties) {
			this.id = id;
			this.name = name;
			this.buildPhase = buildPhase;
			this.substitution = substitution;
			this.properties = new BuildPropertyTable(id, properties);
		}

		/** @return its configuration properties */
		public BuildPropertyTable getProperties() {
			return properties;
		}

		@Override public String getId() {
			return id;
		}

		@Override public String getElementId() {
			return id;
		}

		@Override public String getName() {
			return name;
		}

		@Override public String getDescription() {
			return name + " configuration";
		}

		@Override public String getBuildPhase() {
			return buildPhase.toString();
		}

		@Override public boolean getSubstitution() {
			return substitution;
		}

		@Override public List<String> getPropertyNameList() {
			return this == DELIVER ? Collections.<String>emptyList() : properties.getName();
		}

		@Override public List<String> getBuildPropertyList() {
			return this == DELIVER ? properties.getName() : Collections.<String>emptyList();
		}
	}
}
