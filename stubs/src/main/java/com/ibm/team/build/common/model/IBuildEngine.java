// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtension;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

/**
 * A build engine.
 */
public interface IBuildEngine extends IBuildEngineHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("buildEngine", BuildEngine::new);

	String getId();

	String getDescription();

	IProcessAreaHandle getProcessArea();

	boolean isActive();

	boolean isRequestProcessingEnabled();

	int getMonitoringThreshold();

	/** @return the engine's properties, in stored order */
	List<IBuildProperty> getProperties();

	/** @return the value of the property of a name, or the default when the engine has none */
	String getPropertyValue(String name, String defaultValue);

	/** @return the engine's configuration elements, in stored order */
	List<IBuildConfigurationElement> getConfigurationElements();

	void setId(String id);

	void setDescription(String description);

	void setProcessArea(IProcessAreaHandle processArea);

	void setActive(boolean active);

	void setRequestProcessingEnabled(boolean enabled);

	void setMonitoringThreshold(int minutes);

	/** Gives a new engine the team properties of its template, with their default values. */
	void initializeConfiguration(BuildEngineTemplateExtension template);

	/** @return the property of a name, null when the engine has none */
	IBuildProperty getProperty(String name);

	/** @return the value of a property of a configuration element, or the default when there is none */
	String getConfigurationPropertyValue(String elementId, String name, String defaultValue);

	/** Sets a property of a configuration element of the engine, adding the property when needed. */
	void setConfigurationProperty(String elementId, String name, String value);
	/** @return the definitions the engine supports */
	List<IBuildDefinitionHandle> getSupportedBuildDefinitions();
}
