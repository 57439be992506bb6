// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The team properties of build definitions, the same for every template. The workspace is of the
 * custom kind workspace, checked as a string; the fetch destination must be a relative path.
 */
public class BuildDefinitionDetailsTeam extends BuildPropertyTable {

	/** A check of a team property's value beside its kind, which logs why a value fails. */
	public interface Validate {
		boolean validate(String name, String value, String rule, IBuildDefinitionDataCollector<?> dataCollector, IDebugger dbg);
	}

	public BuildDefinitionDetailsTeam() {
		super(IBuildDefinitionConstants.SETTING_NULL, new String[][] {
			{ IBuildDefinitionConstants.PROPERTY_TEMPLATE_ID, "string", "", "Template the definition was made from", "g" },
			{ "team.scm.workspaceUUID", "custom", "", "Workspace the build loads", "rw" },
			{ "team.scm.fetchDestination", "string", "fetched", "Folder the workspace is loaded into", "w" },
			{ "team.scm.acceptBeforeFetch", "boolean", "true", "Accept incoming changes before loading", "ws" },
			{ "team.scm.buildOnlyIfChanges", "boolean", "false", "Build only when changes were accepted", "ws" } });
	}

	/** @return by property name of the custom kind, its own kind */
	public Map<String, BuildPropertyKindCustom> getKindCustom() {
		Map<String, BuildPropertyKindCustom> kindCustom = new HashMap<String, BuildPropertyKindCustom>();
		kindCustom.put("team.scm.workspaceUUID", new BuildPropertyKindCustom("workspace", Kind.STRING));
		return kindCustom;
	}

	/** @return by property name, the check of its value beside its kind */
	public Map<String, Validate> getValidate() {
		Map<String, Validate> validate = new HashMap<String, Validate>();
		validate.put("team.scm.fetchDestination", (name, value, rule, dataCollector, dbg) -> {
			if (!new File(value).isAbsolute()) return true;
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTRELATIVE, rule, LogString.valueOf(name), LogString.valueOf(value)), 0);
			return false;
		});
		return validate;
	}
}
