// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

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
}
