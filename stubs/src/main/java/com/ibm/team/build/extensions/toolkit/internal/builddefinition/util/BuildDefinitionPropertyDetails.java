// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.BuildPropertyKind;
import com.ibm.team.build.extensions.common.BuildPropertyTable;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;

/**
 * A property of a table (of a configuration element, or the deliver or team properties of
 * definitions), with its default value until another is set.
 */
public class BuildDefinitionPropertyDetails extends BuildDefinitionProperty implements IBuildDefinitionProperty {

	private final BuildPropertyTable table;
	private String name;
	private String value;
	private String kind;
	private String description;
	private String label;
	private Boolean required;
	private Boolean genericEditAllowed;
	private Boolean wellKnown;
	private Boolean scheduleOverride;

	public BuildDefinitionPropertyDetails(BuildPropertyTable table, String name, IDebugger dbg) {
		this.table = table;
		this.name = name;
		this.value = table.getDefaults().get(name);
		this.kindEnum = table.getKind().get(name);
		this.kind = kindEnum == null ? null : kindEnum.getKind(true);
		this.description = table.getDescription().get(name);
		this.label = table.getLabel().get(name);
		this.required = table.getRequired().get(name);
		this.genericEditAllowed = table.getGenericEditAllowed().get(name);
		this.wellKnown = table.getWellKnown().get(name);
		this.scheduleOverride = table.getScheduleOverride().get(name);
		setDebugger(dbg);
	}

	/** @return whether the table has a property of the name */
	@Override public boolean validateName(IBuildDefinitionDataCollector<?> dataCollector) {
		return table.getName().contains(name);
	}

	@Override public boolean validateValue(IBuildDefinitionDataCollector<?> dataCollector) {
		return value != null && (!isKindBoolean() || Verification.isTrueFalseEmpty(value)) && (!isKindInteger() || Numerics.isInteger(value));
	}

	@Override public Kind getKindEnum() {
		return kindEnum;
	}

	@Override public String getElement() {
		return table.getElement().get(name);
	}

	@Override public Boolean isVisible() {
		return table.getVisible().get(name);
	}

	@Override public Boolean isInclude() {
		return table.getInclude().get(name);
	}

	@Override public String getName() {
		return name;
	}

	@Override public void setName(String name) {
		this.name = name;
	}

	@Override public String getValue() {
		return value;
	}

	@Override public void setValue(String value) {
		this.value = value;
	}

	@Override public String getKind() {
		return kind;
	}

	@Override public void setKind(String kind) {
		this.kind = kind;
		this.kindEnum = BuildPropertyKind.getKind(kind);
	}

	@Override public String getDescription() {
		return description;
	}

	@Override public void setDescription(String description) {
		this.description = description;
	}

	@Override public String getLabel() {
		return label;
	}

	@Override public void setLabel(String label) {
		this.label = label;
	}

	@Override public Boolean getRequired() {
		return required;
	}

	@Override public void setRequired(Boolean required) {
		this.required = required;
	}

	@Override public Boolean getGenericEditAllowed() {
		return genericEditAllowed;
	}

	@Override public void setGenericEditAllowed(Boolean genericEditAllowed) {
		this.genericEditAllowed = genericEditAllowed;
	}

	@Override public Boolean getWellKnown() {
		return wellKnown;
	}

	@Override public void setWellKnown(Boolean wellKnown) {
		this.wellKnown = wellKnown;
	}

	@Override public Boolean getScheduleOverride() {
		return scheduleOverride;
	}

	@Override public void setScheduleOverride(Boolean scheduleOverride) {
		this.scheduleOverride = scheduleOverride;
	}
}
