// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common;

import com.ibm.team.build.common.model.BuildConfigurationElement;
import com.ibm.team.build.common.model.BuildProperty;
import com.ibm.team.build.common.model.BuildResultPruningPolicy;
import com.ibm.team.build.common.model.BuildSchedule;
import com.ibm.team.build.common.model.BuildScheduleEntry;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildResultPruningPolicy;
import com.ibm.team.build.common.model.IBuildSchedule;
import com.ibm.team.build.common.model.IBuildScheduleEntry;
import com.ibm.team.repository.common.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Makes new build items and their parts, each on an element of its own until it is added or saved.
 */
public final class BuildItemFactory {

	private BuildItemFactory() {
	}

	/** @return a new build engine with a new UUID, not yet saved */
	public static IBuildEngine createBuildEngine() {
		Element element = element(IBuildEngine.ITEM_TYPE.getName());
		element.setAttribute("uuid", UUID.generate().getUuidValue());
		return (IBuildEngine) IBuildEngine.ITEM_TYPE.createItem(element);
	}

	/** @return a new build definition with a new UUID, not yet saved */
	public static IBuildDefinition createBuildDefinition() {
		Element element = element(IBuildDefinition.ITEM_TYPE.getName());
		element.setAttribute("uuid", UUID.generate().getUuidValue());
		return (IBuildDefinition) IBuildDefinition.ITEM_TYPE.createItem(element);
	}

	public static IBuildResultPruningPolicy createBuildResultPruningPolicy() {
		return new BuildResultPruningPolicy(element("pruningPolicy"));
	}

	public static IBuildSchedule createBuildSchedule() {
		return new BuildSchedule(element("schedule"));
	}

	public static IBuildScheduleEntry createBuildScheduleEntry() {
		return new BuildScheduleEntry(element("entry"));
	}

	public static IBuildProperty createBuildProperty() {
		return new BuildProperty(element("property"));
	}

	public static IBuildConfigurationElement createBuildConfigurationElement() {
		return new BuildConfigurationElement(element("configurationElement"));
	}

	private static Element element(String name) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(name);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
