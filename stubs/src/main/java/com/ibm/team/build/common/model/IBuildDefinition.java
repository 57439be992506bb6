// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.build.common.builddefinition.IBuildDefinitionTemplate;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

/**
 * A build definition.
 */
public interface IBuildDefinition extends IBuildDefinitionHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("buildDefinition", BuildDefinition::new);

	String getId();

	String getDescription();

	IProcessAreaHandle getProcessArea();

	/** @return the definition's properties, in stored order */
	List<IBuildProperty> getProperties();

	/** @return the value of the property of a name, or the default when the definition has none */
	String getPropertyValue(String name, String defaultValue);

	/** @return the definition's configuration elements, in stored order */
	List<IBuildConfigurationElement> getConfigurationElements();

	/** @return how many results are kept; disabled when the definition has no policy */
	IBuildResultPruningPolicy getBuildResultPruningPolicy();

	/** @return when the definition is built; disabled with no entries when it has no schedule */
	IBuildSchedule getBuildSchedule();

	boolean isIgnoreWarnings();

	void setId(String id);

	void setDescription(String description);

	void setProcessArea(IProcessAreaHandle processArea);

	void setIgnoreWarnings(boolean ignoreWarnings);

	void setBuildResultPruningPolicy(IBuildResultPruningPolicy policy);

	void setBuildSchedule(IBuildSchedule schedule);

	/** Gives a new definition the configuration of its template. */
	void initializeConfiguration(IBuildDefinitionTemplate template);

	/** @return the property of a name, null when the definition has none */
	IBuildProperty getProperty(String name);

	/** @return the value of a property of a configuration element, or the default when there is none */
	String getConfigurationPropertyValue(String elementId, String name, String defaultValue);

	/** Sets a property of a configuration element of the definition, adding the property when needed. */
	void setConfigurationProperty(String elementId, String name, String value);

	/** Removes a property of a configuration element of the definition, when it has one. */
	void removeConfigurationProperty(String elementId, String name);
}
