/*
 * Builds one configuration element of a build definition from the property types collected for it,
 * keyed by the element id given to the constructor. The id, a label for messages and a factory for
 * data collectors are fixed at construction. The id keys every lookup: property names and new
 * properties come from BuildDefinitionFactory, and process checks the id against the definition's
 * supported and required elements. process and validate both read the collector's data type
 * instances, so the collector must be an IBuildConfigurationDataCollector of the same property
 * type T. validate throws on the first bad name or value, and process throws if the definition
 * does not support the element.
 */
package team.ant.type;

import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.IBuildConfigurationDataCollector;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A configuration element whose declared properties have an Ant type of their own, registered in
 * the antlib rather than by the task. process adds or updates the element and its properties on
 * a build definition from the collected property data, as the MSBuild element does. validate
 * checks each collected property's name and value.
 */
public class BuildConfigurationElementItem<T extends IBuildDefinitionProperty> implements IBuildConfigurationElementItem<T> {

	// java class
	private static final String simpleName = BuildConfigurationElementItem.class.getSimpleName();

	/**
	 * Must be non-null, since process calls elementId.equals on it; it is also the key for every
	 * BuildDefinitionFactory call and for the element lookup on the definition.
	 */
	private final String elementId;
	// the Ant element name of the declared properties, for the messages
	private final String rule;
	/**
	 * Applied once per call to newDataInstance, so each call yields whatever collector the
	 * function builds for that task.
	 */
	private final Function<IBuildDefinitionTask, IBuildDefinitionDataCollector<T>> dataInstance;

	public BuildConfigurationElementItem(final String elementId, final String rule,
			final Function<IBuildDefinitionTask, IBuildDefinitionDataCollector<T>> dataInstance) {
		this.elementId = elementId;
		this.rule = rule;
		this.dataInstance = dataInstance;
	}

	@Override
	public final String getId() {
		return elementId;
	}

	/**
	 * Fresh element details are built on each call, so the list reflects the factory's details for
	 * this id at call time.
	 */
	@Override
	public final List<String> getPropertyNameList() {
		return BuildDefinitionFactory.createElementDetails(elementId).getPropertyNameList();
	}

	@Override
	public final String getXmlElement() {
		// Always null for this element.
		return null;
	}

	@Override
	public final Class<?> getDataTypeClass() {
		// Always null for this element.
		return null;
	}

	@Override
	public final IBuildDefinitionProperty newConfigProperty(final String name, final IDebugger dbg) {
		// The property is created by the factory from this element's id and the given name.
		return BuildDefinitionFactory.createConfigProperty(elementId, name, dbg);
	}

	@Override
	public final IBuildDefinitionDataCollector<T> newDataInstance(final IBuildDefinitionTask task) {
		return dataInstance.apply(task);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void process(final IBuildDefinition buildDefinition,
			final IBuildDefinitionDataCollector<?> dataCollector, final IDebugger dbg)
			throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}

		final IBuildDefinitionTask task = dataCollector.getTask();
		final IBuildDefinitionDetails buildDefinitionDetails = task.getBuildDefinitionDetails();
		// Unchecked cast: any other collector type fails here with a ClassCastException before the
		// definition is touched.
		final List<T> dataTypeInstances = ((IBuildConfigurationDataCollector<T>) dataCollector).getDataTypeInstances();

		// As for MSBuild, the element is set up when any property was given or when the
		// definition requires it; otherwise an existing element is left untouched.
		if (dataTypeInstances.size() > 0 || elementId.equals(buildDefinitionDetails.getRequiredElement())) {

			final IBuildConfigurationDetails configDetails = BuildDefinitionFactory.createElementDetails(elementId);
			IBuildConfigurationElement configElement = task.findConfigurationElement(buildDefinition, elementId);
			// Maps a property name to the instance given for it; only names also in the element's
			// property list are written by the loop below.
			final Map<String, T> propertySpecified = (Map<String, T>) dataCollector.getPropertySpecified();

			// This check comes after the lookups but before any change, so an unsupported element
			// throws and leaves the definition unchanged.
			if (!buildDefinitionDetails.getSupportedElements().contains(elementId)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_BUILDELEMENT, elementId, new Object[] {configDetails.getName()}));
			}

			// A missing element is created from the factory details and added to the definition
			// before its properties are set, so the loop below always has an element to read from.
			if (configElement == null) {
				configElement = BuildItemFactory.createBuildConfigurationElement();
				configElement.setName(configDetails.getName());
				configElement.setDescription(configDetails.getDescription());
				configElement.setElementId(configDetails.getElementId());
				configElement.setBuildPhase(configDetails.getBuildPhase());
				configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
				task.addBuildElement(buildDefinition, configElement);
			}

			// A given value always wins; otherwise the default applies unless the task is
			// update-only.
			for (final String configPropertyName : configDetails.getPropertyNameList()) {
				// Example: with property names [a, b] and only a given, a is set to its derived
				// value, and b gets its default unless the task is update-only, in which case b
				// keeps whatever it had.
				if (propertySpecified.containsKey(configPropertyName)) {
					buildDefinition.setConfigurationProperty(elementId, configPropertyName, task.getDerivedPropertyValue(propertySpecified.get(configPropertyName)));
				} else if (!task.isUpdateOnly()) {
					// The element's current property and a newly created one go to
					// setConfigPropertyDefault, which applies the default.
					task.setConfigPropertyDefault(buildDefinition, configDetails, configElement.getConfigurationProperty(configPropertyName),
							newConfigProperty(configPropertyName, dbg));
				}
			}
		}

		// Not reached when process throws above, so the leave trace is missing in that case.
		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void validate(final IBuildDefinitionDataCollector<?> dataCollector, final IDebugger dbg) throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}

		// The first failure throws, the name before the value.
		for (final T dataTypeInstance : ((IBuildConfigurationDataCollector<T>) dataCollector).getDataTypeInstances()) {
			// Read before the checks so that both failure messages can show them.
			final String name = dataTypeInstance.getName();
			final String value = dataTypeInstance.getValue();

			// The else-if means the value is only checked once the name has passed.
			if (!dataTypeInstance.validateName(dataCollector)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_NAME, rule, LogString.valueOf(name)));
			} else if (!dataTypeInstance.validateValue(dataCollector)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIG_VALUE, rule, LogString.valueOf(name), LogString.valueOf(value)));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}
}
