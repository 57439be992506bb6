// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.Arrays;
import java.util.List;

/**
 * The configuration elements of build engines.
 */
public interface IBuildEngineConfigurationDetailsEnumeration {

	/** A configuration element: its id, the Ant element of its properties, and their names. */
	enum EngineConfigurationElement implements IBuildEngineConfigurationDetails {
		HUDSON("com.ibm.rational.connector.hudson.engine", "hdsnEngineProperty", "com.ibm.rational.connector.hudson.url",
			"com.ibm.rational.connector.hudson.userid", "com.ibm.rational.connector.hudson.password"),
		RBA("com.ibm.rational.buildforge.buildagent.engine", "rbaEngineProperty", "com.ibm.rational.buildforge.buildagent.hostname",
			"com.ibm.rational.buildforge.buildagent.port", "com.ibm.rational.buildforge.buildagent.userid",
			"com.ibm.rational.buildforge.buildagent.password"),
		RBF("com.ibm.rational.connector.buildforge.engine", "rbfEngineProperty", "com.ibm.rational.connector.buildforge.url",
			"com.ibm.rational.connector.buildforge.userid", "com.ibm.rational.connector.buildforge.password");

		private final String id;
		private final String xmlElement;
		private final List<String> propertyNameList;

		EngineConfigurationElement(String id, String xmlElement, String... propertyNames) {
			this.id = id;
			this.xmlElement = xmlElement;
			this.propertyNameList = Arrays.asList(propertyNames);
		}

		@Override public String getId() {
			return id;
		}

		@Override public String getXmlElement() {
			return xmlElement;
		}

		@Override public String getXmlComment() {
			return "  " + name() + " Configuration - Engine Properties  ";
		}

		@Override public List<String> getPropertyNameList() {
			return propertyNameList;
		}

		@Override public EngineConfigurationElement getElement() {
			return this;
		}
	}
}
