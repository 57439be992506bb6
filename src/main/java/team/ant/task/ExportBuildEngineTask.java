/*
 * Builds an Ant build file that can recreate or update build engines, with one createBuildEngine
 * or updateBuildEngine element per engine, and writes it to exportFolder/exportFile. doExecute
 * checks the required attributes and hands over to the base task, whose doRequest override does
 * the work. doRequest creates the DOM skeleton with createDocument, calls addEngine for the engine
 * named by engineId and then for each nested or discovered engine type, and ends with
 * finishDocument, which adds the default target, serializes and writes the file. The engine,
 * process area, workspace, template and report fields are shared, so they are reset before each
 * addEngine call.
 */
package team.ant.task;

import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.client.BuildCacheFactory;
import com.ibm.team.build.extensions.client.BuildCacheLoad;
import com.ibm.team.build.extensions.client.util.CCMProcessArea;
import com.ibm.team.build.extensions.client.util.SCMWorkspace;
import com.ibm.team.build.extensions.common.BuildEngineDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IGetProcessArea;
import com.ibm.team.build.extensions.common.TransformerKeys;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineFactory;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineResourceFactory;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import team.ant.data.CreateBuildEnginePropertyData;
import team.ant.data.CreateBuildEnginePropertyTeamData;
import team.ant.type.CreateBuildEnginePropertyTeamType;
import team.ant.type.CreateBuildEnginePropertyType;
import team.ant.type.ExportBuildEngineType;

public class ExportBuildEngineTask extends AbstractBuildEngineTask implements IDebugAnt {

	/**
	 * When true, the engineId and nested-type checks are skipped and doRequest replaces any listed
	 * engines with every id from getBuildEngineIds().
	 */
	private Boolean exportAll = false;
	private Boolean exportAsis = false;
	/**
	 * Chooses createBuildEngine (true) or updateBuildEngine (false) as the generated task; only
	 * the create form gets templateId and reportOnly attributes.
	 */
	private Boolean exportCreate = true;
	private String exportFile;
	private String exportFolder;
	/**
	 * When true, the serialized XML is passed through the TransformerUtil format steps before it
	 * is logged or written.
	 */
	private Boolean exportFormat = true;
	/**
	 * When true, properties whose details report them as not visible are exported with
	 * override="true" instead of being skipped.
	 */
	private Boolean exportInternal = false;
	private Boolean exportLog = false;
	private String exportReportFile;
	private String exportReportFolder;
	/**
	 * These export report settings stay null unless set; addEngine writes a matching report
	 * attribute only for non-null values, so unset ones are left out of the generated task.
	 */
	private Boolean exportReportAppend;
	private Boolean exportReportCondensed;
	private Boolean exportReportNoUuid;
	private Boolean exportReportOnly;
	private Boolean exportReportSorted;

	/**
	 * When true, a failure to get a property's original value writes an error message as that
	 * value instead of aborting the export.
	 */
	private Boolean ignoreErrors = false;

	/**
	 * Cached project area of the engine being exported; setProjectArea reuses it when the next
	 * engine's process area has the same item id, and getProcessAreaPath uses it to build team
	 * area paths.
	 */
	private IProjectArea projectArea;
	/**
	 * Both collectors receive this task and are passed to the factory that builds team and user
	 * property details in addEngine.
	 */
	private final IBuildEngineDataCollector<CreateBuildEnginePropertyTeamType> dataCollectorTeam = new CreateBuildEnginePropertyTeamData(
	    this);
	private final IBuildEngineDataCollector<CreateBuildEnginePropertyType> dataCollectorUser = new CreateBuildEnginePropertyData(
	    this);

	/**
	 * Engines to export, filled through add for nested elements or rebuilt by doRequest when
	 * exportAll is set.
	 */
	private final List<ExportBuildEngineType> buildEngineTypes = new ArrayList<ExportBuildEngineType>();

