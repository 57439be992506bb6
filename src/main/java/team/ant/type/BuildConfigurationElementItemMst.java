/*
 * Keeps the MSTest configuration element of a build definition in step with the property values
 * collected for it. validate checks each collected data instance's name and then its value, and
 * throws on the first failure. process adds or updates the element only when at least one instance
 * was collected. It rejects definitions that do not support the element, creates and registers the
 * element if missing, and for each listed property writes the specified value or, unless the task
 * is update-only, hands it to the task's default setting. When nothing was collected and the task
 * is not update-only, it removes an existing element instead.
 */
package team.ant.type;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.builddefinition.IMSTestConfigurationElement;
import com.ibm.team.build.common.model.BuildPhase;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.common.IBuildConfigurationDataCollector;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItemMst;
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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsMst;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationPropertyMst;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import team.ant.data.CreateBuildDefinitionConfigMstData;

/**
 * Bound to CreateBuildDefinitionConfigMstType, which is also the data type class returned to
 * callers and the element type of the collector this item creates.
 */
public class BuildConfigurationElementItemMst implements IBuildConfigurationElementItem<CreateBuildDefinitionConfigMstType>, IBuildConfigurationElementItemMst {

	// ------------------------------------------------------------------------------------------
	//	ATTRIBUTES
	// ------------------------------------------------------------------------------------------

	// java class
	private static final String simpleName = BuildConfigurationElementItemMst.class.getSimpleName();

	// fixed properties
	private static final String elementId =
		"com.ibm.team.build.mstest.config";
	private static final String licenseId = 
		IBuildDefinitionConstants.BUILD_LICENSE_NULL;
	private static final String name =
		Descriptions.MsTestConfigElementName;
	private static final String description =
		Descriptions.MsTestConfigElementDescription;

	private static final BuildPhase buildPhase = 
		IMSTestConfigurationElement.BUILD_PHASE;
	private static final boolean substitution = true;

	// command-line parameters
	private static final List<String> propertyNameList = BuildConfigurationDetailsMst.getName();
	/**
	 * The property name list above is taken from BuildConfigurationDetailsMst once, when the class
	 * loads, while this list stays empty; both are static and returned directly, so every instance
	 * shares them.
	 */
	private static final List<String> buildPropertyList = new ArrayList<String>();

	// ant service
	private static final String xmlComment = "  MSTest Configuration - Build Properties  ";
	/**
	 * Returned by getXmlComment and getXmlElement; the spaces around the comment text are part of
	 * the value.
	 */
	private static final String xmlElement = "mstBuildProperty";

	// build defn service
	private static final Class<?> dataTypeClass =
		CreateBuildDefinitionConfigMstType.class;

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

	/**
	 * Returns the shared static list itself, not a copy, so a change made by a caller is seen by
	 * every instance.
	 */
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
	 * Builds an MSTest property for the given name, then calls validateName and validateValue in
	 * that order with a null collector before returning it; any result they return is not looked
	 * at here.
	 */
	@Override
	public final IBuildDefinitionProperty newConfigProperty(final String name, final IDebugger dbg) {

		final IBuildDefinitionProperty configProperty = new BuildConfigurationPropertyMst(name, dbg);
		configProperty.validateName(null);
		configProperty.validateValue(null);

		return configProperty;
	}

	/**
	 * Each call wraps the task in a new MSTest data collector, which process and validate later
	 * read the collected instances from.
	 */
	@Override
	public final IBuildDefinitionDataCollector<CreateBuildDefinitionConfigMstType> newDataInstance(
		final IBuildDefinitionTask task) {
		return new CreateBuildDefinitionConfigMstData(task);
	}

