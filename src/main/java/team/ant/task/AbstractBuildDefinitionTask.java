package team.ant.task;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildResultPruningPolicy;
import com.ibm.team.build.common.model.IBuildScheduleEntry;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.client.BuildCacheFactory;
import com.ibm.team.build.extensions.client.BuildCacheFactory.CacheItem;
import com.ibm.team.build.extensions.client.util.CCMProcessArea;
import com.ibm.team.build.extensions.common.BuildDefinitionDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildDefinitionConstants;
import com.ibm.team.build.extensions.common.IBuildDefinitionDetails;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.function.Function;

import team.ant.data.CreateBuildDefinitionConfigAntData;
import team.ant.data.CreateBuildDefinitionConfigCmdData;
import team.ant.data.CreateBuildDefinitionConfigHdsnData;
import team.ant.data.CreateBuildDefinitionConfigJdtData;
import team.ant.data.CreateBuildDefinitionConfigJntData;
import team.ant.data.CreateBuildDefinitionConfigLiveData;
import team.ant.data.CreateBuildDefinitionConfigMvnData;
import team.ant.data.CreateBuildDefinitionConfigNutData;
import team.ant.data.CreateBuildDefinitionConfigRbfData;
import team.ant.data.CreateBuildDefinitionConfigUcdpData;
import team.ant.data.CreateBuildDefinitionConfigVstData;
import team.ant.data.CreateBuildDefinitionPropertyTeamData;
import team.ant.type.BuildConfigurationElementItem;
import team.ant.type.BuildConfigurationElementItemMail;
import team.ant.type.BuildConfigurationElementItemMsb;
import team.ant.type.BuildConfigurationElementItemMst;

/**
 * Base of the Ant tasks that work with one build definition: the definition attributes, the
 * process area and definition lookup, the details of the definition's template, and the report of
 * a definition. The definition-side twin of AbstractBuildEngineTask.
 */
public abstract class AbstractBuildDefinitionTask extends AbstractBuildItemTask implements IBuildDefinitionTask {

	/**
	 * Indexed in step with the on array in reportBuildDefinition, Sunday first; the two must keep
	 * the same day order.
	 */
	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	/** The team property of the workspace the build loads. */
	private static final String PROPERTY_WORKSPACE = "team.scm.workspaceUUID";

	/**
	 * Set in doExecute right after login, so it is null until the task runs.
	 */
	protected ITeamBuildClient buildClient;
	/** The build engines the task has read, by id; an engine it saves replaces the one read. */
	protected CacheItem<IBuildEngine> buildEngineCacheItem;

	/**
	 * The Boolean attributes are unboxed where they are used, so they start as false rather than
	 * null.
	 */
	protected String buildId;
	/**
	 * Looked up by name in setBuildWorkspaceProperty, which stores the workspace's UUID rather
	 * than this name.
	 */
	protected String buildWorkspace;
	// set by the tasks that create or update a definition
	protected Boolean commaSeparated = false;

	/**
	 * Built in doExecute from templateId, only after templateId has fallen back to the
	 * definition's own template.
	 */
	protected IBuildDefinitionDetails buildDefinitionDetails;
	protected final BuildDefinitionDetailsTeam buildDefinitionDetailsTeam = new BuildDefinitionDetailsTeam();
	/** The names of the team properties of definitions. */
	protected final List<String> preDefinedList = new ArrayList<String>(buildDefinitionDetailsTeam.getName());
	/**
	 * Handed out live by getRequiredConfigurationElements; addRequiredConfigurationElements adds
	 * only the ids the definition does not already have.
	 */
	protected final List<String> requiredConfigurationElements = new ArrayList<String>();
	/**
	 * These caches of what was read stay in step with the definition only while changes go through
	 * the add and remove methods below.
	 */
	protected final Map<String, IBuildConfigurationElement> elementMap = new HashMap<String, IBuildConfigurationElement>();
	protected final Map<String, IBuildProperty> propertyMap = new HashMap<String, IBuildProperty>();
	/**
	 * Filled from the same properties as propertyMap, but set and cleared separately so each can
	 * be reloaded on its own.
	 */
	protected final Map<String, IBuildProperty> buildPropertyMap = new HashMap<String, IBuildProperty>();
	/**
	 * The configuration elements handled generically, by id: MSBuild and MSTest, whose items
	 * register the Ant types of their properties, e-mail notification, which has none, and the
	 * elements whose property types the antlib registers.
	 */
	protected final Map<String, IBuildConfigurationElementItem<?>> buildConfigurationElementItemMap = new HashMap<String, IBuildConfigurationElementItem<?>>();

