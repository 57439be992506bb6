package team.ant.task;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.client.BuildCacheFactory;
import com.ibm.team.build.extensions.client.BuildCacheFactory.WorkspaceContent;
import com.ibm.team.build.extensions.client.util.CCMProcessArea;
import com.ibm.team.build.extensions.client.util.SCMWorkspace;
import com.ibm.team.build.extensions.common.BuildEngineDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
import com.ibm.team.build.extensions.common.IBuildEngineDetails;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.IBuildEngineTask;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineFactory;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineResourceFactory;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the Ant tasks that work with one build engine, or several: the engine attributes, the
 * process area and engine lookup, the data of the engine's template, and the report of an engine.
 * The connection and report attributes and the login are AbstractBuildItemTask's.
 */
public abstract class AbstractBuildEngineTask extends AbstractBuildItemTask implements IBuildEngineTask {

	/**
	 * The Boolean attributes are unboxed where they are used, so they start as false rather than
	 * null.
	 */
	protected String engineId;
	/**
	 * Blank means no engine workspace is fetched.
	 */
	protected String engineWorkspace;
	/**
	 * Blank means the definition data come from the project area of processArea.
	 */
	protected String processAreaNameDefinitions;
	protected Boolean createReport = false;
	protected Boolean createWorkspace = false;
	// read by the tasks that create or update an engine
	protected String engineDescription;
	protected Boolean reportOnly = false;

	protected IProcessArea processAreaDefinitions;
	protected WorkspaceContent workspaceContent;
	protected IWorkspaceHandle workspaceHandle;
	protected IWorkspaceConnection workspaceConnection;
	/**
	 * These five stay null unless the template requires definition data.
	 */
	protected Map<String, String> datasetResource;
	protected Map<String, String> languageResource;
	protected Map<String, String> libraryResource;
	protected Map<String, String> searchpathResource;
	protected Map<String, String> translatorResource;
	/**
	 * Both are null until fetchRequiredData runs.
	 */
	protected IBuildEngineDetails buildEngineDetails;
	protected BuildEngineDetailsTeam buildEngineDetailsTeam;
	/** The names of the team properties of the engine's template. */
	protected final List<String> preDefinedList = new ArrayList<String>();
	protected final Map<String, IBuildConfigurationElement> engineElementMap = new HashMap<String, IBuildConfigurationElement>();
	protected final Map<String, IBuildProperty> enginePropertyMap = new HashMap<String, IBuildProperty>();
	/**
	 * The configuration elements handled generically, by id. The elements of build engines have
	 * Ant types of their own, so none is registered.
	 */
	protected final Map<String, IBuildEngineConfigurationElementItem<?>> buildConfigurationElementItemMap = new HashMap<String, IBuildEngineConfigurationElementItem<?>>();

