/*
 * Creates or updates a build definition in a team repository from the attributes and nested
 * elements of an Ant task. The add methods collect nested elements into lists and per-element data
 * collectors. doRequest validates them, and createBuildDefinition or updateBuildDefinition applies
 * them to a definition, saves it, links or unlinks build engines and moves the definition into a
 * folder. Attributes left unset (null Booleans, -1 pruning counts) take fixed defaults on create
 * and the stored definition's values on update. The inherited updateOnly flag makes the process
 * methods change only what was given, instead of removing elements, properties, notifications and
 * schedules that were not specified.
 */
package team.ant.task;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.builddefinition.BuildConfigurationRegistry;
import com.ibm.team.build.common.builddefinition.IBuildDefinitionTemplate;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.common.model.IBuildDefinitionHandle;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildFolderHandle;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IBuildResultPruningPolicy;
import com.ibm.team.build.common.model.IBuildSchedule;
import com.ibm.team.build.common.model.IBuildScheduleEntry;
import com.ibm.team.build.extensions.client.BuildCacheFactory;
import com.ibm.team.build.extensions.client.util.BuildFolder;
import com.ibm.team.build.extensions.common.IBuildConfigurationDataCollector;
import com.ibm.team.build.extensions.common.IBuildConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildDefinitionConfigType;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionFactory;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.IBuildConfigurationProperty;
import com.ibm.team.build.internal.common.helper.BuildEngineHelper;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionPropertyData;
import team.ant.data.CreateBuildDefinitionPropertyDlvrData;
import team.ant.data.CreateBuildDefinitionPropertySchdData;
import team.ant.data.CreateBuildDefinitionPropertyTeamData;
import team.ant.type.CreateBuildDefinitionEngineDefineType;
import team.ant.type.CreateBuildDefinitionEngineDeleteType;
import team.ant.type.CreateBuildDefinitionNotificationType;
import team.ant.type.CreateBuildDefinitionPropertyCopyType;
import team.ant.type.CreateBuildDefinitionPropertyDlvrType;
import team.ant.type.CreateBuildDefinitionPropertySchdType;
import team.ant.type.CreateBuildDefinitionPropertyTeamType;
import team.ant.type.CreateBuildDefinitionPropertyType;
import team.ant.type.CreateBuildDefinitionScheduleType;

/**
 * abstract class that encapsulate the various common builddefinition methods.
 */
public abstract class AbstractBuildBuildDefinitionTask extends AbstractBuildDefinitionTask {

	/**
	 * When true, both create and update empty the definition's property list right after it is
	 * initialized from the template or turned into a working copy, before the property maps are
	 * built from it. It starts as false rather than null, so unlike the other Boolean attributes
	 * it has no template or stored-value fallback.
	 */
	protected Boolean propertyClear;
	/**
	 * When true, updateBuildDefinition runs the nested copy rules, which copy existing definition
	 * values into Ant properties. createBuildDefinition never reads this flag, so copy rules have
	 * no effect on create.
	 */
	protected Boolean propertyCopy;
	/**
	 * Next index handed to a notification rule by validateNotificationTypes. It starts at 0, so
	 * three rules get indexes 0, 1 and 2, and those indexes are part of each rule's numbered email
	 * property names.
	 */
	protected int notifyCount;
	/**
	 * Null means not set: create then uses an empty string and update keeps the stored
	 * description.
	 */
	protected String buildDescription;
	/**
	 * Folder path for processDefinitionFolder; blank or null means the definition is not moved
	 * into any folder.
	 */
	protected String buildFolder;
	/**
	 * Null means not set: create falls back to false and update to the stored definition's flag.
	 */
	protected Boolean ignoreWarnings;
	/**
	 * Null means not set: create falls back to false and update to the stored pruning policy's
	 * enabled flag. processDefinitionPruning reads only the resolved value.
	 */
	protected Boolean pruning;
	/**
	 * -1 marks the attribute as unset: create replaces it with 50, update with the failed-results
	 * count of the stored pruning policy. A value of -1 given explicitly behaves the same as
	 * leaving the attribute out.
	 */
	protected int pruningFailed;
	/**
	 * Same -1 rule as pruningFailed, applied to the number of successful results to keep.
	 */
	protected int pruningSuccessful;
	/**
	 * Null means not set: create falls back to false and update to the stored schedule's enabled
	 * flag; processScheduleTypes writes the resolved value.
	 */
	protected Boolean scheduleEnabled;
	/**
	 * Collector that user property rules are checked against by validateName, validateAttr and
	 * validateValue. It is built once per task with a reference to this task.
	 */
	protected final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyType> dataCollector;
	/**
	 * Collector for delivery property rules; processPropertyDlvrTypes reads the rules it gathered
	 * through getPropertySpecified.
	 */
	protected final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyDlvrType> dataCollectorDlvr;
	/**
	 * Collector for user schedule properties, shared by every schedule of this task.
	 */
	protected final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertySchdType> dataCollectorSchd;
	/**
	 * Collector for the definition's team property rules, including the template id rule that
	 * addTemplateIdProperty adds.
	 */
	protected final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType> dataCollectorTeam;
	/**
	 * Engines to link to the definition, filled by add in the order the nested elements appear.
	 */
	protected final List<CreateBuildDefinitionEngineDefineType> buildEngineDefineTypes;
	/**
	 * Engines to unlink from the definition, in nested element order.
	 */
	protected final List<CreateBuildDefinitionEngineDeleteType> buildEngineDeleteTypes;
	/**
	 * Notification rules; their order here fixes the numbered email property sets they are written
	 * to.
	 */
	protected final List<CreateBuildDefinitionNotificationType> buildNotificationTypes;
	protected final List<CreateBuildDefinitionPropertyCopyType> buildPropertyCopyTypes;
	protected final List<CreateBuildDefinitionPropertyDlvrType> buildPropertyDlvrTypes;
	protected final List<CreateBuildDefinitionPropertyTeamType> buildPropertyTeamTypes;
	protected final List<CreateBuildDefinitionPropertyType> buildPropertyUserTypes;
	protected final List<CreateBuildDefinitionScheduleType> buildScheduleTypes;
	/**
	 * One data collector per configuration element id, created in init.
	 * add(IBuildDefinitionConfigType) routes nested elements here by element id, and validation
	 * and processing hand each element item its collector by the same id.
	 */
	protected final Map<String, IBuildDefinitionDataCollector<?>> buildElementDataMap;

	/**
	 * User property rules by name, filled by setPropertyRuleMap. removeDeletedProperties keeps any
	 * property named here; a later rule with the same name replaces an earlier one.
	 */
	protected final Map<String, CreateBuildDefinitionPropertyType> propertyTypeMap;

	/**
	 * Constructor of AbstractBuildBuildDefinitionTask.
	 */
	protected AbstractBuildBuildDefinitionTask() {
		notifyCount = 0;
		// The counts start at -1 so the create and update methods can tell an unset pruning
		// attribute from one set to 0.
		pruningFailed = -1;
		pruningSuccessful = -1;

		// These two start as false, not null, so the checks against true in create and update
		// never meet a null.
		propertyClear = false;
		propertyCopy = false;

		// The collectors are final, so each task instance keeps one set for its whole run;
		// schedule team properties are the exception and get a new collector per schedule in
		// validateScheduleTypesTeamProperty.
		dataCollector = new CreateBuildDefinitionPropertyData(this);
		dataCollectorDlvr = new CreateBuildDefinitionPropertyDlvrData(this);
		dataCollectorSchd = new CreateBuildDefinitionPropertySchdData(this);
		dataCollectorTeam = new CreateBuildDefinitionPropertyTeamData(this);

		buildEngineDefineTypes = new ArrayList<CreateBuildDefinitionEngineDefineType>();
		buildEngineDeleteTypes = new ArrayList<CreateBuildDefinitionEngineDeleteType>();
		buildNotificationTypes = new ArrayList<CreateBuildDefinitionNotificationType>();
		buildPropertyCopyTypes = new ArrayList<CreateBuildDefinitionPropertyCopyType>();
		buildPropertyDlvrTypes = new ArrayList<CreateBuildDefinitionPropertyDlvrType>();
		buildPropertyTeamTypes = new ArrayList<CreateBuildDefinitionPropertyTeamType>();
		buildPropertyUserTypes = new ArrayList<CreateBuildDefinitionPropertyType>();
		buildScheduleTypes = new ArrayList<CreateBuildDefinitionScheduleType>();

		buildElementDataMap = new HashMap<String, IBuildDefinitionDataCollector<?>>();
		propertyTypeMap = new HashMap<String, CreateBuildDefinitionPropertyType>();
	}