	{
		// The initializer runs for every task instance before its constructor body, so the map is
		// complete before any attribute is set.
		for (IBuildConfigurationElementItem<?> item : List.of(new BuildConfigurationElementItemMsb(), new BuildConfigurationElementItemMst(),
		    new BuildConfigurationElementItemMail(),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.ant", Messages.CBD_TYPE_ANTBUILDPROPERTY, CreateBuildDefinitionConfigAntData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.cmdline", Messages.CBD_TYPE_CMDBUILDPROPERTY, CreateBuildDefinitionConfigCmdData::new),
		    new BuildConfigurationElementItem<>("com.ibm.rational.connector.hudson", Messages.CBD_TYPE_HDSNBUILDPROPERTY, CreateBuildDefinitionConfigHdsnData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.jdt.publishing", Messages.CBD_TYPE_JDTBUILDPROPERTY, CreateBuildDefinitionConfigJdtData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.junit.publishing", Messages.CBD_TYPE_JNTBUILDPROPERTY, CreateBuildDefinitionConfigJntData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.logging.ILiveLogBuildConfigurationElement", Messages.CBD_TYPE_LIVEBUILDPROPERTY,
		        CreateBuildDefinitionConfigLiveData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.maven", Messages.CBD_TYPE_MVNBUILDPROPERTY, CreateBuildDefinitionConfigMvnData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.nunit.config", Messages.CBD_TYPE_NUTBUILDPROPERTY, CreateBuildDefinitionConfigNutData::new),
		    new BuildConfigurationElementItem<>("com.ibm.rational.connector.buildforge", Messages.CBD_TYPE_RBFBUILDPROPERTY, CreateBuildDefinitionConfigRbfData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.udeploy", Messages.CBD_TYPE_UCDPBUILDPROPERTY, CreateBuildDefinitionConfigUcdpData::new),
		    new BuildConfigurationElementItem<>("com.ibm.team.build.vstest.config", Messages.CBD_TYPE_VSTBUILDPROPERTY, CreateBuildDefinitionConfigVstData::new))) {
			// An item whose id repeats an earlier one would replace it in the map.
			buildConfigurationElementItemMap.put(item.getId(), item);
		}
	}

