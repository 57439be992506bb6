// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * A build engine property as the tasks handle it: declared in a build file, or described from
 * a template or an engine.
 */
public interface IBuildEngineProperty {

	boolean validateName(IBuildEngineDataCollector<?> dataCollector);

	boolean validateValue(IBuildEngineDataCollector<?> dataCollector);

	IBuildEnginePropertyKindEnumeration.Kind getKindEnum();

	/** @return the configuration element the property belongs to, {@link IBuildEngineConstants#SETTING_NULL} for none */
	String getElement();

	/** @return false for an internal property */
	Boolean isVisible();

	/** @return whether a new engine gets the property */
	Boolean isInclude();

	void setDebugger(IDebugger dbg);

	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);

	String getDescription();

	void setDescription(String description);

	String getKind();

	void setKind(String kind);

	String getLabel();

	void setLabel(String label);

	Boolean getRequired();

	void setRequired(Boolean required);

	Boolean getGenericEditAllowed();

	void setGenericEditAllowed(Boolean genericEditAllowed);

	Boolean getWellKnown();

	void setWellKnown(Boolean wellKnown);

	Boolean getScheduleOverride();

	void setScheduleOverride(Boolean scheduleOverride);
}
