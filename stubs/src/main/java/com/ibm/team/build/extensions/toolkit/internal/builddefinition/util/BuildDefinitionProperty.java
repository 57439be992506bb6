// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * The base of the build definition properties: the kind, once known, checks on it, and the
 * attributes a property has beside its name and value.
 */
public abstract class BuildDefinitionProperty {

	/** The kind, null until it is known. */
	protected Kind kindEnum;
	/** The debugger of the task the property belongs to. */
	protected IDebugger dbg;

	public void setDebugger(IDebugger dbg) {
		this.dbg = dbg;
	}

	protected final boolean isKindBoolean() {
		return kindEnum == Kind.BOOLEAN;
	}

	protected final boolean isKindInteger() {
		return kindEnum == Kind.INTEGER;
	}

	/** @return whether the kind is reserved for the templates */
	protected final boolean isKindNotDefinable() {
		return kindEnum != null && !kindEnum.isDefinable();
	}

	/** @return whether build definitions do not support the kind */
	protected final boolean isKindNotSupported() {
		return kindEnum != null && !kindEnum.isSupported();
	}

	/** @return the separator of a list value, null for a plain value */
	public String getSeparator() {
		return null;
	}

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract void setKind(String kind);

	public abstract String getLabel();

	public abstract void setLabel(String label);

	public abstract Boolean getRequired();

	public abstract void setRequired(Boolean required);

	public abstract Boolean getGenericEditAllowed();

	public abstract void setGenericEditAllowed(Boolean genericEditAllowed);

	public abstract Boolean getWellKnown();

	public abstract void setWellKnown(Boolean wellKnown);

	public abstract Boolean getScheduleOverride();

	public abstract void setScheduleOverride(Boolean scheduleOverride);
}