	/*
	 * (non-Javadoc)
	 * @see team.ant.task.AbstractBuildDefinitionTask#init()
	 */
	@Override
	public void init() {
		// The base init runs first; the loop further down reads the inherited
		// buildConfigurationElementItemMap.
		super.init();

		// Stays empty unless this task class is registered under an antlib namespace; then it
		// becomes that namespace's prefix. For a key such as antlib:my.tasks:createDef, splitting
		// on ':' gives antlib, my.tasks and createDef, and the prefix becomes antlib:my.tasks:.
		// Only the first matching key in the table's iteration order is used.
		String antlib = "";
		final Class<?> thisClass;
		final Hashtable<String, Class<?>> antTasks;
		thisClass = this.getClass();
		antTasks = getProject().getTaskDefinitions();
		for (final String taskId : antTasks.keySet()) {
			if (antTasks.get(taskId).equals(thisClass) && taskId.startsWith("antlib:")) {
				final String[] taskIdParts = taskId.split(":");
				antlib = "antlib:" + taskIdParts[1] + ":";
				break;
			}
		}

		// Each configuration element item with both a data type class and an XML element name is
		// registered as an Ant data type twice, under the prefixed name as given and in lower
		// case, so either spelling works in a build file. Names already defined in the project are
		// left as they are.
		for (final String buildElementId : buildConfigurationElementItemMap.keySet()) {
			final IBuildConfigurationElementItem<?> buildElementItem = buildConfigurationElementItemMap.get(buildElementId);

			if (buildElementItem.getDataTypeClass() != null && buildElementItem.getXmlElement() != null) {
				final String antlibName = antlib + buildElementItem.getXmlElement();
				final String antlibLowercase = antlib + buildElementItem.getXmlElement().toLowerCase();

				if (!getProject().getDataTypeDefinitions().containsKey(antlibName)) {
					getProject().addDataTypeDefinition(antlibName, buildElementItem.getDataTypeClass());
				}
				if (!getProject().getDataTypeDefinitions().containsKey(antlibLowercase)) {
					getProject().addDataTypeDefinition(antlibLowercase, buildElementItem.getDataTypeClass());
				}
			}

			// Every item gets a collector here, even those without a data type class, so the
			// lookups by id in doRequest, createBuildDefinition and updateBuildDefinition find one
			// for each item.
			buildElementDataMap.put(buildElementId, buildElementItem.newDataInstance(this));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see team.ant.task.AbstractBuildDefinitionTask#doExecute()
	 */
	@Override
	public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Both required attributes are checked before super.doExecute runs, so a missing or blank
		// build id or workspace fails the task at once with the attribute named in the message.
		if (!Verification.isNonBlank(buildId)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_BUILDID));
		}
		if (!Verification.isNonBlank(buildWorkspace)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_WORKSPACE));
		}

		super.doExecute();

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see team.ant.task.AbstractBuildDefinitionTask#doRequest(com.ibm.team.build.common.model.IBuildDefinition)
	 */
	@Override
	protected void doRequest(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		Statistics.logTiming("Validate properties", dbg);

		// Despite taking a definition, this method only validates the nested elements and never
		// reads the definition. The first invalid rule stops the task with a
		// TeamRepositoryException, in this order: engines, notifications, schedules, copy,
		// delivery, team and user properties, then configuration element items.
		validateEngineTypes();
		// Besides checking, this numbers the notification rules; processNotificationTypes builds
		// its property names from those numbers.
		validateNotificationTypes();
		validateScheduleTypes();
		validatePropertyCopyTypes();
		validatePropertyDlvrTypes();
		validatePropertyTeamTypes();
		validatePropertyUserTypes();

		for (final IBuildConfigurationElementItem<?> buildElementItem : buildConfigurationElementItemMap.values()) {
			// Each configuration element item validates the collector that init made for its id.
			buildElementItem.validate(buildElementDataMap.get(buildElementItem.getId()), dbg);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * createBuildDefinition method...
	 * 
	 * @param repo ITeamRepository
	 * @param processAreaHandle IProcessAreaHandle
	 * @param templateId String
	 * @param buildId String
	 * @return IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final IBuildDefinition createBuildDefinition(final ITeamRepository repo, final IProcessAreaHandle processAreaHandle, final String templateId,
			final String buildId) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		final IBuildDefinitionTemplate template;
		// The template id must be registered with the build configuration registry; an unknown id
		// stops the create before any definition object exists.
		template = BuildConfigurationRegistry.getInstance().getBuildDefinitionTemplate(templateId);
		if (template == null) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_NOTFOUND_TEMPLATEID, templateId));
		}

		// The new definition takes its configuration from the template; propertyClear then empties
		// only its property list.
		IBuildDefinition definition = BuildItemFactory.createBuildDefinition();
		definition.initializeConfiguration(template);
		if (propertyClear == true) {
			definition.getProperties().clear();
		}

		// These map builders run after the optional clear and take the definition as it stands at
		// that point; setPropertyRuleMap indexes the user rules by name.
		setElementMap(definition);
		setPropertyMap(definition);
		setBuildPropertyMap(definition);
		setPropertyRuleMap();

		// On create the template id rule is always added to the team rules, so the team property
		// block in processPropertyTeamTypes always runs during a create.
		addTemplateIdProperty(templateId);

		// Unset attributes take fixed defaults on create: empty description, warnings not ignored,
		// pruning off with 50 failed and 50 successful results kept, and schedule disabled.
		if (buildDescription == null) {
			buildDescription = "";
		}
		if (ignoreWarnings == null) {
			ignoreWarnings = false;
		}
		if (pruning == null) {
			pruning = false;
		}
		if (pruningFailed == -1) {
			pruningFailed = 50;
		}
		if (pruningSuccessful == -1) {
			pruningSuccessful = 50;
		}
		if (scheduleEnabled == null) {
			scheduleEnabled = false;
		}

		definition.setProcessArea(processAreaHandle);
		definition.setId(buildId);
		definition.setDescription(buildDescription);
		definition.setIgnoreWarnings(ignoreWarnings);
		// Pruning reads the resolved pruning fields, so it must come after the defaults above.
		processDefinitionPruning(definition);

		for (final IBuildConfigurationElementItem<?> buildElementItem : buildConfigurationElementItemMap.values()) {
			// Each configuration element item applies the data its collector gathered to the
			// definition.
			buildElementItem.process(definition, buildElementDataMap.get(buildElementItem.getId()), dbg);
		}

		// The rule-based steps run on the unsaved definition; delivery and team properties are
		// written before user properties.
		processScheduleTypes(definition);
		processNotificationTypes(definition);
		processPropertyDlvrTypes(definition);
		processPropertyTeamTypes(definition);
		processPropertyUserTypesCreate(definition);
		// The workspace property and the required configuration elements are set after all rule
		// processing; the required list can include the properties element that
		// validatePropertyUserTypes added.
		setBuildWorkspaceProperty(definition);
		addRequiredConfigurationElements(definition);

		Statistics.logTiming("Save the definition", dbg);
		// The saved copy returned by the client replaces the working definition. The engine links
		// and the folder move below use this saved item's handle.
		definition = ClientFactory.getTeamBuildClient(repo).save(definition, monitor);

		Statistics.logTiming("Define build engine", dbg);
		// The engines are linked after the definition is saved, so no engine keeps a definition
		// in its supported list that is not stored. Both sides are saved separately.
		processBuildEngineTypes(definition);

		Statistics.logTiming("Define build folder", dbg);
		// The folder move uses the saved definition's item handle, so it has to come after the
		// save.
		processDefinitionFolder(definition);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
		// The returned definition is the saved copy from the client, not the object built at the
		// start.
		return definition;
	}

	/**
	 * updateBuildDefinition method...
	 * 
	 * @param repo ITeamRepository
	 * @param processAreaHandle IProcessAreaHandle
	 * @param templateId String
	 * @param buildId String
	 * @param definition IBuildDefinition
	 * @return IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final IBuildDefinition updateBuildDefinition(final ITeamRepository repo, final IProcessAreaHandle processAreaHandle, final String templateId,
			final String buildId, IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// An existing definition is only updated when it belongs to the given process area and was
		// made from the same template; otherwise the task fails before anything is changed.
		if (!isProcessAreaValid(definition)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROCESSAREA, processAreaName));
		}
		if (!isTemplateValid(definition, templateId)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_TEMPLATEID_MISMATCH, buildId));
		}

		// Changes are made on a working copy; nothing is stored until the save further down.
		definition = (IBuildDefinition) definition.getWorkingCopy();
		if (propertyClear == true) {
			definition.getProperties().clear();
		}

		setElementMap(definition);
		setPropertyMap(definition);
		setBuildPropertyMap(definition);
		setPropertyRuleMap();

		// With updateOnly the template id rule is not added, so processPropertyTeamTypes runs only
		// if nested team rules were given.
		if (!updateOnly) {
			addTemplateIdProperty(templateId);
		}
		// Copy rules run before any attribute or rule is applied, so the Ant properties they set
		// hold the values the definition had when it was loaded.
		if (propertyCopy == true) {
			processPropertyCopyTypes(definition);
		}

		// Unset attributes keep the stored definition's current values, so an update changes only
		// what the task sets. Example: with only pruning="true" given, the failed and successful
		// counts stay at whatever the stored policy keeps.
		if (buildDescription == null) {
			buildDescription = definition.getDescription();
		}
		if (ignoreWarnings == null) {
			ignoreWarnings = definition.isIgnoreWarnings();
		}
		if (pruning == null) {
			pruning = definition.getBuildResultPruningPolicy().isEnabled();
		}
		if (pruningFailed == -1) {
			pruningFailed = definition.getBuildResultPruningPolicy().getFailedResultsToKeep();
		}
		if (pruningSuccessful == -1) {
			pruningSuccessful = definition.getBuildResultPruningPolicy().getSuccessfulResultsToKeep();
		}
		if (scheduleEnabled == null) {
			scheduleEnabled = definition.getBuildSchedule().isScheduleEnabled();
		}

		definition.setProcessArea(processAreaHandle);
		definition.setId(buildId);
		definition.setDescription(buildDescription);
		definition.setIgnoreWarnings(ignoreWarnings);
		processDefinitionPruning(definition);

		for (final IBuildConfigurationElementItem<?> buildElementItem : buildConfigurationElementItemMap.values()) {
			buildElementItem.process(definition, buildElementDataMap.get(buildElementItem.getId()), dbg);
		}

		// Unlike create, user properties go through the update variant, which changes a property
		// in place when it already exists.
		processScheduleTypes(definition);
		processNotificationTypes(definition);
		processPropertyDlvrTypes(definition);
		processPropertyTeamTypes(definition);
		processPropertyUserTypesUpdate(definition);

		if (!updateOnly) {
			// Without updateOnly, properties that are neither declared user rules nor predefined
			// are dropped, apart from the reserved-prefix ones.
			removeDeletedProperties(definition);
		}
		setBuildWorkspaceProperty(definition);
		addRequiredConfigurationElements(definition);

		Statistics.logTiming("Define build engine", dbg);
		// On update the engines are linked before the save: the definition already exists in the
		// repository, so its item handle can go into an engine's supported list at this point.
		processBuildEngineTypes(definition);

		Statistics.logTiming("Save the definition", dbg);
		definition = ClientFactory.getTeamBuildClient(repo).save(definition, monitor);

		Statistics.logTiming("Define build folder", dbg);
		// The folder move uses the handle of the definition returned by the save.
		processDefinitionFolder(definition);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
		return definition;
	}

	/**
	 * processBuildEngineTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processBuildEngineTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Each engine id is looked up through BuildCacheFactory; an id with no engine fails the
		// task with CBD_NOTFOUND_BUILDENGINE.
		if (buildEngineDefineTypes.size() > 0) {
			for (final CreateBuildDefinitionEngineDefineType buildEngineDefineRule : buildEngineDefineTypes) {
				IBuildEngine buildEngine;
				buildEngine = BuildCacheFactory.addBuildEngine(repo, buildEngineDefineRule.getId(), monitor, dbg);
				if (buildEngine == null) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_NOTFOUND_BUILDENGINE, buildEngineDefineRule.getId()));
				}

				// An engine counts as a Jazz build engine when it is none of the other three
				// kinds. It must match the template's engine kind: for example a JBE template with
				// a Hudson engine, or an RBF template with a Jazz build engine, throws
				// CBD_INVALID_BUILDENGINE. A template of any other engine kind accepts every
				// engine.
				final boolean isBuildForgeEngine = BuildEngineHelper.isBuildForgeEngine(buildEngine);
				final boolean isBuildAgentEngine = BuildEngineHelper.isBuildAgentEngine(buildEngine);
				final boolean isHudsonEngine = BuildEngineHelper.isHudsonEngine(buildEngine);
				final boolean isJazzBuildEngine = !isBuildForgeEngine && !isBuildAgentEngine && !isHudsonEngine;
				if ((buildDefinitionDetails.getEngineTemplate().equals(IBuildEngineDetailsEnumeration.EngineTemplate.JBE) && !isJazzBuildEngine)
						|| (buildDefinitionDetails.getEngineTemplate().equals(IBuildEngineDetailsEnumeration.EngineTemplate.RBF) && !isBuildForgeEngine)
						|| (buildDefinitionDetails.getEngineTemplate().equals(IBuildEngineDetailsEnumeration.EngineTemplate.HUDSON) && !isHudsonEngine)
						|| (buildDefinitionDetails.getEngineTemplate().equals(IBuildEngineDetailsEnumeration.EngineTemplate.RBA) && !isBuildAgentEngine)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_BUILDENGINE, buildEngineDefineRule.getId(), buildId));
				}

				IBuildEngine buildEngineWorkingCopy;
				// The cached engine is not changed; a working copy is edited and saved.
				buildEngineWorkingCopy = (IBuildEngine) buildEngine.getWorkingCopy();
				List<IBuildDefinitionHandle> buildDefinitionHandleList;
				buildDefinitionHandleList = buildEngineWorkingCopy.getSupportedBuildDefinitions();

				// Only add the definition if the engine does not already support it
				boolean isSupported = false;
				// Matching is by item id, so any handle to the same definition counts; when it is
				// already listed the engine is neither changed nor saved.
				for (final IBuildDefinitionHandle buildDefinitionHandle : buildDefinitionHandleList) {
					if (buildDefinitionHandle.sameItemId(definition.getItemHandle())) {
						isSupported = true;
						break;
					}
				}

				if (!isSupported) {
					buildEngineWorkingCopy.getSupportedBuildDefinitions().add(definition);
					// The engine is saved separately from the definition, and the saved engine is
					// passed to buildEngineCacheItem.
					buildEngine = buildClient.save(buildEngineWorkingCopy, monitor);
					buildEngineCacheItem.add(buildEngine);
				}
			}
		}

		// Delete rules remove the definition from each named engine's supported list. An engine
		// that does not list it is left unchanged and not saved, and no engine kind check is made
		// here.
		if (buildEngineDeleteTypes.size() > 0) {
			for (final CreateBuildDefinitionEngineDeleteType buildEngineDeleteRule : buildEngineDeleteTypes) {
				IBuildEngine buildEngine;
				buildEngine = BuildCacheFactory.addBuildEngine(repo, buildEngineDeleteRule.getId(), monitor, dbg);
				if (buildEngine == null) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_NOTFOUND_BUILDENGINE, buildEngineDeleteRule.getId()));
				}

				IBuildEngine buildEngineWorkingCopy;
				buildEngineWorkingCopy = (IBuildEngine) buildEngine.getWorkingCopy();
				List<IBuildDefinitionHandle> buildDefinitionHandleList;
				buildDefinitionHandleList = buildEngineWorkingCopy.getSupportedBuildDefinitions();

				for (final IBuildDefinitionHandle buildDefinitionHandle : buildDefinitionHandleList) {
					if (buildDefinitionHandle.sameItemId(definition.getItemHandle())) {
						// The loop stops after the first match, so one handle is removed and the
						// engine is saved once.
						buildEngineWorkingCopy.getSupportedBuildDefinitions().remove(buildDefinitionHandle);
						buildEngine = buildClient.save(buildEngineWorkingCopy, monitor);
						buildEngineCacheItem.add(buildEngine);
						break;
					}
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processNotificationTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processNotificationTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Notifications live in the email configuration element; it is added to the definition
		// when missing, before any property is written under its id.
		if (buildNotificationTypes.size() > 0) {
			IBuildConfigurationDetails configDetails;
			configDetails = BuildDefinitionFactory.createEmailElementDetails();
			IBuildConfigurationElement configElement;
			configElement = findConfigurationElement(definition, configDetails.getId());

			String id = configDetails.getElementId();
			if (configElement == null) {
				configElement = BuildItemFactory.createBuildConfigurationElement();
				configElement.setName(configDetails.getName());
				configElement.setDescription(configDetails.getDescription());
				configElement.setElementId(configDetails.getElementId());
				configElement.setBuildPhase(configDetails.getBuildPhase());
				configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
				addBuildElement(definition, configElement);
			}

			// numCriteria holds how many notification sets the definition has; a missing value
			// counts as 0, and a value that is not an integer raises NumberFormatException. When
			// fewer rules are given now, the surplus sets are deleted: with 5 stored and 2 given,
			// indexes 2, 3 and 4 each lose all twelve of their properties.
			final int oldCount = Integer.valueOf(definition.getConfigurationPropertyValue(id, "build.email.numCriteria", "0"));
			final int newCount = buildNotificationTypes.size();

			if (oldCount > newCount) {
				for (int i = newCount; i < oldCount; i++) {
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameName(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameEmailsToNotify(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameRolesToNotify(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameUsersToNotify(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameEnabled(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameIncludePersonalBuilds(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyOnBuildCompleted(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyOnBuildCompletedAlways(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyOnBuildAbandoned(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyOnBuildAbandonedAlways(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyUsersWhoDelivered(i));
					definition.removeConfigurationProperty(id, CreateBuildDefinitionNotificationType.getNameNotifyBuildRequestor(i));
				}
			}

			// Each rule writes its twelve properties under the index that
			// validateNotificationTypes gave it, overwriting what that index held; the email, role
			// and user lists are written using commaSeparated.
			for (final CreateBuildDefinitionNotificationType buildNotificationRule : buildNotificationTypes) {
				definition.setConfigurationProperty(id, buildNotificationRule.getNameName(), buildNotificationRule.getName());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameEmailsToNotify(), buildNotificationRule.toEmailsToNotify(commaSeparated));
				definition.setConfigurationProperty(id, buildNotificationRule.getNameRolesToNotify(), buildNotificationRule.toRolesToNotify(commaSeparated));
				definition.setConfigurationProperty(id, buildNotificationRule.getNameUsersToNotify(), buildNotificationRule.toUsersToNotify(commaSeparated));
				definition.setConfigurationProperty(id, buildNotificationRule.getNameEnabled(), buildNotificationRule.toEnabled());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameIncludePersonalBuilds(), buildNotificationRule.toIncludePersonalBuilds());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyOnBuildCompleted(), buildNotificationRule.toNotifyOnBuildCompleted());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyOnBuildCompletedAlways(),
						buildNotificationRule.toNotifyOnBuildCompletedAlways());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyOnBuildAbandoned(), buildNotificationRule.toNotifyOnBuildAbandoned());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyOnBuildAbandonedAlways(),
						buildNotificationRule.toNotifyOnBuildAbandonedAlways());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyUsersWhoDelivered(), buildNotificationRule.toNotifyUsersWhoDelivered());
				definition.setConfigurationProperty(id, buildNotificationRule.getNameNotifyBuildRequestor(), buildNotificationRule.toNotifyBuildRequestor());
			}

			// The count is written last so it matches the number of sets just written.
			definition.setConfigurationProperty(id, "build.email.numCriteria", String.valueOf(buildNotificationTypes.size()));

		} else { // No email notifications specified
			// With no rules and no updateOnly the whole email element is removed; with updateOnly
			// the stored notifications are left as they are.
			if (!updateOnly) {
				IBuildConfigurationDetails configDetails;
				configDetails = BuildDefinitionFactory.createEmailElementDetails();
				IBuildConfigurationElement configElement;
				configElement = findConfigurationElement(definition, configDetails.getId());
				if (configElement != null) {
					removeBuildElement(definition, configElement);
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processPropertyCopyTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processPropertyCopyTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// For each rule the value named by copy is looked up first among the definition's
		// properties in propertyMap, then among the configuration properties of the template's
		// supported elements, taking the first element whose property list has that name. A name
		// found in an element but not set reads as an empty string.
		for (final CreateBuildDefinitionPropertyCopyType buildPropertyCopyRule : buildPropertyCopyTypes) {
			String copy;
			copy = buildPropertyCopyRule.getCopy();
			String name;
			name = buildPropertyCopyRule.getName();
			String value = null;

			if (propertyMap.containsKey(copy)) {
				value = propertyMap.get(copy).getValue();
			} else {
				final List<String> supportedElements;
				supportedElements = buildDefinitionDetails.getSupportedElements();
				for (final String supportedElement : supportedElements) {
					IBuildConfigurationDetails configDetails;
					configDetails = BuildDefinitionFactory.createElementDetails(supportedElement);
					if (configDetails.getPropertyNameList().contains(copy)) {
						value = definition.getConfigurationPropertyValue(supportedElement, copy, "");
						break;
					}
				}
			}
			// setNewProperty does not overwrite an Ant property that already exists. If copy was
			// found nowhere, value is still null here.
			getProject().setNewProperty(name, value);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processPropertyDlvrTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processPropertyDlvrTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Delivery rules are applied only when at least one was given; the delivery element is
		// added first if the definition lacks it.
		if (buildPropertyDlvrTypes.size() > 0) {
			IBuildConfigurationDetails configDetails;
			configDetails = BuildDefinitionFactory.createDeliverElementDetails();
			IBuildConfigurationElement configElement;
			configElement = findConfigurationElement(definition, configDetails.getId());

			final Map<String, CreateBuildDefinitionPropertyDlvrType> propertySpecified;
			// Rules gathered in dataCollectorDlvr, keyed by property name.
			propertySpecified = dataCollectorDlvr.getPropertySpecified();

			if (configElement == null) {
				configElement = BuildItemFactory.createBuildConfigurationElement();
				configElement.setName(configDetails.getName());
				configElement.setDescription(configDetails.getDescription());
				configElement.setElementId(configDetails.getElementId());
				configElement.setBuildPhase(configDetails.getBuildPhase());
				configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
				addBuildElement(definition, configElement);
			}

			// Each known delivery property falls into one of four cases: present and given, which
			// updates it from the rule; present and not given, which resets it to the default
			// unless updateOnly; absent and given, which adds a new property built from the rule;
			// absent and not given, which passes the null lookup result to setBuildPropertyDefault
			// unless updateOnly.
			for (final String propertyName : configDetails.getBuildPropertyList()) {
				final IBuildProperty buildProperty;
				buildProperty = buildPropertyMap.get(propertyName);

				if (buildProperty != null) {
					if (propertySpecified.containsKey(propertyName)) {
						final CreateBuildDefinitionPropertyDlvrType buildPropertyDlvrRule;
						buildPropertyDlvrRule = propertySpecified.get(propertyName);
						setBuildProperty(buildProperty, buildPropertyDlvrRule);
					} else {
						if (!updateOnly) {
							final IBuildDefinitionProperty buildDefinitionProperty;
							buildDefinitionProperty = BuildDefinitionFactory.createBuildPropertyDeliver(propertyName, dataCollectorDlvr, dbg);
							setBuildPropertyDefault(definition, buildProperty, buildDefinitionProperty);
						}
					}
				} else {
					if (propertySpecified.containsKey(propertyName)) {
						final CreateBuildDefinitionPropertyDlvrType buildPropertyDlvrRule;
						buildPropertyDlvrRule = propertySpecified.get(propertyName);
						final IBuildProperty property;
						property = BuildItemFactory.createBuildProperty();
						property.setName(buildPropertyDlvrRule.getName()); // property name
						property.setValue(getDerivedPropertyValue(buildPropertyDlvrRule));
						property.setDescription(buildPropertyDlvrRule.getDescription()); // property description
						property.setKind(buildPropertyDlvrRule.getKind());
						property.setLabel(buildPropertyDlvrRule.getLabel());
						property.setRequired(buildPropertyDlvrRule.getRequired());
						property.setWellKnown(buildPropertyDlvrRule.getWellKnown());
						property.setScheduleOverride(buildPropertyDlvrRule.getScheduleOverride());
						property.setGenericEditAllowed(buildPropertyDlvrRule.getGenericEditAllowed());
						addBuildProperty(definition, property);
					} else {
						if (!updateOnly) {
							final IBuildDefinitionProperty buildDefinitionProperty;
							buildDefinitionProperty = BuildDefinitionFactory.createBuildPropertyDeliver(propertyName, dataCollectorDlvr, dbg);
							setBuildPropertyDefault(definition, buildProperty, buildDefinitionProperty);
						}
					}
				}

			}

		} else { // No delivery properties specified
			// With no delivery rules and no updateOnly the whole delivery element is removed; with
			// updateOnly it is left as stored.
			if (!updateOnly) {
				IBuildConfigurationDetails configDetails;
				configDetails = BuildDefinitionFactory.createDeliverElementDetails();
				IBuildConfigurationElement configElement;
				configElement = findConfigurationElement(definition, configDetails.getId());
				if (configElement != null) {
					removeBuildElement(definition, configElement);
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processPropertyTeamTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processPropertyTeamTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Team properties are processed only when team rules exist, and on create
		// addTemplateIdProperty has always put one there. Unlike delivery, no configuration
		// element is added, and with no rules nothing is removed.
		if (buildPropertyTeamTypes.size() > 0) {
			final Map<String, CreateBuildDefinitionPropertyTeamType> propertySpecified;
			propertySpecified = dataCollectorTeam.getPropertySpecified();

			// The names come from buildDefinitionDetailsTeam, and the factory object is built for
			// every name before the case test. The four cases match the delivery properties:
			// update from the rule, reset to default, add from the rule, or default for a missing
			// property, the last two-of-these skipped with updateOnly only for the default cases.
			for (final String propertyName : buildDefinitionDetailsTeam.getName()) {
				final IBuildProperty buildProperty;
				buildProperty = buildPropertyMap.get(propertyName);
				final IBuildDefinitionProperty buildDefinitionProperty;
				buildDefinitionProperty = BuildDefinitionFactory.createBuildPropertyTeam(propertyName, dataCollectorTeam, dbg);

				if (buildProperty != null) {
					if (propertySpecified.containsKey(propertyName)) {
						final CreateBuildDefinitionPropertyTeamType buildPropertyTeamRule;
						buildPropertyTeamRule = propertySpecified.get(propertyName);
						setBuildProperty(buildProperty, buildPropertyTeamRule);
					} else {
						if (!updateOnly) {
							setBuildPropertyDefault(definition, buildProperty, buildDefinitionProperty);
						}
					}
				} else {
					if (propertySpecified.containsKey(propertyName)) {
						final CreateBuildDefinitionPropertyTeamType buildPropertyTeamRule;
						buildPropertyTeamRule = propertySpecified.get(propertyName);
						final IBuildProperty property;
						property = BuildItemFactory.createBuildProperty();
						property.setName(buildPropertyTeamRule.getName()); // property name
						property.setValue(getDerivedPropertyValue(buildPropertyTeamRule));
						property.setDescription(buildPropertyTeamRule.getDescription()); // property description
						property.setKind(buildPropertyTeamRule.getKind());
						property.setLabel(buildPropertyTeamRule.getLabel());
						property.setRequired(buildPropertyTeamRule.getRequired());
						property.setWellKnown(buildPropertyTeamRule.getWellKnown());
						property.setScheduleOverride(buildPropertyTeamRule.getScheduleOverride());
						property.setGenericEditAllowed(buildPropertyTeamRule.getGenericEditAllowed());
						addBuildProperty(definition, property);
					} else {
						if (!updateOnly) {
							setBuildPropertyDefault(definition, buildProperty, buildDefinitionProperty);
						}
					}
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processPropertyUserTypesCreate method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processPropertyUserTypesCreate(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Every rule is written as a fresh property. The remove-then-add order lets a rule replace
		// a property of the same name that the template or an earlier step put on the definition.
		if (buildPropertyUserTypes.size() > 0) {
			for (final CreateBuildDefinitionPropertyType buildPropertyRule : buildPropertyUserTypes) {
				final IBuildProperty property;
				property = BuildItemFactory.createBuildProperty();
				property.setName(buildPropertyRule.getName()); // property name
				property.setValue(getDerivedPropertyValue(buildPropertyRule));
				property.setDescription(buildPropertyRule.getDescription()); // property description
				property.setKind(buildPropertyRule.getKind());
				property.setLabel(buildPropertyRule.getLabel());
				property.setRequired(buildPropertyRule.getRequired());
				property.setGenericEditAllowed(buildPropertyRule.getGenericEditAllowed());
				property.setWellKnown(buildPropertyRule.getWellKnown());
				property.setScheduleOverride(buildPropertyRule.getScheduleOverride());
				removeBuildProperty(definition, property);
				addBuildProperty(definition, property);
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processPropertyUserTypesUpdate method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processPropertyUserTypesUpdate(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		if (buildPropertyUserTypes.size() > 0) {
			for (final CreateBuildDefinitionPropertyType buildPropertyRule : buildPropertyUserTypes) {
				// buildPropertyMap was built from the definition before processing, so it tells
				// whether the property was already there. A new name gets a new property; an
				// existing one is changed in place on the definition's own property object.
				if (!buildPropertyMap.containsKey(buildPropertyRule.getName())) {
					final IBuildProperty property;
					property = BuildItemFactory.createBuildProperty();
					property.setName(buildPropertyRule.getName()); // property name
					property.setValue(getDerivedPropertyValue(buildPropertyRule));
					property.setDescription(buildPropertyRule.getDescription()); // property description
					property.setKind(buildPropertyRule.getKind());
					property.setLabel(buildPropertyRule.getLabel());
					property.setRequired(buildPropertyRule.getRequired());
					property.setGenericEditAllowed(buildPropertyRule.getGenericEditAllowed());
					property.setWellKnown(buildPropertyRule.getWellKnown());
					property.setScheduleOverride(buildPropertyRule.getScheduleOverride());
					addBuildProperty(definition, property);
				} else {
					final IBuildProperty property;
					property = definition.getProperty(buildPropertyRule.getName());
					// Generic edit is switched on before the other fields are set and then given
					// the rule's value at the end.
					property.setGenericEditAllowed(true);
					property.setName(buildPropertyRule.getName()); // property name
					property.setValue(getDerivedPropertyValue(buildPropertyRule));
					property.setDescription(buildPropertyRule.getDescription()); // property description
					property.setKind(buildPropertyRule.getKind());
					property.setLabel(buildPropertyRule.getLabel());
					property.setRequired(buildPropertyRule.getRequired());
					property.setGenericEditAllowed(buildPropertyRule.getGenericEditAllowed());
					property.setWellKnown(buildPropertyRule.getWellKnown());
					property.setScheduleOverride(buildPropertyRule.getScheduleOverride());
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processScheduleTypes method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processScheduleTypes(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// When schedule rules exist a completely new schedule is built from them and replaces the
		// stored one, so stored entries are not merged in; the schedule element is added first if
		// missing.
		if (buildScheduleTypes.size() > 0) {
			IBuildConfigurationDetails configDetails;
			configDetails = BuildDefinitionFactory.createScheduleElementDetails();
			IBuildConfigurationElement configElement;
			configElement = findConfigurationElement(definition, configDetails.getId());

			if (configElement == null) {
				configElement = BuildItemFactory.createBuildConfigurationElement();
				configElement.setName(configDetails.getName());
				configElement.setDescription(configDetails.getDescription());
				configElement.setElementId(configDetails.getElementId());
				configElement.setBuildPhase(configDetails.getBuildPhase());
				configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
				addBuildElement(definition, configElement);
			}

			IBuildSchedule buildSchedule;
			buildSchedule = BuildItemFactory.createBuildSchedule();
			List<IBuildScheduleEntry> buildScheduleEntries;
			buildScheduleEntries = new ArrayList<IBuildScheduleEntry>();

			for (final CreateBuildDefinitionScheduleType buildScheduleRule : buildScheduleTypes) {
				IBuildScheduleEntry buildScheduleEntry;
				// Each schedule rule becomes one entry with its hour, minute, interval and weekday
				// flags.
				buildScheduleEntry = BuildItemFactory.createBuildScheduleEntry();
				buildScheduleEntry.setBuildHour(buildScheduleRule.getHour());
				buildScheduleEntry.setBuildMinute(buildScheduleRule.getMinute());
				buildScheduleEntry.setBuildInterval(buildScheduleRule.getInterval());
				buildScheduleEntry.setBuildOnSunday(buildScheduleRule.getSun());
				buildScheduleEntry.setBuildOnMonday(buildScheduleRule.getMon());
				buildScheduleEntry.setBuildOnTuesday(buildScheduleRule.getTue());
				buildScheduleEntry.setBuildOnWednesday(buildScheduleRule.getWed());
				buildScheduleEntry.setBuildOnThursday(buildScheduleRule.getThu());
				buildScheduleEntry.setBuildOnFriday(buildScheduleRule.getFri());
				buildScheduleEntry.setBuildOnSaturday(buildScheduleRule.getSat());

				final Map<String, IBuildProperty> buildSchedulePropertyMap;
				// Existing properties are read from the entry just created, and each schedule's
				// team properties are checked against a new collector, so names given in one
				// schedule do not clash with another schedule or with the definition's team rules.
				buildSchedulePropertyMap = getPropertyMap(buildScheduleEntry.getBuildScheduleProperties());

				final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType> dataCollectorTeam;
				dataCollectorTeam = validateScheduleTypesTeamProperty(buildScheduleRule.getScheduleTeamPropertyTypes());

				final Map<String, CreateBuildDefinitionPropertyTeamType> propertySpecified;
				propertySpecified = dataCollectorTeam.getPropertySpecified();

				// Team schedule properties follow the same four cases as the definition's team
				// properties, but new ones are added to the entry's own property list, and
				// defaults go through setBuildScheduleProperty.
				for (final String propertyName : getTeamScheduleProperties()) {
					final IBuildProperty buildProperty;
					buildProperty = buildSchedulePropertyMap.get(propertyName);
					final IBuildDefinitionProperty buildDefinitionProperty;
					buildDefinitionProperty = BuildDefinitionFactory.createBuildPropertyTeam(propertyName, dataCollectorTeam, dbg);

					if (buildProperty != null) {
						if (propertySpecified.containsKey(propertyName)) {
							final CreateBuildDefinitionPropertyTeamType buildPropertyTeamRule;
							buildPropertyTeamRule = propertySpecified.get(propertyName);
							setBuildProperty(buildProperty, buildPropertyTeamRule);
						} else {
							if (!updateOnly) {
								setBuildScheduleProperty(definition, buildScheduleEntry, buildProperty, buildDefinitionProperty);
							}
						}
					} else {
						if (propertySpecified.containsKey(propertyName)) {
							final CreateBuildDefinitionPropertyTeamType buildPropertyTeamRule;
							buildPropertyTeamRule = propertySpecified.get(propertyName);
							final IBuildProperty property;
							property = BuildItemFactory.createBuildProperty();
							property.setName(buildPropertyTeamRule.getName()); // property name
							property.setValue(getDerivedPropertyValue(buildPropertyTeamRule));
							property.setDescription(buildPropertyTeamRule.getDescription()); // property description
							property.setKind(buildPropertyTeamRule.getKind());
							property.setLabel(buildPropertyTeamRule.getLabel());
							property.setRequired(buildPropertyTeamRule.getRequired());
							property.setWellKnown(buildPropertyTeamRule.getWellKnown());
							property.setScheduleOverride(buildPropertyTeamRule.getScheduleOverride());
							property.setGenericEditAllowed(buildPropertyTeamRule.getGenericEditAllowed());
							buildScheduleEntry.getBuildScheduleProperties().add(property);
						} else {
							if (!updateOnly) {
								setBuildScheduleProperty(definition, buildScheduleEntry, buildProperty, buildDefinitionProperty);
							}
						}
					}
				}

				final List<CreateBuildDefinitionPropertySchdType> buildPropertySchdTypes;
				buildPropertySchdTypes = buildScheduleRule.getSchedulePropertyTypes();
				// User schedule properties are validated here, during processing, not in
				// doRequest; each valid one is appended to the entry.
				validateScheduleTypesUserProperty(buildPropertySchdTypes);

				for (final CreateBuildDefinitionPropertySchdType buildPropertySchdRule : buildPropertySchdTypes) {
					final IBuildProperty property;
					property = BuildItemFactory.createBuildProperty();
					property.setName(buildPropertySchdRule.getName()); // property name
					property.setValue(getDerivedPropertyValue(buildPropertySchdRule));
					property.setDescription(buildPropertySchdRule.getDescription()); // property description
					property.setKind(buildPropertySchdRule.getKind());
					property.setLabel(buildPropertySchdRule.getLabel());
					property.setRequired(buildPropertySchdRule.getRequired());
					property.setGenericEditAllowed(buildPropertySchdRule.getGenericEditAllowed());
					property.setWellKnown(buildPropertySchdRule.getWellKnown());
					property.setScheduleOverride(buildPropertySchdRule.getScheduleOverride());
					buildScheduleEntry.getBuildScheduleProperties().add(property);
				}

				// The entry is kept in the form returned by toGMT, not the entry built above.
				buildScheduleEntries.add(buildScheduleEntry.toGMT());
			}

			// scheduleEnabled has already been resolved: the attribute, false on create, or the
			// stored flag on update.
			buildSchedule.setScheduleEnabled(scheduleEnabled);
			buildSchedule.setBuildScheduleEntries(buildScheduleEntries);
			definition.setBuildSchedule(buildSchedule);
		} else { // No schedule specified
			// When no schedule is given, and updateOnly is not set, the schedule is reset to an
			// empty one before the schedule element is removed. With updateOnly, the stored
			// schedule keeps its entries and takes scheduleEnabled.
			if (!updateOnly) {
				// The schedule is reset only when the schedule element exists; a definition
				// without it keeps its schedule unchanged.
				IBuildConfigurationDetails configDetails;
				configDetails = BuildDefinitionFactory.createScheduleElementDetails();
				IBuildConfigurationElement configElement;
				configElement = findConfigurationElement(definition, configDetails.getId());
				if (configElement != null) {
					IBuildSchedule buildSchedule;
					buildSchedule = BuildItemFactory.createBuildSchedule();
					definition.setBuildSchedule(buildSchedule);
					removeBuildElement(definition, configElement);
				}
			} else {
				IBuildSchedule buildSchedule;
				buildSchedule = definition.getBuildSchedule();
				buildSchedule.setScheduleEnabled(scheduleEnabled);
				definition.setBuildSchedule(buildSchedule);
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processDefinitionFolder method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processDefinitionFolder(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Folders are used only when a non-blank folder path is set and the template's details
		// support build folders.
		if (Verification.isNonBlank(buildFolder) && buildDefinitionDetails.hasBuildFolderSupport()) {
			IBuildFolderHandle buildFolderHandle;
			// The folder handle is looked up by path for the process area; when missing, the
			// folders along the path are created and the new handle is cached, so a later lookup
			// with the same path finds it.
			buildFolderHandle = BuildCacheFactory.addBuildFolderHandle(repo, processArea, buildFolder, monitor, dbg);

			if (buildFolderHandle == null) {
				buildFolderHandle = BuildFolder.createBuildFoldersForPath(buildClient, processAreaHandle, buildFolder, monitor, dbg);

				BuildCacheFactory.addBuildFolderHandle(repo, processArea, buildFolderHandle, monitor, dbg);
			}
			// If creation also yields no handle the definition stays where it is.
			if (buildFolderHandle != null) {
				buildClient.moveItemsToFolder(new ItemHandle[] { (ItemHandle) definition.getItemHandle() }, buildFolderHandle, monitor);
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * processDefinitionPruning method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void processDefinitionPruning(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Pruning is written when enabled, or when pruning set to false turns off a policy already
		// on the definition.
		if (pruning == true || definition.getBuildResultPruningPolicy().isEnabled()) {
			// A fresh policy carries the resolved values. Example: pruning false on a definition
			// whose policy is on writes a disabled policy with the current counts; pruning false
			// on one whose policy is off leaves the policy untouched.
			IBuildResultPruningPolicy buildResultPruningPolicy;
			buildResultPruningPolicy = BuildItemFactory.createBuildResultPruningPolicy();
			buildResultPruningPolicy.setEnabled(pruning);
			buildResultPruningPolicy.setFailedResultsToKeep(pruningFailed);
			buildResultPruningPolicy.setSuccessfulResultsToKeep(pruningSuccessful);
			definition.setBuildResultPruningPolicy(buildResultPruningPolicy);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validateEngineTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validateEngineTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Each define and delete rule checks itself; the first invalid one stops the task with its
		// id in the message.
		for (final CreateBuildDefinitionEngineDefineType buildEngineDefineRule : buildEngineDefineTypes) {
			if (!buildEngineDefineRule.validate()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_ENGINE_DEFINE, LogString.valueOf(buildEngineDefineRule.getId())));
			}
		}

		for (final CreateBuildDefinitionEngineDeleteType buildEngineDeleteRule : buildEngineDeleteTypes) {
			if (!buildEngineDeleteRule.validate()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_ENGINE_DELETE, LogString.valueOf(buildEngineDeleteRule.getId())));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validateNotificationTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validateNotificationTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		for (final CreateBuildDefinitionNotificationType buildNotificationRule : buildNotificationTypes) {
			if (!buildNotificationRule.validate()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_NOTIFICATION, LogString.valueOf(buildNotificationRule.getName())));
			}
			// Indexes are handed out only after a rule passes, in list order, continuing from
			// notifyCount.
			buildNotificationRule.setItem(notifyCount++);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validatePropertyCopyTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validatePropertyCopyTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		for (final CreateBuildDefinitionPropertyCopyType buildPropertyCopyRule : buildPropertyCopyTypes) {
			final String copy;
			copy = buildPropertyCopyRule.getCopy();
			final String name;
			name = buildPropertyCopyRule.getName();

			// copy is checked before name, so a rule bad in both is reported for its copy value.
			if (!buildPropertyCopyRule.validateCopy()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_COPY_COPY, LogString.valueOf(copy)));
			}
			if (!buildPropertyCopyRule.validateName()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_COPY_NAME, LogString.valueOf(name)));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validatePropertyDlvrTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validatePropertyDlvrTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		if (buildPropertyDlvrTypes.size() > 0) {
			for (final CreateBuildDefinitionPropertyDlvrType buildPropertyDlvrRule : buildPropertyDlvrTypes) {
				final String name;
				name = buildPropertyDlvrRule.getName();
				final String value;
				value = buildPropertyDlvrRule.getValue();

				// Each delivery rule is checked against dataCollectorDlvr, first for a known name,
				// then for a valid value; the value message names both.
				if (!buildPropertyDlvrRule.validateName(dataCollectorDlvr)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_DELIVER_NAME, LogString.valueOf(name)));
				}
				if (!buildPropertyDlvrRule.validateValue(dataCollectorDlvr)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_DELIVER_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validatePropertyTeamTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validatePropertyTeamTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		if (buildPropertyTeamTypes.size() > 0) {
			for (final CreateBuildDefinitionPropertyTeamType buildPropertyTeamType : buildPropertyTeamTypes) {
				final String name;
				name = buildPropertyTeamType.getName();
				final String value;
				value = buildPropertyTeamType.getValue();

				// Team rules are checked against dataCollectorTeam, name first, then value.
				if (!buildPropertyTeamType.validateName(dataCollectorTeam)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_TEAM_NAME, LogString.valueOf(name)));
				}
				if (!buildPropertyTeamType.validateValue(dataCollectorTeam)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_TEAM_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validatePropertyUserTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validatePropertyUserTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		if (buildPropertyUserTypes.size() > 0) {
			// Any user property needs the generic properties configuration element, so it is put
			// on the required list that create and update apply through
			// addRequiredConfigurationElements.
			getRequiredConfigurationElements().add("com.ibm.team.build.properties");

			for (final CreateBuildDefinitionPropertyType buildPropertyRule : buildPropertyUserTypes) {
				final String name;
				name = buildPropertyRule.getName();
				final String value;
				value = buildPropertyRule.getValue();

				if (!buildPropertyRule.validateName(dataCollector)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_NAME, LogString.valueOf(name)));
				}
				if (!buildPropertyRule.validateAttr(dataCollector)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_ATTR, LogString.valueOf(name)));
				}
				if (!buildPropertyRule.validateValue(dataCollector)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
				}
				// A name in preDefinedList is reserved and rejected unless the rule is marked
				// override; a rule reusing a predefined name without override fails with
				// CBD_INVALID_PROPERTY_USER_RSRVD.
				if (!buildPropertyRule.isOverride() && preDefinedList.contains(name)) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_USER_RSRVD, LogString.valueOf(name)));
				}
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validateScheduleTypes method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void validateScheduleTypes() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		for (final CreateBuildDefinitionScheduleType buildScheduleRule : buildScheduleTypes) {
			// Each schedule rule checks its own attributes; team and user properties of a schedule
			// are checked later, in processScheduleTypes.
			if (!buildScheduleRule.validate()) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_SCHEDULE, LogString.valueOf(buildScheduleRule.getName())));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * validateScheduleTypesTeamProperty method...
	 * 
	 * @param buildPropertySchdTeamTypes List<CreateBuildDefinitionPropertyTeamType>
	 * @return IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType>
	 * @throws TeamRepositoryException
	 */
	protected final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType> validateScheduleTypesTeamProperty(
			final List<CreateBuildDefinitionPropertyTeamType> buildPropertySchdTeamTypes) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// A new collector per call keeps each schedule's team property names apart; it is returned
		// so processScheduleTypes can read the rules it gathered.
		final IBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType> result = new CreateBuildDefinitionPropertyTeamData(this);

		for (final CreateBuildDefinitionPropertyTeamType buildPropertyTeamRule : buildPropertySchdTeamTypes) {
			final String name;
			name = buildPropertyTeamRule.getName();
			final String value;
			value = buildPropertyTeamRule.getValue();

			if (!buildPropertyTeamRule.validateName(result)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_TEAM_NAME, LogString.valueOf(name)));
			}
			if (!buildPropertyTeamRule.validateValue(result)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_TEAM_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
		return result;
	}

	/**
	 * validateScheduleTypesUserProperty method...
	 * 
	 * @param buildPropertySchdTypes List<CreateBuildDefinitionPropertySchdType>
	 * @throws TeamRepositoryException
	 */
	protected final void validateScheduleTypesUserProperty(final List<CreateBuildDefinitionPropertySchdType> buildPropertySchdTypes) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// Every schedule's user properties are checked against the one shared dataCollectorSchd,
		// with the same reserved-name rule as definition user properties.
		for (final CreateBuildDefinitionPropertySchdType buildPropertySchdRule : buildPropertySchdTypes) {
			final String name;
			name = buildPropertySchdRule.getName();
			final String value;
			value = buildPropertySchdRule.getValue();

			if (!buildPropertySchdRule.validateName(dataCollectorSchd)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_SCHD_NAME, LogString.valueOf(name)));
			}
			if (!buildPropertySchdRule.validateAttr(dataCollectorSchd)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_SCHD_ATTR, LogString.valueOf(name)));
			}
			if (!buildPropertySchdRule.validateValue(dataCollectorSchd)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_SCHD_VALUE, LogString.valueOf(name), LogString.valueOf(value)));
			}
			if (!buildPropertySchdRule.isOverride() && preDefinedList.contains(name)) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_PROPERTY_SCHD_RSRVD, LogString.valueOf(name)));
			}
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * addTemplateIdProperty method...
	 * 
	 * @param templateId String
	 * @throws TeamRepositoryException
	 */
	protected final void addTemplateIdProperty(final String templateId) throws TeamRepositoryException {
		// The template id is stored as a team property rule under this reserved name, so it goes
		// through processPropertyTeamTypes like any nested team rule.
		final String name = "com.ibm.team.build.internal.template.id";
		final CreateBuildDefinitionPropertyTeamType templateIdRule = new CreateBuildDefinitionPropertyTeamType(getProject());
		templateIdRule.setDebugger(dbg);
		// Inserted at the front, so it comes before any nested team rules in the list.
		buildPropertyTeamTypes.add(0, templateIdRule);

		templateIdRule.setName(name);
		templateIdRule.setValue(templateId);
		templateIdRule.setOverride(true);

		// The rule is marked override and passed to dataCollectorTeam through validateName and
		// validateValue, as nested team rules are; the results of these calls are not tested here.
		templateIdRule.validateName(dataCollectorTeam);
		templateIdRule.validateValue(dataCollectorTeam);

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(templateId));
		}
	}

	/**
	 * removeDeletedProperties method...
	 * 
	 * @param definition IBuildDefinition
	 * @throws TeamRepositoryException
	 */
	protected final void removeDeletedProperties(final IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isDebug()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		final List<IBuildProperty> checkPropertyList;
		// The loop runs over a copy because properties are removed from the definition's own list
		// while it runs.
		checkPropertyList = new ArrayList<IBuildProperty>(definition.getProperties());
		for (final IBuildProperty property : checkPropertyList) {
			// A property stays if it is a declared user rule or predefined. Others whose names
			// start with team, com.ibm.team or com.ibm.rational stay and are only logged; the rest
			// are removed with a verbose log line. Example: an undeclared my.flag is removed, an
			// undeclared team.flag stays.
			if (!propertyTypeMap.containsKey(property.getName()) && !preDefinedList.contains(property.getName())) {
				if (property.getName().startsWith("team") || property.getName().startsWith("com.ibm.team")
						|| property.getName().startsWith("com.ibm.rational")) {
					log(property.getName());
				} else {
					log(NLS.bind(Messages.CBD_LOGGING_PROPERTY_DELETE, property.getName()), Project.MSG_VERBOSE);
					removeBuildProperty(definition, property);
				}
			}
		}

		if (dbg.isDebug()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * setPropertyRuleMap method...
	 * 
	 * @throws TeamRepositoryException
	 */
	protected final void setPropertyRuleMap() throws TeamRepositoryException {
		for (final CreateBuildDefinitionPropertyType buildPropertyRule : buildPropertyUserTypes) {
			// Later rules with the same name overwrite earlier entries, so the map can hold fewer
			// entries than buildPropertyUserTypes.
			propertyTypeMap.put(buildPropertyRule.getName(), buildPropertyRule);
		}

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(propertyTypeMap.size()));
		}
	}

	/*
	 * ant methods definitions
	 */

	protected final String getBuildDescription() {
		return buildDescription;
	}

	/**
	 * sets the value of the 'buildDescription' attribute.
	 * 
	 * @param buildDescription String
	 */
	public final void setBuildDescription(final String buildDescription) {
		// Stored as given; null keeps the create or update fallback.
		this.buildDescription = buildDescription;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.buildDescription);
		}
	}

	protected final String getBuildFolder() {
		return buildFolder;

	}

	/**
	 * sets the value of the 'buildFolder' attribute.
	 * 
	 * @param buildFolder String
	 */
	public final void setBuildFolder(final String buildFolder) {
		// Read by processDefinitionFolder as a folder path; blank means no folder move.
		this.buildFolder = buildFolder;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.buildFolder);
		}
	}

	protected final Boolean getIgnoreWarnings() {
		return ignoreWarnings;
	}

	/**
	 * sets the value of the 'ignoreWarnings' attribute.
	 * 
	 * @param ignoreWarnings Boolean
	 */
	public final void setIgnoreWarnings(final Boolean ignoreWarnings) {
		// Null keeps the create or update fallback.
		this.ignoreWarnings = ignoreWarnings;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.ignoreWarnings.toString());
		}
	}

	protected final Boolean getPropertyClear() {
		return propertyClear;
	}

	/**
	 * sets the value of the 'propertyClear' attribute.
	 * 
	 * @param propertyClear Boolean
	 */
	public final void setPropertyClear(final Boolean propertyClear) {
		// Applied in both create and update before any property maps are built.
		this.propertyClear = propertyClear;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.propertyClear.toString());
		}
	}

	protected final Boolean getPropertyCopy() {
		return propertyCopy;
	}

	/**
	 * sets the value of the 'propertyCopy' attribute.
	 * 
	 * @param propertyCopy Boolean
	 */
	public final void setPropertyCopy(final Boolean propertyCopy) {
		// Only updateBuildDefinition acts on this flag.
		this.propertyCopy = propertyCopy;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.propertyCopy.toString());
		}
	}

	protected final Boolean getPruning() {
		return pruning;
	}

	/**
	 * sets the value of the 'pruning' attribute.
	 * 
	 * @param pruning Boolean
	 */
	public final void setPruning(final Boolean pruning) {
		// Null keeps the create or update fallback; processDefinitionPruning reads the resolved
		// value.
		this.pruning = pruning;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.pruning.toString());
		}
	}

	protected final int getPruningFailed() {
		return pruningFailed;
	}

	/**
	 * sets the value of the 'pruningFailed' attribute.
	 * 
	 * @param pruningFailed int
	 */
	public final void setPruningFailed(final int pruningFailed) {
		// A value of -1 counts as unset and is replaced by the create or update fallback.
		this.pruningFailed = pruningFailed;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(this.pruningFailed));
		}
	}

	protected final int getPruningSuccessful() {
		return pruningSuccessful;
	}

	/**
	 * sets the value of the 'pruningSuccessful' attribute.
	 * 
	 * @param pruningSuccessful int
	 */
	public final void setPruningSuccessful(final int pruningSuccessful) {
		// A value of -1 counts as unset, as for pruningFailed.
		this.pruningSuccessful = pruningSuccessful;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Integer.toString(this.pruningSuccessful));
		}
	}

	protected final Boolean getScheduleEnabled() {
		return scheduleEnabled;
	}

	/**
	 * sets the value of the 'scheduleEnabled' attribute.
	 * 
	 * @param scheduleEnabled Boolean
	 */
	public final void setScheduleEnabled(final Boolean scheduleEnabled) {
		// Used by processScheduleTypes both when a new schedule is built and, with updateOnly and
		// no rules, on the stored schedule.
		this.scheduleEnabled = scheduleEnabled;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.scheduleEnabled.toString());
		}
	}

	protected final Boolean getUpdateOnly() {
		return updateOnly;
	}

	/**
	 * sets the value of the 'updateOnly' attribute.
	 * 
	 * @param updateOnly Boolean
	 */
	public final void setUpdateOnly(final Boolean updateOnly) {
		// Sets the inherited updateOnly flag, which keeps the process methods from removing
		// elements, properties, notifications and schedules that were not given.
		this.updateOnly = updateOnly;

		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.updateOnly.toString());
		}
	}

	/*
	 * Ant nested datatypes methods definitions
	 */

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildEngineDefineType CreateBuildDefinitionEngineDefineType
	 */
	public final void add(final CreateBuildDefinitionEngineDefineType buildEngineDefineType) {
		// Each nested element gets the task's debugger before it is kept; the lists keep the order
		// the elements appear in.
		buildEngineDefineType.setDebugger(dbg);
		buildEngineDefineTypes.add(buildEngineDefineType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildEngineDeleteType CreateBuildDefinitionEngineDeleteType
	 */
	public final void add(final CreateBuildDefinitionEngineDeleteType buildEngineDeleteType) {
		buildEngineDeleteType.setDebugger(dbg);
		buildEngineDeleteTypes.add(buildEngineDeleteType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildNotificationType CreateBuildDefinitionNotificationType
	 */
	public final void add(final CreateBuildDefinitionNotificationType buildNotificationType) {
		buildNotificationType.setDebugger(dbg);
		// The order of the add calls fixes the notification indexes assigned later.
		buildNotificationTypes.add(buildNotificationType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildPropertyCopyType CreateBuildDefinitionPropertyCopyType
	 */
	public final void add(final CreateBuildDefinitionPropertyCopyType buildPropertyCopyType) {
		buildPropertyCopyType.setDebugger(dbg);
		buildPropertyCopyTypes.add(buildPropertyCopyType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildPropertyDlvrType CreateBuildDefinitionPropertyDlvrType
	 */
	public final void add(final CreateBuildDefinitionPropertyDlvrType buildPropertyDlvrType) {
		buildPropertyDlvrType.setDebugger(dbg);
		buildPropertyDlvrTypes.add(buildPropertyDlvrType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildPropertyTeamType CreateBuildDefinitionPropertyTeamType
	 */
	public final void add(final CreateBuildDefinitionPropertyTeamType buildPropertyTeamType) {
		buildPropertyTeamType.setDebugger(dbg);
		// addTemplateIdProperty later puts its rule in front of these.
		buildPropertyTeamTypes.add(buildPropertyTeamType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildPropertyUserType CreateBuildDefinitionPropertyType
	 */
	public final void add(final CreateBuildDefinitionPropertyType buildPropertyUserType) {
		buildPropertyUserType.setDebugger(dbg);
		// Duplicate names are kept in this list; setPropertyRuleMap keeps the last one in its map.
		buildPropertyUserTypes.add(buildPropertyUserType);
	}

	/**
	 * add method to add nested datatypes.
	 * 
	 * @param buildScheduleType CreateBuildDefinitionScheduleType
	 */
	public final void add(final CreateBuildDefinitionScheduleType buildScheduleType) {
		buildScheduleType.setDebugger(dbg);
		buildScheduleTypes.add(buildScheduleType);
	}

	/**
	 * add method to add data object.
	 * 
	 * @param configurationPropertyType IBuildDefinitionConfigType
	 * @throws TeamRepositoryException
	 */
	public void add(final IBuildDefinitionConfigType configurationPropertyType) throws TeamRepositoryException {
		((IBuildConfigurationProperty) configurationPropertyType).setDebugger(dbg);
		// The element id must match a configuration element item known at init; a nested element
		// for any other id throws CBD_INVALID_CONFIGTYPE. Ant calls init before it configures
		// nested elements, so the map is filled by then.
		if (buildElementDataMap.containsKey(configurationPropertyType.getElementId())) {
			((IBuildConfigurationDataCollector) buildElementDataMap.get(configurationPropertyType.getElementId())).addDataTypeInstance(configurationPropertyType);
		} else {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_INVALID_CONFIGTYPE, configurationPropertyType.getElementId()));
		}
	}

}