	/**
	 * Validates the required attributes and executes the task.
	 * 
	 * @throws TeamRepositoryException
	 */
	@Override
	public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName);
		}

		// Unless exporting all engines, at least one source of engines is needed: a non-blank
		// engineId or one or more nested types.
		if (!exportAll) {
			if (!Verification.isNonBlank(engineId) && buildEngineTypes.size() == 0) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
				    Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID));
			}
		}

		// Both output attributes are checked before any repository work, so a bad configuration
		// fails before engines are read.
		if (!Verification.isNonBlank(exportFile)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
			    Messages.CBE_REQUIRED_ATTRIBUTE_EXPORTFILE));
		}

		if (!Verification.isNonBlank(exportFolder)) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
			    Messages.CBE_REQUIRED_ATTRIBUTE_EXPORTFOLDER));
		}

		// Validation must come first; the base task's execution then drives the export.
		super.doExecute();

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName);
		}
	}

	/**
	 * The work being done for the base task class.
	 * 
	 * @param buildEngine
	 * @throws TeamRepositoryException
	 */
	@Override
	protected void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException {
		String methodName = "";
		if (dbg.isFlow()) {
			methodName = new MethodName() {
			}.getName();
			Debug.enter(dbg, simpleName, methodName);
		}

		// Export-all discards any engineId and nested types so each engine is written once, from
		// the list of ids.
		if (exportAll) {
			engineId = null;
			buildEngineTypes.clear();

			// Get a list of Build Engines and add them to buildEngineTypes
			for (String id : getBuildEngineIds()) {
				// Each discovered id gets a type with the task's debugger and no overrides, so
				// every engine uses the task-level settings.
				ExportBuildEngineType type = new ExportBuildEngineType(getProject());
				type.setDebugger(dbg);
				type.setEngineId(id);
				buildEngineTypes.add(type);
			}

			// Forces report appending so each engine's report adds to the same report instead of
			// replacing the previous one.
			reportAppend = true;
		}

		Statistics.logTiming("Export build engine", dbg);

		// check for identifiers to build engine
		if (engineId != null) {
			// With an engineId, the base class must have supplied the matching engine; a null one
			// means the id was not found.
			if (buildEngine == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, engineId));
			}
		}

		Statistics.logTiming("Set export metadata", dbg);
		// save off any read data for exporting before we overwrite it with any
		// changes from the targeted engines.
		if (engineId != null) {
			// The maps are filled from this engine before anything else reads it; the loop below
			// refills them for each listed engine.
			setEngineElementMap(buildEngine);
			setEnginePropertyMap(buildEngine);
		}

		Statistics.logTiming("Set specified value", dbg);
		// get the globals
		Boolean specifiedExportReportAppend = exportReportAppend;
		Boolean specifiedExportReportCondensed = exportReportCondensed;
		Boolean specifiedExportReportNoUuid = exportReportNoUuid;
		Boolean specifiedExportReportOnly = exportReportOnly;
		Boolean specifiedExportReportSorted = exportReportSorted;
		Boolean specifiedReportAppend = reportAppend;
		Boolean specifiedReportCondensed = reportCondensed;
		Boolean specifiedReportNoUuid = reportNoUuid;
		Boolean specifiedReportSorted = reportSorted;

		String specifiedEngineWorkspace = engineWorkspace;
		String specifiedExportReportFile = exportReportFile;
		String specifiedExportReportFolder = exportReportFolder;
		String specifiedProcessAreaNameDefinitions = processAreaNameDefinitions;
		String specifiedReportFile = reportFile;
		String specifiedReportFolder = reportFolder;

		Statistics.logTiming("Create XML document", dbg);
		// create the xml document
		Document document = createDocument();
		// createDocument appends a comment and then the project element, and the project's last
		// child is the Build.Engines target, so these two calls yield the project and the target
		// that receives every engine.
		Node project = document.getLastChild();
		Node target = document.getLastChild().getLastChild();

		Statistics.logTiming("Add the definitions", dbg);
		// first process the data retrieved from a specified engine id
		if (engineId != null) {
			// The single engine relies on the process area and other fields the base class set up
			// for it; only the project area cache is brought in line here.
			setProjectArea(processArea);
			fetchRequiredData();
			addEngine(document, target, buildEngine);
			reportBuildEngine(buildEngine);
		}

		// process the list of build engine ids, if specified
		for (ExportBuildEngineType buildEngineType : buildEngineTypes) {
			// A nested type without an id is rejected here, even after other engines have already
			// been added to the document.
			if (!Verification.isNonBlank(buildEngineType.getEngineId())) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
				    Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID));
			}

			// first check for a build engine
			engineId = buildEngineType.getEngineId();
			// Each listed engine is fetched by its own id, replacing the buildEngine parameter and
			// engineId for the rest of this iteration.
			buildEngine = getBuildEngine(repo, engineId);
			if (buildEngine == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, engineId));
			}
			setEngineElementMap(buildEngine);
			setEnginePropertyMap(buildEngine);

			// set required template id
			templateId = buildEngine.getPropertyValue("com.ibm.team.build.internal.engine.template.id", null);
			// The template id property selects the engine details below; without it the engine
			// cannot be described, so the export stops.
			if (templateId == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_TEMPLATEID,
				    "com.ibm.team.build.internal.engine.template.id"));
			}

			// set the engine details
			buildEngineDetails = BuildEngineFactory.createEngineDetails(templateId);
			// Details and the predefined list are rebuilt per engine because engines from
			// different templates have different predefined team properties.
			buildEngineDetailsTeam = new BuildEngineDetailsTeam(buildEngineDetails);
			setPreDefinedList(true);

			// check for a process area
			processAreaHandle = buildEngine.getProcessArea();
			// The process area is resolved through the build cache and its name is kept so the
			// definitions source can be compared against it below.
			processArea = BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
			processAreaName = processArea.getName();

			// check specified definitions
			if (buildEngineType.getProcessAreaNameDefinitions() != null) {
				// A definitions area on the nested type takes precedence over the task-level value
				// and is resolved by that name.
				processAreaNameDefinitions = buildEngineType.getProcessAreaNameDefinitions();
				// set project area definitions
				setProcessAreaDefinitions(processAreaNameDefinitions, null);
				// check if retrieving resource stuff
				if (buildEngineDetails.isDefinitionDataRequired()) {
					// The definition resources are only created when the engine template needs
					// definition data.
					datasetResource = BuildEngineResourceFactory.createDatasetResource(repo, processAreaDefinitions,
					    false, dbg);
					languageResource = BuildEngineResourceFactory.createLanguageResource(repo, processAreaDefinitions,
					    false, dbg);
					libraryResource = BuildEngineResourceFactory.createLibraryResource(repo, processAreaDefinitions,
					    false, dbg);
					searchpathResource = BuildEngineResourceFactory.createSearchPathResource(repo,
					    processAreaDefinitions, false, dbg);
					translatorResource = BuildEngineResourceFactory.createTranslatorResource(repo,
					    processAreaDefinitions, false, dbg);
				}
			} else {
				// Without a per-engine value, the task-level definitions name from the snapshot is
				// used.
				processAreaNameDefinitions = specifiedProcessAreaNameDefinitions;
				// A name that differs from the engine's own area is resolved by name; a blank name
				// or the engine's own name means definitions come from the engine's area.
				if (Verification.isNonBlank(processAreaNameDefinitions)
				    && !processAreaNameDefinitions.equals(processAreaName)) {
					setProcessAreaDefinitions(processAreaNameDefinitions, null);
				} else {
					// A project area can serve as the definitions area directly; a team area is
					// resolved under its project area instead.
					if (processArea instanceof IProjectArea) {
						processAreaDefinitions = processArea;
					} else {
						setProcessAreaDefinitions(processAreaNameDefinitions, processArea.getProjectArea());
					}
				}
				// check if retrieving resource stuff
				if (buildEngineDetails.isDefinitionDataRequired()) {
					datasetResource = BuildEngineResourceFactory.createDatasetResource(repo, processAreaDefinitions,
					    false, dbg);
					languageResource = BuildEngineResourceFactory.createLanguageResource(repo, processAreaDefinitions,
					    false, dbg);
					libraryResource = BuildEngineResourceFactory.createLibraryResource(repo, processAreaDefinitions,
					    false, dbg);
					searchpathResource = BuildEngineResourceFactory.createSearchPathResource(repo,
					    processAreaDefinitions, false, dbg);
					translatorResource = BuildEngineResourceFactory.createTranslatorResource(repo,
					    processAreaDefinitions, false, dbg);
				}
			}
			// need the project area
			setProjectArea(processArea);

			// check for a workspace
			if (buildEngineType.getEngineWorkspace() != null) {
				// A per-engine workspace is looked up through the build cache and its connection
				// opened; the task-level workspace is the fallback.
				engineWorkspace = buildEngineType.getEngineWorkspace();
				workspaceContent = BuildCacheFactory.addWorkspace(repo, engineWorkspace, monitor, dbg);
				workspaceHandle = workspaceContent.getWorkspaceHandle();
				workspaceConnection = SCMWorkspace.getWorkspaceConnection(repo, workspaceHandle);
			} else {
				engineWorkspace = specifiedEngineWorkspace;
				if (gotEngineWorkspace()) {
					workspaceContent = BuildCacheFactory.addWorkspace(repo, engineWorkspace, monitor, dbg);
					workspaceHandle = workspaceContent.getWorkspaceHandle();
					workspaceConnection = SCMWorkspace.getWorkspaceConnection(repo, workspaceHandle);
				} else {
					// With no workspace at either level, all three workspace fields are cleared so
					// the previous engine's workspace is not written for this engine.
					workspaceContent = null;
					workspaceHandle = null;
					workspaceConnection = null;
				}
			}

			// check for reports
			exportReportAppend = (buildEngineType.getExportReportAppend() == null) ? specifiedExportReportAppend
			    : buildEngineType.getExportReportAppend();
			// The exportReport values are resolved before addEngine because addEngine writes them
			// as report attributes of the generated task.
			exportReportCondensed = (buildEngineType.getExportReportCondensed() == null) ? specifiedExportReportCondensed
			    : buildEngineType.getExportReportCondensed();
			exportReportNoUuid = (buildEngineType.getExportReportNoUuid() == null) ? specifiedExportReportNoUuid
			    : buildEngineType.getExportReportNoUuid();
			exportReportOnly = (buildEngineType.getExportReportOnly() == null) ? specifiedExportReportOnly
			    : buildEngineType.getExportReportOnly();
			exportReportSorted = (buildEngineType.getExportReportSorted() == null) ? specifiedExportReportSorted
			    : buildEngineType.getExportReportSorted();
			exportReportFile = (buildEngineType.getExportReportFile() == null) ? specifiedExportReportFile
			    : buildEngineType.getExportReportFile();
			exportReportFolder = (buildEngineType.getExportReportFolder() == null) ? specifiedExportReportFolder
			    : buildEngineType.getExportReportFolder();

			// finish a pending load of the build cache
			BuildCacheLoad buildCacheLoad = BuildCacheLoad.getInstance();
			// A build cache load still in progress is marked loaded before this engine's data is
			// read and written.
			if (buildCacheLoad.isLoading()) {
				buildCacheLoad.loaded();
			}

			// Appends this engine's task element under the Build.Engines target, after any engine
			// already written.
			addEngine(document, target, buildEngine);

			// check for reports
			reportAppend = (buildEngineType.getReportAppend() == null) ? specifiedReportAppend
			    : buildEngineType.getReportAppend();
			// The report values are resolved after addEngine and before reportBuildEngine, which
			// reports on this engine with them.
			reportCondensed = (buildEngineType.getReportCondensed() == null) ? specifiedReportCondensed
			    : buildEngineType.getReportCondensed();
			reportNoUuid = (buildEngineType.getReportNoUuid() == null) ? specifiedReportNoUuid
			    : buildEngineType.getReportNoUuid();
			reportSorted = (buildEngineType.getReportSorted() == null) ? specifiedReportSorted
			    : buildEngineType.getReportSorted();
			reportFile = (buildEngineType.getReportFile() == null) ? specifiedReportFile : buildEngineType
			    .getReportFile();
			reportFolder = (buildEngineType.getReportFolder() == null) ? specifiedReportFolder : buildEngineType
			    .getReportFolder();

			reportBuildEngine(buildEngine);

		}

		// The document is written once, after every engine has been added.
		Statistics.logTiming("Finish the document", dbg);
		// finish the xml document
		finishDocument(document, project);

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, methodName);
		}
	}

	private Document createDocument() throws TeamRepositoryException {
		String methodName = "";
		if (dbg.isFlow()) {
			methodName = new MethodName() {
			}.getName();
			Debug.enter(dbg, simpleName, methodName);
		}

		Document document = null;

		// create file header
		try {
			// The builder is namespace aware so the xt-prefixed toolkit elements and the xmlns:xt
			// declaration serialize correctly.
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setNamespaceAware(true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();

			// Now let's build the document using the DOM API
			Comment copyright = document
			    .createComment("\n"
			        + "\tLicensed Materials - Property of Example Corp\n"
			        + "\t(c) Copyright Example Corp 2014, 2016. All Rights Reserved.\n\n"
			        + "\tNote to U.S. Government Users Restricted Rights:\n"
			        + "\tUse, duplication or disclosure restricted by GSA ADP Schedule\n"
			        + "\tContract with Example Corp.\n");
			// The leading comment is the document's first child, so the project element appended
			// next is its last child.
			document.appendChild(copyright);

			Element projectElement = document.createElement("project");
			projectElement.setAttribute("default", "all");
			projectElement.setAttribute("name", "BuildEngines");
			// Declares the xt prefix on the project so every toolkit element below can use it.
			Attr attr = document.createAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xt");
			attr.setValue("antlib:com.ibm.team.build.extensions.toolkit");
			projectElement.setAttributeNode(attr);
			document.appendChild(projectElement);

			Element descriptionElement = document.createElement("description");
			descriptionElement.setTextContent("Build Engines");
			projectElement.appendChild(descriptionElement);

			Comment comment = document.createComment(" Build Target ");
			projectElement.appendChild(comment);

			// This target stays the project's last child until finishDocument appends the default
			// target; doRequest relies on that to find it.
			Element target = document.createElement("target");
			target.setAttribute("description", "Create build engines");
			target.setAttribute("name", "Build.Engines");
			projectElement.appendChild(target);
		} catch (ParserConfigurationException e) {
			// A builder configuration failure is reported as an export failure of the named file.
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_EXCEPTION, exportFile),
			    e);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, methodName);
		}

		return document;
	}

	private void addEngine(Document document, Node target, IBuildEngine buildEngine)
	    throws TeamRepositoryException {
		String methodName = "";
		if (dbg.isDebugOn()) {
			methodName = new MethodName() {
			}.getName();
		}

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, methodName, buildEngine.getId());
		}

		// start with a comment
		Comment createComment = document.createComment(" " + buildEngine.getId()
		    + " ");
		// Each engine is preceded by a comment with its id, so engines can be told apart in the
		// output.
		target.appendChild(createComment);

		// create the build engine element create or update task
		Element createElement;
		// The same element carries all of the engine's data; only its task name depends on
		// exportCreate.
		if (exportCreate) {
			createElement = document.createElementNS(
			    "antlib:com.ibm.team.build.extensions.toolkit", "createBuildEngine");
		} else {
			createElement = document.createElementNS(
			    "antlib:com.ibm.team.build.extensions.toolkit", "updateBuildEngine");
		}
		// The prefix is set after creating the element in the toolkit namespace so it serializes
		// as xt:createBuildEngine or xt:updateBuildEngine.
		createElement.setPrefix("xt");
		// set automatic attributes
		createElement.setAttribute("activateEngine", String.valueOf(buildEngine.isActive()));
		createElement.setAttribute("createReport", Boolean.toString(createReport));
		createElement.setAttribute("createWorkspace", Boolean.toString(createWorkspace));
		// A blank description is replaced by the engine id, so the generated task always has a
		// non-empty description.
		if (Verification.isNonBlank(buildEngine.getDescription())) {
			createElement.setAttribute("engineDescription", buildEngine.getDescription());
		} else {
			createElement.setAttribute("engineDescription", buildEngine.getId());
		}
		createElement.setAttribute("engineId", buildEngine.getId());
		if (gotEngineWorkspace()) {
			createElement.setAttribute("engineWorkspace", engineWorkspace);
		}
		createElement.setAttribute("monitorThreshold", String.valueOf(buildEngine.getMonitoringThreshold()));
		// Credentials and the repository address are written as Ant property references such as
		// ${password}, to be set when the generated file is run.
		createElement.setAttribute("password", "${password}");
		// Team areas are written as a path computed by getProcessAreaPath; project areas by name.
		createElement.setAttribute("processAreaName", getProcessAreaPath(processArea));
		createElement.setAttribute("processRequests", String.valueOf(buildEngine.isRequestProcessingEnabled()));
		if (processAreaNameDefinitions != null) {
			createElement.setAttribute("processAreaNameDefinitions", processAreaNameDefinitions);
		}

		if (exportReportAppend != null) {
			createElement.setAttribute("reportAppend", Boolean.toString(exportReportAppend));
		}
		if (exportReportCondensed != null) {
			createElement.setAttribute("reportCondensed", Boolean.toString(exportReportCondensed));
		}
		if (exportReportFile != null) {
			createElement.setAttribute("reportFile", exportReportFile);
		}
		if (exportReportFolder != null) {
			// Each backslash is doubled, so a folder "C:\reports" is written as "C:\\reports".
			createElement.setAttribute("reportFolder", exportReportFolder.replace("\\", "\\\\"));
		}
		if (exportReportNoUuid != null) {
			createElement.setAttribute("reportNoUuid", Boolean.toString(exportReportNoUuid));
		}
		// reportOnly is only written for the create form of the task.
		if (exportReportOnly != null && exportCreate) {
			createElement.setAttribute("reportOnly", Boolean.toString(exportReportOnly));
		}
		if (exportReportSorted != null) {
			createElement.setAttribute("reportSorted", Boolean.toString(exportReportSorted));
		}

		createElement.setAttribute("repositoryAddress", "${repositoryAddress}");
		// Only a new engine needs the template id; the update form leaves it out.
		if (exportCreate) {
			createElement.setAttribute("templateId", templateId);
		}
		createElement.setAttribute("userId", "${userId}");
		target.appendChild(createElement);

		// get the configuration elements in sorted order
		Map<String, IBuildConfigurationElement> sortedElements = getSortedElementMap(buildEngine);

		// loop through the configuration elements
		for (String elementKey : sortedElements.keySet()) {
			// Elements come from a sorted map, so repeated exports list them in the same order.
			IBuildConfigurationElement configElement = sortedElements.get(elementKey);
			IBuildEngineConfigurationDetails configDetails = BuildEngineFactory
			    .createElementDetails(configElement.getElementId());
			// Elements without an XML element name in their details have no toolkit element to
			// write, so they are skipped.
			if (configDetails.getXmlElement() == null) {
				continue;
			}
			// ignore elements with no properties
			if (configElement.getConfigurationProperties() == null) {
				continue;
			}
			// An element with no properties would produce only an empty comment, so it is skipped
			// as well.
			if (configElement.getConfigurationProperties().size() <= 0) {
				continue;
			}

			// create a comment
			Comment comment = document.createComment(configDetails.getXmlComment());
			// The comment from the element details heads the group of property elements written
			// for that element.
			createElement.appendChild(comment);

			// get the configuration properties in sorted order
			Map<String, IConfigurationProperty> sortedProperties = getSortedElementPropertyMap(configElement);
			// loop through the configuration properties
			for (IConfigurationProperty configProperty : sortedProperties.values()) {
				// Skip these
				if (configProperty.getName().equals(
				    "com.ibm.team.build.configuration.license.id")) {
					// The license id and variable substitution properties are never exported.
					continue;
				}
				if (configProperty.getName().equals("com.ibm.team.build.engine.variable.substitution")) {
					continue;
				}

				// get the details for this property
				IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigProperty(
				    configDetails, configProperty, dbg);
				// A configuration property with no known details is an error that stops the
				// export, naming the element and property.
				if (buildEngineProperty == null) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_CONFIGPROPERTY,
					    configElement.getElementId(), new Object[] { configProperty.getName() }));
				}
				// skip properties marked internal unless internal export is
				// enabled
				if (!buildEngineProperty.isVisible() && !exportInternal) {
					// The skip is logged only at item-level debug.
					if (dbg.isItems()) {
						Debug.items(dbg, simpleName, methodName, "skip", LogString.valueOf(configProperty.getName()));
					}
					continue;
				}

				if (dbg.isItems()) {
					Debug.items(dbg, simpleName, methodName, "item", LogString.valueOf(configProperty.getName()));
				}

				// create one of the dynamic elements
				// <xt:ccCheckoutDir name="com.ibm.team.build.extensions.checkin.checkoutDirectory" />
				Element element = document.createElementNS(
				    "antlib:com.ibm.team.build.extensions.toolkit", configDetails.getXmlElement());
				element.setPrefix("xt");
				element.setAttribute("name", configProperty.getName());

				// special cases
				if (configProperty.getName().equals("com.ibm.rational.connector.hudson.userid")) {
					// The connector user id and password properties are written as Ant property
					// references instead of their stored values, so the generated file expects
					// these properties to be defined when it runs.
					setElementValue(element, "${hudsonUserid}");
				} else if (configProperty.getName().equals("com.ibm.rational.buildforge.buildagent.userid")) {
					setElementValue(element, "${buildagentUserid}");
				} else if (configProperty.getName().equals("com.ibm.rational.connector.buildforge.userid")) {
					setElementValue(element, "${buildforgeUserid}");
				} else if (configProperty.getName().equals("com.ibm.rational.connector.hudson.password")) {
					setElementValue(element, "${hudsonPassword}");
				} else if (configProperty.getName().equals("com.ibm.rational.buildforge.buildagent.password")) {
					setElementValue(element, "${buildagentPassword}");
				} else if (configProperty.getName().equals("com.ibm.rational.connector.buildforge.password")) {
					setElementValue(element, "${buildforgePassword}");
					// add the value
				} else if (exportAsis) {
					// As-is mode writes the stored value unchanged and marks the element
					// asis="true"; otherwise the value comes from getOriginalPropertyValue for the
					// property details.
					element.setAttribute("asis", "true");
					setElementValue(element, configProperty.getValue());
				} else {
					setElementValue(element, getOriginalPropertyValue(buildEngineProperty));
				}
				// add additional attributes
				if (!buildEngineProperty.isVisible()) {
					// An element exported only because exportInternal is set is marked
					// override="true".
					element.setAttribute("override", "true");
				}
				createElement.appendChild(element);
			}
		}

		// Start adding Team Build properties

		// write a comment
		Comment tbpComment = document.createComment("  Team Build Properties  ");
		// Team build properties follow all configuration elements, after this comment.
		createElement.appendChild(tbpComment);

		// get the properties in sorted order
		Map<String, IBuildProperty> sortedProperties = getSortedPropertyMap(buildEngine);
		// loop through them checking if it is pre-defined
		for (IBuildProperty buildProperty : sortedProperties.values()) {
			// check for a pre-defined property
			if (!preDefinedList.contains(buildProperty.getName())) {
				// This loop writes only predefined properties; the loop further down writes the
				// rest, so every property lands in exactly one group.
				continue;
			}

			// ignore template id and pick up changes of these properties below
			if (buildProperty.getName().equals("com.ibm.team.build.internal.engine.template.id")) {
				// These three properties are carried by the templateId, monitorThreshold and
				// processRequests attributes set above, so they are not repeated as elements.
				continue;
			}
			if (buildProperty.getName().equals("com.ibm.team.build.internal.engine.monitoring.threshold")) {
				continue;
			}
			if (buildProperty.getName().equals("com.ibm.team.build.internal.engine.request.processing.disabled")) {
				continue;
			}

			// get the details for this property
			IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createBuildEnginePropertyTeam(
			    buildProperty, dataCollectorTeam, dbg);
			// skip properties marked internal unless internal export is enabled
			if (!buildEngineProperty.isVisible() && !exportInternal) {
				// As with configuration properties, properties that are not visible are written
				// only when exportInternal is set.
				continue;
			}

			Element element = document.createElementNS("antlib:com.ibm.team.build.extensions.toolkit",
			    "teamEngineProperty");
			element.setPrefix("xt");
			element.setAttribute("name", buildProperty.getName());

			// As-is mode writes the stored value directly and never calls
			// getOriginalPropertyValue, so ignoreErrors does not affect it.
			if (exportAsis) {
				element.setAttribute("asis", "true");
				setElementValue(element, buildProperty.getValue());
			} else {
				// add the actual xml element
				if (!ignoreErrors) {
					// Without ignoreErrors, a failure here stops the whole export.
					setElementValue(element, getOriginalPropertyValue(buildEngineProperty));
				} else {
					// With ignoreErrors, the failing property still gets an element whose value is
					// the error message, and the export goes on.
					try {
						setElementValue(element, getOriginalPropertyValue(buildEngineProperty));
					} catch (TeamRepositoryException e) {
						// create a message and continue
						setElementValue(element,
						    NLS.bind(Messages.CBE_EXPORT_ERROR, e.getLocalizedMessage()));
					}
				}
			}

			// add additional attributes
			if (!buildEngineProperty.isVisible()) {
				element.setAttribute("override", "true");
			}
			createElement.appendChild(element);
		}

		// Start adding user-defined properties

		// write a comment
		Comment bpComment = document.createComment("  Build Properties  ");
		createElement.appendChild(bpComment);

		// loop through them checking if it is pre-defined
		for (IBuildProperty buildProperty : sortedProperties.values()) {
			// check for a pre-defined property
			if (preDefinedList.contains(buildProperty.getName())) {
				// Predefined properties were already written in the team group above.
				continue;
			}

			// get the details for this property
			Element element = document.createElementNS("antlib:com.ibm.team.build.extensions.toolkit",
			    "engineProperty");
			element.setPrefix("xt");
			element.setAttribute("description", buildProperty.getDescription());
			// A null or empty kind is written as the string property kind, so every user property
			// element gets a kind attribute.
			if (buildProperty.getKind() != null && !buildProperty.getKind().equals("")) {
				element.setAttribute("kind", buildProperty.getKind());
			} else {
				element.setAttribute("kind", "com.ibm.team.build.property.string");
			}
			element.setAttribute("name", buildProperty.getName());
			// As-is mode writes the stored value; otherwise the user property details supply the
			// original value, with the same ignoreErrors handling as team properties.
			if (exportAsis) {
				element.setAttribute("asis", "true");
				setElementValue(element, buildProperty.getValue());
			} else {
				IBuildEngineProperty buildEngineProperty = BuildEngineFactory
				    .createBuildEnginePropertyUser(buildProperty, dataCollectorUser, dbg);
				// add the actual xml element
				if (!ignoreErrors) {
					setElementValue(element, getOriginalPropertyValue(buildEngineProperty));
				} else {
					try {
						setElementValue(element, getOriginalPropertyValue(buildEngineProperty));
					} catch (TeamRepositoryException e) {
						// create a message and continue
						setElementValue(element,
						    NLS.bind(Messages.CBE_EXPORT_ERROR, e.getLocalizedMessage()));
					}
				}
			}

			createElement.appendChild(element);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, methodName, buildEngine.getId());
		}
	}

	private void finishDocument(Document document, Node projectElement) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {
			}.getName());
		}

		try {
			// The default target "all" depends on Build.Engines and matches the project's default
			// attribute, so running the file with no target creates every engine.
			Comment comment = document.createComment(" Default Target ");
			projectElement.appendChild(comment);

			Element target = document.createElement("target");
			target.setAttribute("description", "Default.Target");
			target.setAttribute("depends", "Build.Engines");
			target.setAttribute("name", "all");
			projectElement.appendChild(target);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// Output is UTF-8, indented by four spaces through the indent-amount key; the file
			// writer below also uses UTF-8 so the bytes match the declared encoding.
			transformer.setOutputProperty("encoding", "UTF-8");
			transformer.setOutputProperty("indent", "yes");
			transformer.setOutputProperty("method", "xml");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			// The XML is serialized to a string first so it can be formatted, logged and written
			// from the same text.
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);
			String xmlString = result.getWriter().toString();

			// The TransformerUtil steps work on the serialized text and get the generated task
			// name, which depends on exportCreate.
			if (exportFormat) {
				String antTask = null;

				if (exportCreate) {
					antTask = "xt:createBuildEngine";
				} else {
					antTask = "xt:updateBuildEngine";
				}

				xmlString = TransformerKeys.TransformerUtil.formatHeader(xmlString);
				xmlString = TransformerKeys.TransformerUtil.formatTask(xmlString, antTask);
				xmlString = TransformerKeys.TransformerUtil.formatComment1Task(xmlString);
				xmlString = TransformerKeys.TransformerUtil.formatComment2Task(xmlString);
				xmlString = TransformerKeys.TransformerUtil.formatComment3Task(xmlString);
			} // exportFormat

			// Logging prints the final text, after any formatting, to standard output.
			if (exportLog) {
				System.out.println(xmlString);
			}

			if (exportFile != null) {
				// The file path is exportFile resolved inside exportFolder.
				File xmlFolder = new File(exportFolder);
				File xmlFile = new File(exportFolder, exportFile);
				// Missing folders are created, and a failed mkdirs stops the export with the
				// folder name.
				if (!xmlFolder.exists()) {
					if (!xmlFolder.mkdirs()) {
						throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_FAILED_MKDIRS,
						    exportFolder));
					}
				}
				// create the file if it does not exist
				if (!xmlFile.exists()) {
					// An existing file is kept and overwritten; a new one is created first so the
					// write check below applies to it.
					if (!xmlFile.createNewFile()) {
						throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_FAILED_CREATE,
						    xmlFile.toString()));
					}
				}
				// A read-only file is reported with its own message before any write is tried.
				if (!xmlFile.canWrite()) {
					throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_FAILED_WRITE, xmlFile
					    .toString()));
				}

				// try-with-resources closes the writer, and so the file, even when the write
				// fails.
				try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
				    xmlFile), "UTF-8"))) {
					bw.write(xmlString);
				}
			} // exportFile
		} catch (TransformerException e) {
			// Serialization and file errors are both wrapped into the same export failure for the
			// named file.
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_EXCEPTION, exportFile),
			    e);
		} catch (IOException e) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_EXPORT_EXCEPTION, exportFile),
			    e);
		}

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {
			}.getName());
		}
	}

	private final String getProcessAreaPath(IProcessArea processArea) throws TeamRepositoryException {

		// Only a team area needs a path; the getter lets the path lookup resolve parent areas
		// through the build cache.
		if (processArea instanceof ITeamArea) {
			IGetProcessArea getter = new IGetProcessArea() {
				public IProcessArea execute(final IProcessAreaHandle processAreaHandle)
				    throws TeamRepositoryException {
					return BuildCacheFactory.addProcessArea(repo, processAreaHandle, monitor, dbg);
				}
			};
			return CCMProcessArea.getProcessAreaPath(repo, processArea, projectArea, getter, monitor, dbg);
		}
		// Project areas and any other process area are written by name.
		return processArea.getName();
	}

	private final void setElementValue(Element element, String value) {
		// multi-line values go into the text content, others into the value attribute
		if (value.contains("\n")) {
			// Platform line separators are turned into "\n" so the file content does not depend on
			// the exporting platform; on a system whose separator is "\r\n", "a\r\nb" becomes
			// "a\nb".
			element.setTextContent(value.replaceAll(System.getProperty("line.separator"), "\n"));
		} else {
			// A single-line value is written as the value attribute, as in <xt:ccCheckoutDir
			// name="..." value="..."/>.
			element.setAttribute("value", value);
		}
	}

	private final void setProjectArea(IProcessArea processArea)
	    throws TeamRepositoryException {
		// The cached project area is kept when the new process area has the same item id, avoiding
		// another repository lookup.
		if (projectArea != null) {
			if (projectArea.sameItemId(processArea)) {
				return;
			}
		}

		// With no cache, a project area is taken as is.
		if (projectArea == null) {
			if (processArea instanceof IProjectArea) {
				projectArea = (IProjectArea) processArea;
				return;
			}
		}
		// Otherwise the project area is fetched from the process area's project area handle,
		// replacing the cached one.
		projectArea = CCMProcessArea.getProjectArea(repo, processArea.getProjectArea(), monitor,
		    dbg);
	}

	protected final Boolean getExportAll() {
		return this.exportAll;
	}

	// export all build engines ?
	public final void setExportAll(final Boolean value) {
		// Ant calls these public setters for the matching task attributes; each logs the new value
		// when flow debugging is on.
		this.exportAll = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportAll));
		}
	}

	protected final Boolean getExportAsis() {
		return this.exportAsis;
	}

	// Include properties as is?
	public final void setExportAsis(final Boolean value) {
		this.exportAsis = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportAsis));
		}
	}

	protected final Boolean getExportCreate() {
		return this.exportCreate;
	}

	// export create ?
	public final void setExportCreate(final Boolean value) {
		// Decides both the task name in the generated file and the antTask name passed to the
		// format steps in finishDocument.
		this.exportCreate = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportCreate));
		}
	}

	protected final String getExportFile() {
		return this.exportFile;
	}

	// export file
	public final void setExportFile(final String value) {
		this.exportFile = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), exportFile);
		}
	}

	protected final String getExportFolder() {
		return this.exportFolder;
	}

	// export folder
	public final void setExportFolder(final String value) {
		this.exportFolder = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), exportFolder);
		}
	}

	protected final Boolean getExportFormat() {
		return this.exportFormat;
	}

	// export format ?
	public final void setExportFormat(final Boolean value) {
		this.exportFormat = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportFormat));
		}
	}

	protected final Boolean getExportInternal() {
		return this.exportInternal;
	}

	// Export internal data
	public final void setExportInternal(final Boolean value) {
		// Applies to configuration and team properties; user properties are always written.
		this.exportInternal = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportInternal));
		}
	}

	protected final Boolean getExportLog() {
		return this.exportLog;
	}

	// export log ?
	public final void setExportLog(final Boolean value) {
		this.exportLog = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportLog));
		}
	}

	protected final Boolean getExportReportAppend() {
		return this.exportReportAppend;
	}

	// append to the export report file ?
	public final void setExportReportAppend(final Boolean value) {
		this.exportReportAppend = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportReportAppend));
		}
	}

	protected final Boolean getExportReportCondensed() {
		return this.exportReportCondensed;
	}

	// make the export report condensed ?
	public final void setExportReportCondensed(final Boolean value) {
		this.exportReportCondensed = value;
		if (dbg.isFlow()) {
			Debug
			    .inout(dbg, simpleName, new MethodName() {
			    }.getName(),
			        Boolean.toString(exportReportCondensed));
		}
	}

	protected final String getExportReportFile() {
		return this.exportReportFile;
	}

	// export report file
	public final void setExportReportFile(final String value) {
		this.exportReportFile = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), exportReportFile);
		}
	}

	protected final String getExportReportFolder() {
		return this.exportReportFolder;
	}

	// export report folder
	public final void setExportReportFolder(final String value) {
		this.exportReportFolder = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), exportReportFolder);
		}
	}

	protected final Boolean getExportReportNoUuid() {
		return this.exportReportNoUuid;
	}

	// do not export the uuids ?
	public final void setExportReportNoUuid(final Boolean value) {
		this.exportReportNoUuid = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportReportNoUuid));
		}
	}

	protected final Boolean getExportReportOnly() {
		return this.exportReportOnly;
	}

	// do nothing but export the report ?
	public final void setExportReportOnly(final Boolean value) {
		// Only written into the generated file when exportCreate is true.
		this.exportReportOnly = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportReportOnly));
		}
	}

	protected final Boolean getExportReportSorted() {
		return this.exportReportSorted;
	}

	// sort the export report ?
	public final void setExportReportSorted(final Boolean value) {
		this.exportReportSorted = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(exportReportSorted));
		}
	}

	protected final Boolean getIgnoreErrors() {
		return this.ignoreErrors;
	}

	// ignore any errors?
	public final void setIgnoreErrors(final Boolean value) {
		// Only affects the non-as-is value lookups of team and user properties in addEngine.
		this.ignoreErrors = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(ignoreErrors));
		}
	}

	// get one or more engine ids
	public final void add(final ExportBuildEngineType buildEngineType) throws TeamRepositoryException {
		// Ant calls this for each nested engine element; the type gets the task's debugger before
		// it is queued for doRequest.
		buildEngineType.setDebugger(dbg);
		buildEngineTypes.add(buildEngineType);
	}
}
