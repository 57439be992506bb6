// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;

/**
 * The kind of a property of the custom kind: stored under its own name, its value checked as a
 * plain kind.
 */
public final class BuildPropertyKindCustom {

	private final String name;
	private final Kind kindEnum;

	public BuildPropertyKindCustom(String name, Kind kindEnum) {
		this.name = name;
		this.kindEnum = kindEnum;
	}

	/** @return the kind its value is checked as */
	public Kind getKindEnum() {
		return kindEnum;
	}

	/** @return the short name for false, else the kind as stored, com.ibm.team.build.property.NAME */
	public String getKind(Boolean qualified) {
		return Boolean.FALSE.equals(qualified) ? name : "com.ibm.team.build.property." + name;
	}
}