	/**
	 * Logs in, resolves the process area (the one named, or else the engine's) and the engine of
	 * engineId, when there is one, and runs the request on the engine, null when it was not found.
	 * The template id of an engine is taken from the engine unless one was given.
	 *
	 * @throws TeamRepositoryException
	 */
	public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName);
		}

		repo = login();
		// The named process area is resolved first, so the engine's own area below only fills in
		// when no name was given.
		if (Verification.isNonBlank(processAreaName)) {
			processAreaHandle = CCMProcessArea.getProcessAreaHandle(repo, processAreaName, monitor, dbg);
			processArea = BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
		}
		IBuildEngine buildEngine = null;
		if (Verification.isNonBlank(engineId)) {
			buildEngine = getBuildEngine(repo, engineId);
		}
		if (buildEngine != null) {
			// A templateId given as an attribute wins over the one stored on the engine.
			if (templateId == null) {
				templateId = buildEngine.getPropertyValue(IBuildEngineConstants.PROPERTY_TEMPLATE_ID, null);
			}
			if (processArea == null) {
				processAreaHandle = buildEngine.getProcessArea();
				processArea = BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
				processAreaName = processArea.getName();
			}
		}
		// Runs even when engineId is blank or names no engine; doRequest then gets null.
		doRequest(buildEngine);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName);
		}
	}

	/**
	 * The work of the task.
	 *
	 * @param buildEngine the engine of engineId, null when there is none
	 * @throws TeamRepositoryException
	 */
	protected abstract void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException;

	/**
	 * @return the engine of an id, null when there is none
	 */
	protected final IBuildEngine getBuildEngine(ITeamRepository repo, String engineId) throws TeamRepositoryException {
		return BuildCacheFactory.addBuildEngine(repo, engineId, monitor, dbg);
	}

	/**
	 * @return the ids of all engines of the repository
	 */
	protected final List<String> getBuildEngineIds() throws TeamRepositoryException {
		List<String> ids = new ArrayList<String>();
		// Reads the repo field, so login must have run first, as doExecute does.
		for (IBuildEngine buildEngine : BuildCacheFactory.addBuildEngines(repo, monitor, dbg)) {
			ids.add(buildEngine.getId());
		}
		return ids;
	}

	/**
	 * Fetches what the engine's template and the attributes name: the template details and its
	 * team properties, the process area of the definitions (the project area of the engine's
	 * process area unless one is named) with its definition data when the template needs it, and
	 * the engine workspace.
	 *
	 * @throws TeamRepositoryException when no template id is known or an item is not found
	 */
	protected final void fetchRequiredData() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		// The template id is required; there is nothing to derive details from without it.
		if (templateId == null) {
			// Checked before anything is fetched, so a missing template id fails fast. It is set
			// by the templateId attribute or, in doExecute, from the engine's template id
			// property.
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_TEMPLATEID, IBuildEngineConstants.PROPERTY_TEMPLATE_ID));
		}
		buildEngineDetails = BuildEngineFactory.createEngineDetails(templateId);
		buildEngineDetailsTeam = new BuildEngineDetailsTeam(buildEngineDetails);
		setPreDefinedList(true);
		setProcessAreaDefinitions(processAreaNameDefinitions,
		    Verification.isNonBlank(processAreaNameDefinitions) ? null : processArea.getProjectArea());
		if (buildEngineDetails.isDefinitionDataRequired()) {
			// Needs processAreaDefinitions, which the call above has just set. The five maps stay
			// as they were when the template does not need definition data.
			datasetResource = BuildEngineResourceFactory.createDatasetResource(repo, processAreaDefinitions, false, dbg);
			languageResource = BuildEngineResourceFactory.createLanguageResource(repo, processAreaDefinitions, false, dbg);
			libraryResource = BuildEngineResourceFactory.createLibraryResource(repo, processAreaDefinitions, false, dbg);
			searchpathResource = BuildEngineResourceFactory.createSearchPathResource(repo, processAreaDefinitions, false, dbg);
			translatorResource = BuildEngineResourceFactory.createTranslatorResource(repo, processAreaDefinitions, false, dbg);
		}
		// With a blank engineWorkspace the three workspace fields are left untouched, which is
		// null on a first run.
		if (gotEngineWorkspace()) {
			workspaceContent = BuildCacheFactory.addWorkspace(repo, engineWorkspace, monitor, dbg);
			workspaceHandle = workspaceContent.getWorkspaceHandle();
			workspaceConnection = SCMWorkspace.getWorkspaceConnection(repo, workspaceHandle);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	/**
	 * Sets the process area of the definition data: the project area of a handle, or else the
	 * process area of a name.
	 */
	protected final void setProcessAreaDefinitions(String processAreaName, IProjectAreaHandle projectAreaHandle)
	    throws TeamRepositoryException {
		// A project area handle takes precedence; the name is only looked up when the handle is
		// null.
		IProcessAreaHandle handle = projectAreaHandle != null ? projectAreaHandle
		    : CCMProcessArea.getProcessAreaHandle(repo, processAreaName, monitor, dbg);
		processAreaDefinitions = BuildCacheFactory.addProcessArea(repo, handle, monitor, dbg);
	}

	/**
	 * Lists the team property names of the template.
	 *
	 * @param reset whether names of an earlier template are dropped first
	 */
	protected final void setPreDefinedList(boolean reset) {
		if (reset) {
			preDefinedList.clear();
		}
		// With reset false the names are appended to what is there, so a name can appear twice.
		preDefinedList.addAll(buildEngineDetailsTeam.getName());
	}

	@Override
	public final BuildEngineDetailsTeam getBuildEngineDetailsTeam() {
		return buildEngineDetailsTeam;
	}

	protected final boolean gotEngineWorkspace() {
		return Verification.isNonBlank(engineWorkspace);
	}

	/** Keeps the engine's configuration elements by id, as read. */
	protected final void setEngineElementMap(IBuildEngine buildEngine) {
		// Cleared first so that elements of an engine read earlier do not linger. The map is a
		// HashMap, so the sorted order of the copy is not kept.
		engineElementMap.clear();
		engineElementMap.putAll(getSortedElementMap(buildEngine));
	}

	/** Keeps the engine's properties by name, as read. */
	protected final void setEnginePropertyMap(IBuildEngine buildEngine) {
		enginePropertyMap.clear();
		enginePropertyMap.putAll(getSortedPropertyMap(buildEngine));
	}

	protected final Map<String, IBuildConfigurationElement> getSortedElementMap(IBuildEngine buildEngine) {
		// Sorted by String.compareTo, so "Zeta" comes before "alpha". A repeated id keeps the last
		// element, and a null id throws, as TreeMap uses natural ordering.
		Map<String, IBuildConfigurationElement> sorted = new TreeMap<String, IBuildConfigurationElement>();
		for (IBuildConfigurationElement element : buildEngine.getConfigurationElements()) {
			sorted.put(element.getElementId(), element);
		}
		return sorted;
	}

	protected final Map<String, IConfigurationProperty> getSortedElementPropertyMap(IBuildConfigurationElement configElement) {
		Map<String, IConfigurationProperty> sorted = new TreeMap<String, IConfigurationProperty>();
		for (IConfigurationProperty property : configElement.getConfigurationProperties()) {
			sorted.put(property.getName(), property);
		}
		return sorted;
	}

	protected final Map<String, IBuildProperty> getSortedPropertyMap(IBuildEngine buildEngine) {
		Map<String, IBuildProperty> sorted = new TreeMap<String, IBuildProperty>();
		for (IBuildProperty property : buildEngine.getProperties()) {
			sorted.put(property.getName(), property);
		}
		return sorted;
	}

	/**
	 * @return the value of a property as a build file gives it: a contributor, stored by its UUID,
	 *         by its user id
	 * @throws TeamRepositoryException when the contributor is not found
	 */
	protected final String getOriginalPropertyValue(IBuildEngineProperty buildEngineProperty) throws TeamRepositoryException {
		String value = Verification.toNonNull(buildEngineProperty.getValue());
		// Blank values and values of other kinds are returned unchanged.
		if (Kind.CONTRIBUTOR.equals(buildEngineProperty.getKindEnum()) && Verification.isNonBlank(value)) {
			try {
				value = ((IContributor) repo.itemManager().fetchCompleteItem(
				    IContributor.ITEM_TYPE.createItemHandle(UUID.valueOf(value), null), 0, monitor)).getUserId();
			} catch (IllegalArgumentException | TeamRepositoryException e) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_CONTRIBUTOR, value), e);
			}
		}
		return value;
	}

	/**
	 * @return the value of a property as it is stored: a contributor, given by its user id, by its
	 *         UUID
	 * @throws TeamRepositoryException when the contributor is not found
	 */
	protected final String getDerivedPropertyValue(IBuildEngineProperty buildEngineProperty) throws TeamRepositoryException {
		String value = Verification.toNonNull(buildEngineProperty.getValue());
		// The reverse of getOriginalPropertyValue: a user id goes in, the contributor's UUID comes
		// out.
		if (Kind.CONTRIBUTOR.equals(buildEngineProperty.getKindEnum()) && Verification.isNonBlank(value)) {
			IContributor contributor = BuildCacheFactory.addContributor(repo, value, monitor, dbg);
			if (contributor == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_CONTRIBUTOR, value));
			}
			value = contributor.getItemId().getUuidValue();
		}
		return value;
	}

	/** @return the engine's configuration element of an id, as kept, null when it has none */
	protected final IBuildConfigurationElement findConfigurationElement(IBuildEngine buildEngine, String elementId) {
		// Looks only in engineElementMap, so it finds only elements kept by setEngineElementMap or
		// addEngineElement.
		return engineElementMap.get(elementId);
	}

	protected final boolean hasConfigurationElement(IBuildEngine buildEngine, String elementId) {
		return findConfigurationElement(buildEngine, elementId) != null;
	}

	/** Adds a configuration element to the engine, and keeps it. */
	protected final void addEngineElement(IBuildEngine buildEngine, IBuildConfigurationElement configElement) {
		// The engine's list and the map are updated together so later lookups see the new element.
		buildEngine.getConfigurationElements().add(configElement);
		engineElementMap.put(configElement.getElementId(), configElement);
	}

	/** Removes the engine's property of the name of a property, and forgets it. */
	protected final void removeEngineProperty(IBuildEngine buildEngine, IBuildProperty engineProperty) {
		String name = engineProperty.getName();
		// Matches by name, not identity, so every property of that name is removed.
		buildEngine.getProperties().removeIf(property -> property.getName().equals(name));
		enginePropertyMap.remove(name);
	}

	/**
	 * Gives a configuration property that was not declared its default: a missing one is added when
	 * the default is included, an existing one is reset unless updateOnly is set.
	 */
	protected final void setConfigPropertyDefault(IBuildEngine buildEngine, IBuildEngineConfigurationDetails configDetails,
	    IConfigurationProperty configProperty, IBuildEngineProperty buildEngineProperty) throws TeamRepositoryException {
		// A missing property is only added when the default is included. Contributor values are
		// converted to UUIDs before they are stored.
		if (configProperty == null) {
			if (buildEngineProperty.isInclude()) {
				buildEngine.setConfigurationProperty(configDetails.getId(), buildEngineProperty.getName(), getDerivedPropertyValue(buildEngineProperty));
			}
		} else if (!updateOnly) {
			configProperty.setValue(getDerivedPropertyValue(buildEngineProperty));
		}
	}

	/**
	 * Reports an engine: its attributes, its properties and its configuration elements with their
	 * properties, each item on one line with reportCondensed, else one line per value; sorted by
	 * name with reportSorted, else in stored order; without UUIDs with reportNoUuid. The report
	 * goes to reportFolder/reportFile, appended with reportAppend, or else to the log.
	 *
	 * @throws TeamRepositoryException when the process area is not found or the file cannot be written
	 */
	protected final void reportBuildEngine(IBuildEngine buildEngine) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName(), buildEngine.getId());
		}

		List<String> report = new ArrayList<String>();
		IProcessArea engineArea = BuildCacheFactory.addProcessArea(repo, buildEngine.getProcessArea(), monitor, dbg);
		// Values go in as label and value pairs. A null value, such as a UUID with reportNoUuid,
		// drops its label too.
		reportItem(report, 0, "Build engine", buildEngine.getId(), "UUID", uuid(buildEngine.getItemId()), "Description",
		    buildEngine.getDescription(), "Process area", CCMProcessArea.getProcessAreaPath(repo, engineArea, null,
		        handle -> BuildCacheFactory.addProcessArea(repo, handle, monitor, dbg), monitor, dbg),
		    "Process area UUID", uuid(engineArea.getItemId()), "Active", String.valueOf(buildEngine.isActive()),
		    "Process requests", String.valueOf(buildEngine.isRequestProcessingEnabled()), "Monitoring threshold",
		    String.valueOf(buildEngine.getMonitoringThreshold()));
		// Without reportSorted the engine's own collections are iterated, in stored order.
		Collection<IBuildProperty> properties = reportSorted ? getSortedPropertyMap(buildEngine).values() : buildEngine.getProperties();
		for (IBuildProperty property : properties) {
			reportItem(report, 1, "Property", property.getName(), "Value", property.getValue(), "Kind", property.getKind(),
			    "Description", property.getDescription());
		}
		Collection<IBuildConfigurationElement> elements = reportSorted ? getSortedElementMap(buildEngine).values()
		    : buildEngine.getConfigurationElements();
		for (IBuildConfigurationElement element : elements) {
			reportItem(report, 1, "Configuration element", element.getElementId());
			Collection<IConfigurationProperty> configProperties = reportSorted ? getSortedElementPropertyMap(element).values()
			    : element.getConfigurationProperties();
			for (IConfigurationProperty property : configProperties) {
				reportItem(report, 2, "Property", property.getName(), "Value", property.getValue());
			}
		}

		// The message gets the report file as {0} if it cannot be written.
		writeReport(report, Messages.CBE_REPORT_EXCEPTION);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName(), buildEngine.getId());
		}
	}

	// engine id
	public final void setEngineId(final String value) {
		this.engineId = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), engineId);
		}
	}

	// engine workspace
	public final void setEngineWorkspace(final String value) {
		this.engineWorkspace = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), engineWorkspace);
		}
	}

	// process area of the definition data
	public final void setProcessAreaNameDefinitions(final String value) {
		this.processAreaNameDefinitions = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), processAreaNameDefinitions);
		}
	}

	// report the engine after it is made ?
	public final void setCreateReport(final Boolean value) {
		this.createReport = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(createReport));
		}
	}

	// make the engine workspace ?
	public final void setCreateWorkspace(final Boolean value) {
		this.createWorkspace = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(createWorkspace));
		}
	}

	// only report ?
	public final void setReportOnly(final Boolean value) {
		this.reportOnly = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(reportOnly));
		}
	}

}
