// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.model.ItemType;

/**
 * A build definition.
 */
public interface IBuildDefinition extends IBuildDefinitionHandle, IItem {

	ItemType ITEM_TYPE = new ItemType("buildDefinition", BuildDefinition::new);

	String getId();
}
