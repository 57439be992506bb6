/*
 * Adds or updates the MSBuild configuration element of a build definition from property values
 * collected for it. validate checks each collected data instance's name and then its value, and
 * throws on the first failure. process acts when at least one instance was collected or when the
 * definition names this element as required. It rejects definitions that do not support the
 * element, creates and registers the element if missing, and then walks the fixed list of property
 * names, writing each specified value or, unless the task is update-only, handing the property to
 * the task's default setting. Constant fields and static lists describe the element to the Ant and
 * build definition layers.
 */
package team.ant.type;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.builddefinition.IMicrosoftBuildConfigurationElement;
import com.ibm.team.build.common.model.BuildPhase;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.common.IBuildConfigurationDataCollector;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItemMsb;
import com.ibm.team.build.extensions.common.IBuildDefinitionConstants;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;
import com.ibm.team.build.extensions.common.IBuildDefinitionTeamProperty;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Descriptions;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsMsb;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationPropertyMsb;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import team.ant.data.CreateBuildDefinitionConfigMsbData;

/**
 * Bound to CreateBuildDefinitionConfigMsbType, which is also the data type class returned to
 * callers and the element type of the collector this item creates.
 */
public class BuildConfigurationElementItemMsb implements IBuildConfigurationElementItem<CreateBuildDefinitionConfigMsbType>, IBuildConfigurationElementItemMsb {

	// ------------------------------------------------------------------------------------------
	//	ATTRIBUTES
	// ------------------------------------------------------------------------------------------

	// java class
	private static final String simpleName = BuildConfigurationElementItemMsb.class.getSimpleName();

	// fixed properties
	private static final String elementId =
		"com.ibm.team.build.msbuild";
	private static final String licenseId = 
		IBuildDefinitionConstants.BUILD_LICENSE_NULL;
	private static final String name =
		Descriptions.MsBuildConfigElementName;
	private static final String description =
		Descriptions.MsBuildConfigElementDescription;

	private static final BuildPhase buildPhase = 
		IMicrosoftBuildConfigurationElement.BUILD_PHASE;
	/**
	 * Returned by getSubstitution; the element created in process takes its substitution flag from
	 * the factory's element details instead.
	 */
	private static final boolean substitution = true;

	// command-line parameters
	private static final List<String> propertyNameList = BuildConfigurationDetailsMsb.getName();
	/**
	 * The property name list above is taken from BuildConfigurationDetailsMsb once, when the class
	 * loads, while this list stays empty; both are static and returned directly, so all instances
	 * share them.
	 */
	private static final List<String> buildPropertyList = new ArrayList<String>();

	// ant service
	private static final String xmlComment = "  Microsoft Visual Studio Build - Build Properties  ";
	/**
	 * Returned by getXmlComment and getXmlElement; the spaces around the comment text are part of
	 * the value.
	 */
	private static final String xmlElement = "msbBuildProperty";

	// build defn service
	private static final Class<?> dataTypeClass =
		CreateBuildDefinitionConfigMsbType.class;

	// ------------------------------------------------------------------------------------------
	//	PROPERTY GETTERS
	// ------------------------------------------------------------------------------------------

	@Override
	public final String getId() {
		return elementId;
	}

	public final String getElementId() {
		return elementId;
	}

