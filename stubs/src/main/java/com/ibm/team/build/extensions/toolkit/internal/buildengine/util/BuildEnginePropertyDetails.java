// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.buildengine.util;

import com.ibm.team.build.extensions.common.BuildEnginePropertyKind;
import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;

/**
 * A property described by a template, an engine or a configuration element, with a value. A
 * property whose name holds ".internal." is internal.
 */
public final class BuildEnginePropertyDetails extends BuildEngineProperty {

	private String name;
	private String value;
	private String description;
	private String kind;
	private String label;
	private Boolean required = false;
	private Boolean genericEditAllowed = true;
	private Boolean wellKnown = false;
	private Boolean scheduleOverride = false;
	private final boolean include;
	private final String element;

	public BuildEnginePropertyDetails(String name, String value, Kind kind, String description, boolean include, String element,
			IDebugger dbg) {
		this.name = name;
		this.value = value;
		this.kindEnum = kind;
		this.kind = kind == null ? "" : kind.getKind(null);
		this.description = description;
		this.include = include;
		this.element = element;
		setDebugger(dbg);
	}

	@Override public boolean validateName(IBuildEngineDataCollector<?> dataCollector) {
		return Verification.isNonBlank(name) && !name.matches(".*\\s.*");
	}

	@Override public boolean validateValue(IBuildEngineDataCollector<?> dataCollector) {
		return value != null && (!isKindBoolean() || Verification.isTrueFalseEmpty(value)) && (!isKindInteger() || Numerics.isInteger(value));
	}

	@Override public Kind getKindEnum() {
		return kindEnum;
	}

	@Override public String getElement() {
		return element;
	}

	@Override public Boolean isVisible() {
		return !name.contains(".internal.");
	}

	@Override public Boolean isInclude() {
		return include;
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

	@Override public String getDescription() {
		return description;
	}

	@Override public void setDescription(String description) {
		this.description = description;
	}

	@Override public String getKind() {
		return kind;
	}

	@Override public void setKind(String kind) {
		this.kind = kind;
		this.kindEnum = BuildEnginePropertyKind.getKind(kind);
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
