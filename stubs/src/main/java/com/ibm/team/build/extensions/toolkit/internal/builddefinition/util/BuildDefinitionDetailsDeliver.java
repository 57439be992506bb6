// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.util;

import com.ibm.team.build.extensions.common.BuildPropertyTable;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetailsEnumeration.DefinitionConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;

import java.util.List;
import java.util.Map;

/**
 * The deliver properties of build definitions, by name (see {@link BuildPropertyTable}).
 */
public final class BuildDefinitionDetailsDeliver {

	private static final BuildPropertyTable TABLE = DefinitionConfigurationElement.DELIVER.getProperties();

	private BuildDefinitionDetailsDeliver() {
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

	public static Map<String, String> getDescription() {
		return TABLE.getDescription();
	}

	public static Map<String, String> getLabel() {
		return TABLE.getLabel();
	}

	public static Map<String, Boolean> getRequired() {
		return TABLE.getRequired();
	}

	public static Map<String, Boolean> getGenericEditAllowed() {
		return TABLE.getGenericEditAllowed();
	}

	public static Map<String, Boolean> getWellKnown() {
		return TABLE.getWellKnown();
	}

	public static Map<String, Boolean> getScheduleOverride() {
		return TABLE.getScheduleOverride();
	}

	public static Map<String, Boolean> getVisible() {
		return TABLE.getVisible();
	}

	public static Map<String, Boolean> getInclude() {
		return TABLE.getInclude();
	}
}
