// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A table of build definition properties, a row each: name, kind, default value, description and
 * flags (r required, w well known, s a schedule entry may set it, x a new definition does not get
 * it, g no generic editing, a comma: its value is a comma-separated list). A property whose name
 * holds ".internal." is internal; its alias and label are the last part of its name.
 */
public class BuildPropertyTable {

	private final String element;
	private final String[][] rows;

	/** @param element the configuration element the properties belong to, null for none */
	public BuildPropertyTable(String element, String[][] rows) {
		this.element = element;
		this.rows = rows;
	}

	/** @return by property name, a column */
	protected final <V> Map<String, V> map(Function<String[], V> column) {
		Map<String, V> map = new LinkedHashMap<String, V>();
		for (String[] row : rows) map.put(row[0], column.apply(row));
		return map;
	}

	private Map<String, Boolean> flag(char flag) {
		return map(row -> row[4].indexOf(flag) >= 0);
	}

	public List<String> getName() {
		return new ArrayList<String>(map(row -> row).keySet());
	}

	public Map<String, Kind> getKind() {
		return map(row -> BuildPropertyKind.getKind(row[1]));
	}

	public Map<String, String> getDefaults() {
		return map(row -> row[2]);
	}

	public Map<String, String> getDescription() {
		return map(row -> row[3]);
	}

	public Map<String, String> getAlias() {
		return map(row -> row[0].substring(row[0].lastIndexOf('.') + 1));
	}

	public Map<String, String> getLabel() {
		return getAlias();
	}

	public Map<String, String> getElement() {
		return map(row -> element);
	}

	public Map<String, Boolean> getVisible() {
		return map(row -> !row[0].contains(".internal."));
	}

	public Map<String, Boolean> getInclude() {
		return map(row -> row[4].indexOf('x') < 0);
	}

	public Map<String, Boolean> getRequired() {
		return flag('r');
	}

	public Map<String, Boolean> getWellKnown() {
		return flag('w');
	}

	public Map<String, Boolean> getScheduleOverride() {
		return flag('s');
	}

	public Map<String, Boolean> getGenericEditAllowed() {
		return map(row -> row[4].indexOf('g') < 0);
	}

	/** @return by property name, the separator of its list value, null for a plain value */
	public Map<String, String> getSeparator() {
		return map(row -> row[4].indexOf(',') < 0 ? null : ",");
	}
}
