// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.buildengine.util;

import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.common.BuildEnginePropertyKind;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineDetails;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtension;
import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtensionManager;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.Collections;
import java.util.List;

/**
 * Describes engine templates, configuration elements and the properties of engines.
 */
public final class BuildEngineFactory {

	private BuildEngineFactory() {
	}

	/**
	 * @return the details of a template
	 * @throws TeamRepositoryException when the template registry does not know the id
	 */
	public static IBuildEngineDetails createEngineDetails(String templateId) throws TeamRepositoryException {
		BuildEngineTemplateExtension template = BuildEngineTemplateExtensionManager.getInstance().getBuildEngineTemplate(templateId);
		if (template == null) throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_TEMPLATE, templateId));
		return template.getEngineTemplate();
	}

	/** @return the details of a configuration element; one the tasks do not know has no Ant element and no properties */
	public static IBuildEngineConfigurationDetails createElementDetails(final String elementId) {
		for (EngineConfigurationElement element : EngineConfigurationElement.values()) {
			if (element.getId().equals(elementId)) return element;
		}
		return new IBuildEngineConfigurationDetails() {
			@Override public String getId() {
				return elementId;
			}

			@Override public String getXmlElement() {
				return null;
			}

			@Override public String getXmlComment() {
				return "  " + elementId + "  ";
			}

			@Override public List<String> getPropertyNameList() {
				return Collections.emptyList();
			}
		};
	}

	/** @return a configuration property of an element with its value, null when the element has no property of its name */
	public static IBuildEngineProperty createConfigProperty(IBuildEngineConfigurationDetails configDetails,
			IConfigurationProperty configProperty, IDebugger dbg) {
		if (!configDetails.getPropertyNameList().contains(configProperty.getName())) return null;
		return new BuildEnginePropertyDetails(configProperty.getName(), configProperty.getValue(), Kind.STRING, "", true,
			configDetails.getId(), dbg);
	}

	/** @return a team property of an engine with its value, described by the template of the collector's task */
	public static IBuildEngineProperty createBuildEnginePropertyTeam(IBuildProperty buildProperty, IBuildEngineDataCollector<?> dataCollector,
			IDebugger dbg) {
		IBuildEngineProperty team = dataCollector.getTask().getBuildEngineDetailsTeam().getProperty(buildProperty.getName());
		return new BuildEnginePropertyDetails(buildProperty.getName(), buildProperty.getValue(), team.getKindEnum(), team.getDescription(), true,
			team.getElement(), dbg);
	}

	/** @return a user property of an engine, described by itself */
	public static IBuildEngineProperty createBuildEnginePropertyUser(IBuildProperty buildProperty, IBuildEngineDataCollector<?> dataCollector,
			IDebugger dbg) {
		return new BuildEnginePropertyDetails(buildProperty.getName(), buildProperty.getValue(), BuildEnginePropertyKind.getKind(buildProperty.getKind()),
			buildProperty.getDescription(), false, IBuildEngineConstants.SETTING_NULL, dbg);
	}

	/** @return the template's team property of a name, with its default value */
	public static IBuildEngineProperty createBuildEnginePropertyTeam(String propertyName, IBuildEngineDataCollector<?> dataCollector, IDebugger dbg) {
		return dataCollector.getTask().getBuildEngineDetailsTeam().getProperty(propertyName);
	}

	public static IBuildEngineConfigurationDetails createHdsnElementDetails() {
		return EngineConfigurationElement.HUDSON;
	}

	public static IBuildEngineConfigurationDetails createRbaElementDetails() {
		return EngineConfigurationElement.RBA;
	}

	public static IBuildEngineConfigurationDetails createRbfElementDetails() {
		return EngineConfigurationElement.RBF;
	}

	/** @return a property of the element HUDSON with its default value */
	public static IBuildEngineProperty createConfigPropertyHdsn(String propertyName, IDebugger dbg) {
		return createConfigPropertyDefault(EngineConfigurationElement.HUDSON, propertyName, dbg);
	}

	public static IBuildEngineProperty createConfigPropertyRba(String propertyName, IDebugger dbg) {
		return createConfigPropertyDefault(EngineConfigurationElement.RBA, propertyName, dbg);
	}

	public static IBuildEngineProperty createConfigPropertyRbf(String propertyName, IDebugger dbg) {
		return createConfigPropertyDefault(EngineConfigurationElement.RBF, propertyName, dbg);
	}

	/** @return a string property of an element with an empty default value, null when the element has no property of the name */
	private static IBuildEngineProperty createConfigPropertyDefault(EngineConfigurationElement element, String propertyName, IDebugger dbg) {
		if (!element.getPropertyNameList().contains(propertyName)) return null;
		return new BuildEnginePropertyDetails(propertyName, "", Kind.STRING, "", true, element.getId(), dbg);
	}
}
