// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.BuildPropertyTable;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetailsEnumeration.DefinitionConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;

import java.util.List;
import java.util.Map;

/**
 * The properties of the ANT configuration element, by name (see {@link BuildPropertyTable}).
 */
public final class BuildConfigurationDetailsAnt {

	private static final BuildPropertyTable TABLE = DefinitionConfigurationElement.ANT.getProperties();

	private BuildConfigurationDetailsAnt() {
	}

	public static List<String> getName() {
		return TABLE.getName();
	}

	public static Map<String, Kind> getKind() {
		return TABLE.getKind();
	}

	public static Map<String, String> getAlias() {
		return TABLE.getAlias();
	}

	public static Map<String, String> getDefaults() {
		return TABLE.getDefaults();
	}

	public static Map<String, String> getElement() {
		return TABLE.getElement();
	}

	public static Map<String, Boolean> getVisible() {
		return TABLE.getVisible();
	}

	public static Map<String, Boolean> getInclude() {
		return TABLE.getInclude();
	}
}
