// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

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

	/** @return the definitions the engine supports */
	List<IBuildDefinitionHandle> getSupportedBuildDefinitions();
}