	/**
	 * Unlike the MSBuild item, this one can also delete the element, so the number of collected
	 * instances decides between writing and removing.
	 */
	@Override
	public final void process(final IBuildDefinition buildDefinition,
			final IBuildDefinitionDataCollector<?> dataCollector, final IDebugger dbg)
			throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());

		}

		// The task supplies the supported element list and the update-only flag that guards both
		// default setting and deletion.
		final IBuildDefinitionTask task = dataCollector.getTask();
		final IBuildDefinitionDetails buildDefinitionDetails = task.getBuildDefinitionDetails();

		// Unchecked cast: the collector must also implement IBuildConfigurationDataCollector, or a
		// ClassCastException is thrown before anything is changed.
		final List<CreateBuildDefinitionConfigMstType> dataTypeInstances = ((IBuildConfigurationDataCollector<CreateBuildDefinitionConfigMstType>)dataCollector).getDataTypeInstances();

		// There is no required element case here. Zero collected instances always leads to the
		// delete branch, never to creating the element.
		if (dataTypeInstances.size() > 0) {

			// Element details come from the factory, not from this class's constants; their id
			// drives the lookup, and their name, description, id, phase and substitution flag
			// shape a new element.
			final IBuildConfigurationDetails configDetails = BuildDefinitionFactory.createMstElementDetails();
			IBuildConfigurationElement configElement = task.findConfigurationElement(buildDefinition, configDetails.getId());
			// Maps a property name to the collected instance for it; only names in this map get an
			// explicit value.
			final Map<String, CreateBuildDefinitionConfigMstType> propertySpecified = dataCollector.getPropertySpecified();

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
		    	// A missing element is built from the details and then registered through the task
		    	// before the loop, so the loop reads properties from the new element.
		    	configElement = BuildItemFactory.createBuildConfigurationElement();
		    	configElement.setName(configDetails.getName());
		    	configElement.setDescription(configDetails.getDescription());
		    	configElement.setElementId(configDetails.getElementId());
		    	configElement.setBuildPhase(configDetails.getBuildPhase());
		    	configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());

		    	task.addBuildElement(buildDefinition, configElement);
			}

			// Only names in the details' list are handled; a collected instance whose name is not
			// in that list is never written.
			for (final String configPropertyName : configDetails.getPropertyNameList()) {
				// Whether the element already holds the property decides the write path: on the
				// property object itself, or through the definition keyed by element id and name.
				final IConfigurationProperty configProperty = configElement.getConfigurationProperty(configPropertyName);

				// In update-only mode only specified names are touched. With A and B listed and
				// only A collected, A gets its value and B stays as is; otherwise B goes to the
				// task's setConfigPropertyDefault with a factory-built property.
				if (configProperty != null) {

					/**
					 * Specific Property
					 */

					if (propertySpecified.containsKey(configPropertyName)) {

						// The task derives the stored value from the collected instance, and the
						// existing property then takes it directly.
						final CreateBuildDefinitionConfigMstType configPropertyType = propertySpecified.get(configPropertyName);

				    	/**
				    	 * Update build definition element
				    	 */

						configProperty.setValue(task.getDerivedPropertyValue(configPropertyType));

					} else if (!task.isUpdateOnly()) {

						/**
						 * All Properties
						 */

						final IBuildDefinitionProperty buildDefinitionProperty = BuildDefinitionFactory.createConfigPropertyMst(configPropertyName, dbg);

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
						final CreateBuildDefinitionConfigMstType configPropertyType = propertySpecified.get(configPropertyName);

				    	/**
				    	 * Update build definition element
				    	 */

				    	buildDefinition.setConfigurationProperty(configDetails.getId(), configPropertyName, task.getDerivedPropertyValue(configPropertyType));

					} else if (!task.isUpdateOnly()) {

						/**
						 * All Properties
						 */

						final IBuildDefinitionProperty buildDefinitionProperty = BuildDefinitionFactory.createConfigPropertyMst(configPropertyName, dbg);

				    	/**
				    	 * Update build definition element
				    	 */

						task.setConfigPropertyDefault(buildDefinition, configDetails, configProperty, buildDefinitionProperty);

					}
				}
			}

		} else {

			/**
		     * Delete
		     */

			if (!task.isUpdateOnly()) {

				// Deletion happens only outside update-only mode; an update-only run with zero
				// instances leaves any existing element in place.
				final IBuildConfigurationDetails configDetails = BuildDefinitionFactory.createMstElementDetails();
				final IBuildConfigurationElement configElement = task.findConfigurationElement(buildDefinition, configDetails.getId());

				// If no element is found there is nothing to remove, so a repeat run with zero
				// instances changes nothing.
				if (configElement != null) {
			    	task.removeBuildElement(buildDefinition, configElement);

				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

	/**
	 * Checks every collected instance in list order and stops at the first failure; an empty list
	 * passes, which matches the delete path in process.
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
		final List<CreateBuildDefinitionConfigMstType> dataTypeInstances = ((IBuildConfigurationDataCollector<CreateBuildDefinitionConfigMstType>)dataCollector).getDataTypeInstances();

		for (final CreateBuildDefinitionConfigMstType dataTypeInstance : dataTypeInstances) {
			final String name = dataTypeInstance.getName();

			final String value = dataTypeInstance.getValue();

			// The name is checked before the value, so an instance wrong in both reports only the
			// name error.
			if (!dataTypeInstance.validateName(dataCollector)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_MST_NAME, LogString.valueOf(name)));

			} else if (!dataTypeInstance.validateValue(dataCollector)) {
				// The value message carries the name as well, so the failing property can be found
				// in the output.
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_MST_VALUE, LogString.valueOf(name), LogString.valueOf(value)));

			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

}