	public final String getLicenseId() {
		return licenseId;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final BuildPhase getBuildPhase() {
		return buildPhase;
	}

	public final boolean getSubstitution() {
		return substitution;
	}

	@Override
	public final List<String> getPropertyNameList() {
		return propertyNameList;
	}

	public final List<String> getBuildPropertyList() {
		return buildPropertyList;
	}

	public final String getXmlComment() {
		return xmlComment;
	}

	@Override
	public final String getXmlElement() {
		return xmlElement;
	}

	@Override
	public final Class<?> getDataTypeClass() {
		return dataTypeClass;
	}

	// ------------------------------------------------------------------------------------------
	//	PROPERTY METHODS
	// ------------------------------------------------------------------------------------------

	public final IBuildDefinitionTeamProperty getBuildDefinitionDetailsTeam( final String buildDefinitionId) {
		// No team property details exist for this element, so the result is null for any id.
		return null;
	}

	/**
	 * Builds an MSBuild property for the given name, then calls validateName and validateValue in
	 * that order with a null collector before returning it; any result they return is not looked
	 * at here.
	 */
	@Override
	public final IBuildDefinitionProperty newConfigProperty(final String name, final IDebugger dbg) {

		final IBuildDefinitionProperty configProperty = new BuildConfigurationPropertyMsb(name, dbg);
		configProperty.validateName(null);
		configProperty.validateValue(null);

		return configProperty;
	}

	/**
	 * Each call wraps the task in a new MSBuild data collector; process and validate later read
	 * the collected instances from such a collector.
	 */
	@Override
	public final IBuildDefinitionDataCollector<CreateBuildDefinitionConfigMsbType> newDataInstance(
		final IBuildDefinitionTask task) {
		return new CreateBuildDefinitionConfigMsbData(task);
	}

	/**
	 * Takes its task, required element, update-only flag and collected values from the collector,
	 * and writes only to the given build definition.
	 */
	@Override
	public final void process(final IBuildDefinition buildDefinition,
			final IBuildDefinitionDataCollector<?> dataCollector, final IDebugger dbg)
			throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());

		}

		// The task supplies the definition details used for the supported and required element
		// checks, and the update-only flag that decides whether unspecified properties are
		// touched.
		final IBuildDefinitionTask task = dataCollector.getTask();
		final IBuildDefinitionDetails buildDefinitionDetails = task.getBuildDefinitionDetails();

		// Unchecked cast: the collector must also implement IBuildConfigurationDataCollector, or a
		// ClassCastException is thrown before anything is changed.
		final List<CreateBuildDefinitionConfigMsbType> dataTypeInstances = ((IBuildConfigurationDataCollector<CreateBuildDefinitionConfigMsbType>)dataCollector).getDataTypeInstances();

		// Either condition starts the add or update path. For example, zero collected instances
		// with a required element equal to this id still creates the element and, outside
		// update-only mode, hands every listed property to the default setter. With zero instances
		// and another required element, nothing happens and an existing element stays.
		if (dataTypeInstances.size() > 0 ||
			elementId.equals(buildDefinitionDetails.getRequiredElement())) {

			// Element details come from the factory, not from this class's constants; their id
			// drives the lookup, and their name, description, id, phase and substitution flag
			// shape a new element.
			final IBuildConfigurationDetails configDetails = BuildDefinitionFactory.createMsbElementDetails();
			IBuildConfigurationElement configElement = task.findConfigurationElement(buildDefinition, configDetails.getId());
			// Maps a property name to the collected instance for it; only names found in this map
			// get an explicit value.
			final Map<String, CreateBuildDefinitionConfigMsbType> propertySpecified = dataCollector.getPropertySpecified();

			/**
		     * Add/Update
		     */

			/**
		     * Validate element has support
		     */

		    if (!buildDefinitionDetails.getSupportedElements().contains(elementId)) {
		        // The support check runs before any element is created or any property is set, so
		        // an unsupported definition is left unchanged when this throws.
		        throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_BUILDELEMENT, elementId, new Object[] {configDetails.getName()}));
		    }

		    /**
		     * Setup build definition element
		     */
		    
			if (configElement == null) {
		    	// A missing element is built from the details and registered through the task
		    	// before the property loop, so the loop reads properties from the new element.
		    	configElement = BuildItemFactory.createBuildConfigurationElement();

		    	configElement.setName(configDetails.getName());
		    	configElement.setDescription(configDetails.getDescription());
		    	configElement.setElementId(configDetails.getElementId());
		    	configElement.setBuildPhase(configDetails.getBuildPhase());
		    	configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());

		    	task.addBuildElement(buildDefinition, configElement);
			}
			// Only names in the details' list are handled; a collected instance whose name is not
			// in that list is never written here.
			for (final String configPropertyName : configDetails.getPropertyNameList()) {
				// Whether the element already holds the property decides the write path: on the
				// property object itself, or through the definition keyed by element id and name.
				final IConfigurationProperty configProperty = configElement.getConfigurationProperty(configPropertyName);

				// In update-only mode only specified names are touched. With properties A and B
				// listed and only A collected, A gets its value and B is left as is; outside
				// update-only mode, B goes to the task's setConfigPropertyDefault with a
				// factory-built property.
				if (configProperty != null) {

					/**
					 * Specific Property
					 */

					if (propertySpecified.containsKey(configPropertyName)) {

						// The task derives the stored value from the collected instance, and the
						// existing property then takes it directly.
						final CreateBuildDefinitionConfigMsbType configPropertyType = propertySpecified.get(configPropertyName);

				    	/**
				    	 * Update build definition element
				    	 */

						configProperty.setValue(task.getDerivedPropertyValue(configPropertyType));
						
					} else if (!task.isUpdateOnly()) {

						/**
						 * All Properties
						 */

						final IBuildDefinitionProperty buildDefinitionProperty = BuildDefinitionFactory.createConfigPropertyMsb(configPropertyName, dbg);

				    	/**
				    	 * Update build definition element
				    	 */

						task.setConfigPropertyDefault(buildDefinition, configDetails, configProperty, buildDefinitionProperty);

					}

				} else {

					/**
					 * Specific Property
					 */
					
					if (propertySpecified.containsKey(configPropertyName)) {

						// With no existing property, the derived value is written through the
						// definition under this element's id and the property name.
						final CreateBuildDefinitionConfigMsbType configPropertyType = propertySpecified.get(configPropertyName);

				    	/**
				    	 * Update build definition element
				    	 */

				    	buildDefinition.setConfigurationProperty(configDetails.getId(), configPropertyName, task.getDerivedPropertyValue(configPropertyType));

					} else if (!task.isUpdateOnly()) {

						/**
						 * All Properties
						 */

						final IBuildDefinitionProperty buildDefinitionProperty = BuildDefinitionFactory.createConfigPropertyMsb(configPropertyName, dbg);

				    	/**
				    	 * Update build definition element
				    	 */

						task.setConfigPropertyDefault(buildDefinition, configDetails, configProperty, buildDefinitionProperty);

					}
				}
			}

		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

	/**
	 * Checks every collected instance in list order and stops at the first failure; an empty list
	 * passes without error.
	 */
	@Override
	public final void validate(
			final IBuildDefinitionDataCollector<?> dataCollector,
			final IDebugger dbg) throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}

		// Same cast as in process: the collector must implement IBuildConfigurationDataCollector
		// or a ClassCastException is thrown.
		final List<CreateBuildDefinitionConfigMsbType> dataTypeInstances = ((IBuildConfigurationDataCollector<CreateBuildDefinitionConfigMsbType>)dataCollector).getDataTypeInstances();

		for (final CreateBuildDefinitionConfigMsbType dataTypeInstance : dataTypeInstances) {
			final String name = dataTypeInstance.getName();
			final String value = dataTypeInstance.getValue();

			// The name is checked before the value, so an instance wrong in both reports only the
			// name error.
			if (!dataTypeInstance.validateName(dataCollector)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_MSB_NAME, LogString.valueOf(name)));
			} else if (!dataTypeInstance.validateValue(dataCollector)) {
				// The value message carries the name as well, so the failing property can be found
				// in the output.
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_MSB_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

}
