// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;

/**
 * Finds the kinds of build definition properties.
 */
public final class BuildPropertyKind {

	private BuildPropertyKind() {
	}

	/** @return the kind of a stored kind or a short name, in any case; null when there is none */
	public static Kind getKind(String kind) {
		for (Kind value : Kind.values()) {
			if (value.getKind(true).equalsIgnoreCase(kind) || value.getKind(false).equalsIgnoreCase(kind)) return value;
		}
		return null;
	}
}