	/**
	 * Logs in, resolves the process area (the one named, or else the definition's) and the
	 * definition of buildId, and the details of the template (the one named, or else the
	 * definition's), and runs the request on the definition, null when it was not found.
	 *
	 * @throws TeamRepositoryException
	 */
	public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName);
		}

		// Login comes first because every later lookup needs the repository.
		repo = login();
		buildClient = (ITeamBuildClient) repo.getClientLibrary(ITeamBuildClient.class);
		buildEngineCacheItem = BuildCacheFactory.getBuildEngineCacheItem(repo);
		// A named process area is resolved before the definition is read, so it takes precedence
		// over the definition's own.
		if (Verification.isNonBlank(processAreaName)) {
			processAreaHandle = CCMProcessArea.getProcessAreaHandle(repo, processAreaName, monitor, dbg);
			processArea = BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
		}
		// Null when no definition has this id; the lookups below are then skipped.
		IBuildDefinition definition = buildClient.getBuildDefinition(buildId, monitor);
		if (definition != null) {
			// A template given as an attribute wins; only an unset one falls back to the
			// definition's, and may stay null.
			if (templateId == null) {
				templateId = definition.getPropertyValue(IBuildDefinitionConstants.PROPERTY_TEMPLATE_ID, null);
			}
			// Only when no process area was named; a named one is kept even if the definition
			// belongs elsewhere, which isProcessAreaValid tests.
			if (processArea == null) {
				processAreaHandle = definition.getProcessArea();
				processArea = BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
				processAreaName = processArea.getName();
			}
		}
		// Runs even when the definition is missing, with whatever templateId the attribute gave.
		buildDefinitionDetails = BuildDefinitionFactory.createDefinitionDetails(templateId);
		// Gets null when the definition was not found, so doRequest decides between creating and
		// failing.
		doRequest(definition);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName);
		}
	}

	/**
	 * The work of the task.
	 *
	 * @param definition the definition of buildId, null when there is none
	 * @throws TeamRepositoryException
	 */
	protected abstract void doRequest(IBuildDefinition definition) throws TeamRepositoryException;

	@Override
	public final IBuildDefinitionDetails getBuildDefinitionDetails() {
		return buildDefinitionDetails;
	}

	@Override
	public final BuildDefinitionDetailsTeam getBuildDefinitionDetailsTeam() {
		return buildDefinitionDetailsTeam;
	}

	@Override
	public final List<String> getRequiredConfigurationElements() {
		return requiredConfigurationElements;
	}

	@Override
	public final boolean isUpdateOnly() {
		return updateOnly;
	}

	/** @return the names of the team properties a schedule entry may set */
	protected final List<String> getTeamScheduleProperties() {
		List<String> names = new ArrayList<String>();
		for (String name : buildDefinitionDetailsTeam.getName()) {
			// The override map must hold a value for every team property name, since a null would
			// throw on unboxing.
			if (buildDefinitionDetailsTeam.getScheduleOverride().get(name)) {
				names.add(name);
			}
		}
		return names;
	}

	@Override
	public final IBuildConfigurationElement findConfigurationElement(IBuildDefinition definition, String elementId) {
		// Scans the live definition rather than elementMap, so it also sees elements added without
		// addBuildElement; the first match wins.
		for (IBuildConfigurationElement element : definition.getConfigurationElements()) {
			if (element.getElementId().equals(elementId)) {
				return element;
			}
		}
		return null;
	}

	/** @return whether the definition belongs to the process area at hand */
	protected final boolean isProcessAreaValid(IBuildDefinition definition) {
		// Compares against the handle doExecute resolved, the named area if one was given.
		return definition.getProcessArea().sameItemId(processAreaHandle);
	}

	/** @return whether the definition was made from a template */
	protected final boolean isTemplateValid(IBuildDefinition definition, String templateId) {
		// A definition without the template property compares the default against templateId, so a
		// null templateId never matches.
		return definition.getPropertyValue(IBuildDefinitionConstants.PROPERTY_TEMPLATE_ID, "").equals(templateId);
	}

	/** Keeps the definition's configuration elements by id, as read. */
	protected final void setElementMap(IBuildDefinition definition) {
		elementMap.clear();
		// Ids are the keys, so of two elements with the same id only the later one is kept.
		elementMap.putAll(getSortedMap(definition.getConfigurationElements(), IBuildConfigurationElement::getElementId));
	}

	/** Keeps the definition's properties by name, as read. */
	protected final void setPropertyMap(IBuildDefinition definition) {
		propertyMap.clear();
		propertyMap.putAll(getPropertyMap(definition.getProperties()));
	}

	/** Keeps the definition's properties by name, as read, for the team, deliver and user properties. */
	protected final void setBuildPropertyMap(IBuildDefinition definition) {
		buildPropertyMap.clear();
		buildPropertyMap.putAll(getPropertyMap(definition.getProperties()));
	}

	/** @return properties by name, sorted */
	protected final Map<String, IBuildProperty> getPropertyMap(List<IBuildProperty> properties) {
		return getSortedMap(properties, IBuildProperty::getName);
	}

	/**
	 * Keys are sorted by name; a duplicate name keeps only the later item, and a null name makes
	 * TreeMap throw.
	 */
	private <T> Map<String, T> getSortedMap(List<T> items, Function<T, String> name) {
		Map<String, T> sorted = new TreeMap<String, T>();
		for (T item : items) {
			sorted.put(name.apply(item), item);
		}
		return sorted;
	}

	@Override
	public final void addBuildElement(IBuildDefinition definition, IBuildConfigurationElement configElement) {
		// The definition and elementMap are updated together to keep the cache in step.
		definition.getConfigurationElements().add(configElement);
		elementMap.put(configElement.getElementId(), configElement);
	}

	@Override
	public final void removeBuildElement(IBuildDefinition definition, IBuildConfigurationElement configElement) {
		// Removes by id, so every element with that id goes, not just this instance.
		definition.getConfigurationElements().removeIf(element -> element.getElementId().equals(configElement.getElementId()));
		elementMap.remove(configElement.getElementId());
	}

	/** Adds a property to the definition, and keeps it. */
	protected final void addBuildProperty(IBuildDefinition definition, IBuildProperty property) {
		// Both caches are updated so later lookups by name see the new property.
		definition.getProperties().add(property);
		propertyMap.put(property.getName(), property);
		buildPropertyMap.put(property.getName(), property);
	}

	/** Removes the definition's property of the name of a property, and forgets it. */
	protected final void removeBuildProperty(IBuildDefinition definition, IBuildProperty property) {
		String name = property.getName();
		// Matching by name removes every property of that name, including one that is not this
		// instance.
		definition.getProperties().removeIf(stored -> stored.getName().equals(name));
		propertyMap.remove(name);
		buildPropertyMap.remove(name);
	}

	/** Sets a property to the value declared. */
	protected final void setBuildProperty(IBuildProperty property, IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		// The value is derived, so a contributor given by user id is stored as its UUID.
		property.setValue(getDerivedPropertyValue(buildDefinitionProperty));
	}

	/**
	 * Gives a property that was not declared its default: a missing one is added when a new
	 * definition gets it, an existing one is reset unless updateOnly is set.
	 */
	protected final void setBuildPropertyDefault(IBuildDefinition definition, IBuildProperty buildProperty,
	    IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		// A missing property is added only when its default says to include it; otherwise it stays
		// absent.
		if (buildProperty == null) {
			if (buildDefinitionProperty.isInclude()) {
				addBuildProperty(definition, newBuildProperty(buildDefinitionProperty));
			}
		} else if (!updateOnly) {
			setBuildProperty(buildProperty, buildDefinitionProperty);
		}
	}

	/** Gives a property of a schedule entry that was not declared its default, as setBuildPropertyDefault does. */
	protected final void setBuildScheduleProperty(IBuildDefinition definition, IBuildScheduleEntry buildScheduleEntry, IBuildProperty buildProperty,
	    IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		if (buildProperty == null) {
			if (buildDefinitionProperty.isInclude()) {
				// Goes onto the schedule entry only, not into the definition's properties or the
				// caches.
				buildScheduleEntry.getBuildScheduleProperties().add(newBuildProperty(buildDefinitionProperty));
			}
		} else if (!updateOnly) {
			setBuildProperty(buildProperty, buildDefinitionProperty);
		}
	}

	private IBuildProperty newBuildProperty(IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		IBuildProperty property = BuildItemFactory.createBuildProperty();
		property.setName(buildDefinitionProperty.getName());
		// Derived before it is stored, so contributor values hold UUIDs and an unknown user id
		// throws here.
		property.setValue(getDerivedPropertyValue(buildDefinitionProperty));
		property.setKind(buildDefinitionProperty.getKind());
		property.setDescription(buildDefinitionProperty.getDescription());
		return property;
	}

	/**
	 * Gives a configuration property that was not declared its default: a missing one is added when
	 * a new definition gets it, an existing one is reset unless updateOnly is set.
	 */
	@Override
	public final void setConfigPropertyDefault(IBuildDefinition definition, IBuildConfigurationDetails configDetails,
	    IConfigurationProperty configProperty, IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		if (configProperty == null) {
			if (buildDefinitionProperty.isInclude()) {
				// The definition is told the element id and property name; no
				// IConfigurationProperty object is made here.
				definition.setConfigurationProperty(configDetails.getId(), buildDefinitionProperty.getName(), getDerivedPropertyValue(buildDefinitionProperty));
			}
		} else if (!updateOnly) {
			configProperty.setValue(getDerivedPropertyValue(buildDefinitionProperty));
		}
	}

	/**
	 * Adds each configuration element that validation marked as required and the definition does
	 * not have yet, with its properties' defaults.
	 */
	protected final void addRequiredConfigurationElements(IBuildDefinition definition) throws TeamRepositoryException {
		for (String elementId : requiredConfigurationElements) {
			// Elements already present are skipped, so their stored properties are never reset
			// here.
			if (findConfigurationElement(definition, elementId) == null) {
				IBuildConfigurationDetails configDetails = BuildDefinitionFactory.createElementDetails(elementId);
				IBuildConfigurationElement configElement = BuildItemFactory.createBuildConfigurationElement();
				configElement.setName(configDetails.getName());
				configElement.setDescription(configDetails.getDescription());
				configElement.setElementId(configDetails.getElementId());
				configElement.setBuildPhase(configDetails.getBuildPhase());
				configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
				// The element goes in before its properties, which are then set through the
				// definition by element id.
				addBuildElement(definition, configElement);
				for (String name : configDetails.getPropertyNameList()) {
					// Passing null as the existing property makes each one go through the include
					// rule of setConfigPropertyDefault.
					setConfigPropertyDefault(definition, configDetails, null, BuildDefinitionFactory.createConfigProperty(elementId, name, dbg));
				}
			}
		}
	}

	/**
	 * Sets the UUID of the workspace of buildWorkspace as the definition's workspace property,
	 * adding the property when the definition has none.
	 *
	 * @throws TeamRepositoryException when the workspace is not found
	 */
	protected final void setBuildWorkspaceProperty(IBuildDefinition definition) throws TeamRepositoryException {
		// The workspace is looked up before the property is touched, so a failed lookup leaves the
		// definition unchanged.
		String workspaceUuid = BuildCacheFactory.addWorkspace(repo, buildWorkspace, monitor, dbg).getWorkspaceHandle().getItemId().getUuidValue();
		IBuildProperty property = definition.getProperty(PROPERTY_WORKSPACE);
		if (property == null) {
			// A missing property is made from the team property's defaults, and its value is
			// replaced just below.
			property = newBuildProperty(BuildDefinitionFactory.createBuildPropertyTeam(PROPERTY_WORKSPACE, new CreateBuildDefinitionPropertyTeamData(this), dbg));
			addBuildProperty(definition, property);
		}
		property.setValue(workspaceUuid);
	}

	/**
	 * @return the value of a property as it is stored: a contributor, given by its user id, by its
	 *         UUID
	 * @throws TeamRepositoryException when the contributor is not found
	 */
	@Override
	public final String getDerivedPropertyValue(IBuildDefinitionProperty buildDefinitionProperty) throws TeamRepositoryException {
		String value = Verification.toNonNull(buildDefinitionProperty.getValue());
		// Only a non-blank contributor value is converted; blank values and other kinds pass
		// through as given.
		if (Kind.CONTRIBUTOR.equals(buildDefinitionProperty.getKindEnum()) && Verification.isNonBlank(value)) {
			// The user id is resolved through the build cache, so repeated ids are looked up once.
			IContributor contributor = BuildCacheFactory.addContributor(repo, value, monitor, dbg);
			if (contributor == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_NOTFOUND_CONTRIBUTOR, value));
			}
			// For example, a contributor given by user id is stored as that contributor's item
			// UUID string.
			value = contributor.getItemId().getUuidValue();
		}
		return value;
	}

	/** @return the items sorted by name with reportSorted, else as stored */
	private <T> Collection<T> reportOrder(List<T> items, Function<T, String> name) {
		// Sorting goes through getSortedMap, so it orders by the given name function; without
		// reportSorted the stored order is kept.
		return reportSorted ? getSortedMap(items, name).values() : items;
	}

	/**
	 * Reports a definition: its attributes, template, pruning and schedule, the engines that
	 * support it, its schedule entries, its properties and its configuration elements with their
	 * properties, each item on one line with reportCondensed, else one line per value; sorted by
	 * name with reportSorted, else in stored order; without UUIDs with reportNoUuid. The report
	 * goes to reportFolder/reportFile, appended with reportAppend, or else to the log.
	 *
	 * @throws TeamRepositoryException when the process area is not found or the file cannot be written
	 */
	protected final void reportBuildDefinition(IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName(), definition.getId());
		}

		List<String> report = new ArrayList<String>();
		// The definition's own process area is reported, not the one the task resolved.
		IProcessArea definitionArea = BuildCacheFactory.addProcessArea(repo, definition.getProcessArea(), monitor, dbg);
		IBuildResultPruningPolicy pruning = definition.getBuildResultPruningPolicy();
		// The arguments after the indent level alternate label and value.
		reportItem(report, 0, "Build definition", definition.getId(), "UUID", uuid(definition.getItemId()), "Description",
		    definition.getDescription(), "Process area", CCMProcessArea.getProcessAreaPath(repo, definitionArea, null,
		        handle -> BuildCacheFactory.addProcessArea(repo, handle, monitor, dbg), monitor, dbg),
		    "Process area UUID", uuid(definitionArea.getItemId()), "Template",
		    definition.getPropertyValue(IBuildDefinitionConstants.PROPERTY_TEMPLATE_ID, null), "Pruning",
		    String.valueOf(pruning.isEnabled()), "Successful results kept", String.valueOf(pruning.getSuccessfulResultsToKeep()),
		    "Failed results kept", String.valueOf(pruning.getFailedResultsToKeep()), "Schedule",
		    String.valueOf(definition.getBuildSchedule().isScheduleEnabled()));
		List<IBuildEngine> engines = new ArrayList<IBuildEngine>();
		// Engines record the definitions they support, so every engine has to be scanned to find
		// this definition's.
		for (IBuildEngine buildEngine : BuildCacheFactory.addBuildEngines(repo, monitor, dbg)) {
			for (IBuildDefinitionHandle handle : buildEngine.getSupportedBuildDefinitions()) {
				if (handle.sameItemId(definition)) {
					engines.add(buildEngine);
				}
			}
		}
		if (reportSorted) {
			// Without reportSorted, engines appear in the order the cache returns them.
			engines.sort(Comparator.comparing(IBuildEngine::getId));
		}
		for (IBuildEngine buildEngine : engines) {
			reportItem(report, 1, "Build engine", buildEngine.getId(), "UUID", uuid(buildEngine.getItemId()));
		}
		// Schedule entries are always reported in stored order, reportSorted or not.
		for (IBuildScheduleEntry entry : definition.getBuildSchedule().getBuildScheduleEntries()) {
			// Sunday first, matching the order of DAYS.
			boolean[] on = { entry.isBuildOnSunday(), entry.isBuildOnMonday(), entry.isBuildOnTuesday(), entry.isBuildOnWednesday(),
			    entry.isBuildOnThursday(), entry.isBuildOnFriday(), entry.isBuildOnSaturday() };
			StringJoiner days = new StringJoiner(" ");
			for (int day = 0; day < on.length; day++) {
				if (on[day]) {
					days.add(DAYS[day]);
				}
			}
			// Two-digit hour and minute, for example hour 7 and minute 5 give "07:05 GMT".
			reportItem(report, 1, "Schedule entry", String.format("%02d:%02d GMT", entry.getBuildHour(), entry.getBuildMinute()),
			    "Interval", String.valueOf(entry.getBuildInterval()), "Days", days.toString());
		}
		for (IBuildProperty property : reportOrder(definition.getProperties(), IBuildProperty::getName)) {
			reportItem(report, 1, "Property", property.getName(), "Value", property.getValue(), "Kind", property.getKind(),
			    "Description", property.getDescription());
		}
		for (IBuildConfigurationElement element : reportOrder(definition.getConfigurationElements(),
		    IBuildConfigurationElement::getElementId)) {
			reportItem(report, 1, "Configuration element", element.getElementId());
			for (IConfigurationProperty property : reportOrder(element.getConfigurationProperties(), IConfigurationProperty::getName)) {
				reportItem(report, 2, "Property", property.getName(), "Value", property.getValue());
			}
		}

		// The message is bound for the exception raised when the report cannot be written.
		writeReport(report, Messages.CBD_REPORT_EXCEPTION);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName(), definition.getId());
		}
	}

	// build definition id
	public final void setBuildId(final String value) {
		// Ant calls this for the buildId attribute before execute runs.
		this.buildId = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), buildId);
		}
	}

	// build workspace
	public final void setBuildWorkspace(final String value) {
		// Ant calls this for the buildWorkspace attribute; only setBuildWorkspaceProperty reads
		// it.
		this.buildWorkspace = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), buildWorkspace);
		}
	}

	// lists of the notifications separated by commas, else by spaces ?
	public final void setCommaSeparated(final Boolean value) {
		// Ant calls this for the commaSeparated attribute; the field stays false when it is not
		// given.
		this.commaSeparated = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(commaSeparated));
		}
	}

}
