// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.builddefinition.IBuildDefinitionTemplate;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetailsEnumeration.DefinitionConfigurationElement;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.ItemType;

import java.util.List;

import org.w3c.dom.Element;

/**
 * A build definition: element <code>buildDefinition</code>, attributes <code>id</code>,
 * <code>description</code>, <code>processArea</code> (the UUID of a project or team area),
 * <code>ignoreWarnings</code> and <code>folder</code> (the UUID of its build folder), with
 * properties and configuration elements as children, and a <code>pruningPolicy</code> and a
 * <code>schedule</code> child.
 */
public class BuildDefinition extends BuildConfigurationItem implements IBuildDefinition {

	BuildDefinition(ItemType type, UUID itemId, Element element) {
		super(type, itemId, element);
	}

	@Override public String getId() {
		return get("id");
	}

	@Override public String getDescription() {
		return element.getAttribute("description");
	}

	@Override public boolean isIgnoreWarnings() {
		return getBoolean("ignoreWarnings");
	}

	@Override public IBuildResultPruningPolicy getBuildResultPruningPolicy() {
		return new BuildResultPruningPolicy(child("pruningPolicy"));
	}

	@Override public IBuildSchedule getBuildSchedule() {
		return new BuildSchedule(child("schedule"));
	}

	/** @return the first child of a name, or an empty one, not stored, when there is none */
	private Element child(String name) {
		List<Element> children = children(element, name, child -> child);
		return children.isEmpty() ? element.getOwnerDocument().createElement(name) : children.get(0);
	}

	/** Puts a part in place of the children of its name. */
	private void replace(Part part) {
		List<Part> children = children(element, part.element().getTagName(), child -> () -> child);
		children.clear();
		children.add(part);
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

	@Override public void setIgnoreWarnings(boolean ignoreWarnings) {
		set("ignoreWarnings", ignoreWarnings);
	}

	@Override public void setBuildResultPruningPolicy(IBuildResultPruningPolicy policy) {
		replace((Part) policy);
	}

	@Override public void setBuildSchedule(IBuildSchedule schedule) {
		replace((Part) schedule);
	}

	/** Gives a new definition the template's required configuration element, with the default values of the properties a new definition gets. */
	@Override public void initializeConfiguration(IBuildDefinitionTemplate template) {
		DefinitionConfigurationElement details = (DefinitionConfigurationElement) BuildDefinitionFactory.createElementDetails(template.getRequiredElement());
		IBuildConfigurationElement configElement = BuildItemFactory.createBuildConfigurationElement();
		configElement.setElementId(details.getElementId());
		configElement.setName(details.getName());
		configElement.setDescription(details.getDescription());
		configElement.setBuildPhase(details.getBuildPhase());
		configElement.setVariableSubstitutionAllowed(details.getSubstitution());
		getConfigurationElements().add(configElement);
		for (String name : details.getPropertyNameList()) {
			if (details.getProperties().getInclude().get(name)) setConfigurationProperty(details.getId(), name, details.getProperties().getDefaults().get(name));
		}
	}

	@Override public void removeConfigurationProperty(String elementId, String name) {
		for (IBuildConfigurationElement configElement : getConfigurationElements()) {
			if (configElement.getElementId().equals(elementId)) configElement.getConfigurationProperties().removeIf(property -> property.getName().equals(name));
		}
	}
}
