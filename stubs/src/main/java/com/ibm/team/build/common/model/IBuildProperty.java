// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * A property of a build engine or definition; a missing attribute reads as empty.
 */
public interface IBuildProperty {

	String getName();

	String getValue();

	String getDescription();

	String getKind();

	void setName(String name);

	void setValue(String value);

	void setDescription(String description);

	void setKind(String kind);

	void setLabel(String label);

	void setRequired(boolean required);

	void setWellKnown(boolean wellKnown);

	void setScheduleOverride(boolean scheduleOverride);

	/** @return whether a generic editor may change the property */
	boolean isGenericEditAllowed();

	void setGenericEditAllowed(boolean genericEditAllowed);
}
