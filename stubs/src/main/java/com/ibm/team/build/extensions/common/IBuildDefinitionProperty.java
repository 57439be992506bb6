// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * A build definition property as the tasks handle it: declared in a build file, or described
 * from a template, a configuration element or a definition.
 */
public interface IBuildDefinitionProperty {

	boolean validateName(IBuildDefinitionDataCollector<?> dataCollector);

	boolean validateValue(IBuildDefinitionDataCollector<?> dataCollector);

	IBuildPropertyKindEnumeration.Kind getKindEnum();

	/** @return the configuration element the property belongs to, {@link IBuildDefinitionConstants#SETTING_NULL} for none */
	String getElement();

	/** @return false for an internal property */
	Boolean isVisible();

	/** @return whether a new definition gets the property */
	Boolean isInclude();

	void setDebugger(IDebugger dbg);

	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);

	String getKind();

	String getDescription();
}
