// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A build engine: element <code>buildEngine</code>, attributes <code>id</code>,
 * <code>description</code>, <code>processArea</code> (the UUID of a project or team area),
 * <code>active</code>, <code>requestProcessingEnabled</code> and <code>monitoringThreshold</code>,
 * with properties and configuration elements as children.
 */
public class BuildEngine extends BuildConfigurationItem implements IBuildEngine {

	BuildEngine(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getId() {
		return get("id");
	}

	@Override public String getDescription() {
		return element.getAttribute("description");
	}

	/** @return the handle of a team area when the UUID names one, else of a project area */
	@Override public IProcessAreaHandle getProcessArea() {
		NodeList teamAreas = element.getOwnerDocument().getElementsByTagName(ITeamArea.ITEM_TYPE.getName());
		for (int i = 0; i < teamAreas.getLength(); i++) {
			if (((Element) teamAreas.item(i)).getAttribute("uuid").equals(get("processArea"))) {
				return (IProcessAreaHandle) getReference(ITeamArea.ITEM_TYPE, "processArea");
			}
		}
		return (IProcessAreaHandle) getReference(IProjectArea.ITEM_TYPE, "processArea");
	}

	@Override public boolean isActive() {
		return getBoolean("active");
	}

	@Override public boolean isRequestProcessingEnabled() {
		return getBoolean("requestProcessingEnabled");
	}

	/** @return the minutes, 0 when not set */
	@Override public int getMonitoringThreshold() {
		String value = get("monitoringThreshold");
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/** @return the definitions the engine supports: children supportedBuildDefinition, attribute definition (a UUID) */
	@Override public List<IBuildDefinitionHandle> getSupportedBuildDefinitions() {
		return children(element, "supportedBuildDefinition",
			child -> (IBuildDefinitionHandle) IBuildDefinition.ITEM_TYPE.createItemHandle(UUID.valueOf(child.getAttribute("definition")), null));
	}
}
