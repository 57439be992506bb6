// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.extensions.common.BuildEngineDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtension;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemType;

import java.util.AbstractList;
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

	@Override public void setId(String id) {
		set("id", id);
	}

	@Override public void setDescription(String description) {
		set("description", description);
	}

	@Override public void setProcessArea(IProcessAreaHandle processArea) {
		set("processArea", processArea.getItemId().getUuidValue());
	}

	@Override public void setActive(boolean active) {
		set("active", active);
	}

	@Override public void setRequestProcessingEnabled(boolean enabled) {
		set("requestProcessingEnabled", enabled);
	}

	@Override public void setMonitoringThreshold(int minutes) {
		set("monitoringThreshold", minutes);
	}

	/** Adds the team properties of a template with their default values, the template's id among them. */
	@Override public void initializeConfiguration(BuildEngineTemplateExtension template) {
		BuildEngineDetailsTeam team = new BuildEngineDetailsTeam(template.getEngineTemplate());
		for (String name : team.getName()) {
			IBuildProperty property = BuildItemFactory.createBuildProperty();
			property.setName(name);
			property.setValue(name.equals(IBuildEngineConstants.PROPERTY_TEMPLATE_ID) ? template.getId() : team.getProperty(name).getValue());
			property.setKind(team.getProperty(name).getKind());
			property.setDescription(team.getProperty(name).getDescription());
			getProperties().add(property);
		}
	}

	/**
	 * @return the definitions the engine supports, children supportedBuildDefinition with attribute
	 *         definition (a UUID): a live list, whose handles are removed by their UUID
	 */
	@Override public List<IBuildDefinitionHandle> getSupportedBuildDefinitions() {
		final List<Element> links = children(element, "supportedBuildDefinition", child -> child);
		return new AbstractList<IBuildDefinitionHandle>() {
			@Override public IBuildDefinitionHandle get(int index) {
				return (IBuildDefinitionHandle) IBuildDefinition.ITEM_TYPE.createItemHandle(UUID.valueOf(links.get(index).getAttribute("definition")), null);
			}

			@Override public int size() {
				return links.size();
			}

			@Override public void add(int index, IBuildDefinitionHandle handle) {
				Element link = element.getOwnerDocument().createElement("supportedBuildDefinition");
				link.setAttribute("definition", handle.getItemId().getUuidValue());
				element.insertBefore(link, index < links.size() ? links.get(index) : null);
			}

			@Override public IBuildDefinitionHandle remove(int index) {
				IBuildDefinitionHandle handle = get(index);
				element.removeChild(links.get(index));
				return handle;
			}

			@Override public boolean remove(Object handle) {
				for (int index = 0; index < size(); index++) {
					if (get(index).sameItemId((IBuildDefinitionHandle) handle)) return remove(index) != null;
				}
				return false;
			}
		};
	}
}
