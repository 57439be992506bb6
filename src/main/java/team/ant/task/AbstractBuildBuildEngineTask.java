/*
 * Defines an abstract Ant task base that creates a build engine from a template or updates an
 * existing one, then saves it through the team build client. Ant first builds the task: init
 * registers one Ant data type per configuration element item, and the add methods collect nested
 * elements into per-kind lists. During execution the required engine id is checked, doRequest
 * validates every collected element, and a subclass calls createBuildEngine or updateBuildEngine.
 * Both of those methods index the engine, inject internal team properties, apply attributes, write
 * configuration elements, then team properties, then user properties, and save. The lists,
 * collectors and the property index are shared state that these steps fill and read in that order.
 */
package team.ant.task;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.IBuildConfigurationElement;
import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.common.model.IBuildProperty;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.extensions.common.IBuildEngineConfigType;
import com.ibm.team.build.extensions.common.IBuildEngineConfigTypeCollector;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetails;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationDetailsEnumeration.EngineConfigurationElement;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildEngineConfigurationProperty;
import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEngineTask;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineFactory;
import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtension;
import com.ibm.team.build.internal.common.registry.BuildEngineTemplateExtensionManager;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildEngineConfigHdsnData;
import team.ant.data.CreateBuildEngineConfigRbaData;
import team.ant.data.CreateBuildEngineConfigRbfData;
import team.ant.data.CreateBuildEnginePropertyData;
import team.ant.data.CreateBuildEnginePropertyTeamData;
import team.ant.type.CreateBuildEngineConfigHdsnType;
import team.ant.type.CreateBuildEngineConfigRbaType;
import team.ant.type.CreateBuildEngineConfigRbfType;
import team.ant.type.CreateBuildEnginePropertyCopyType;
import team.ant.type.CreateBuildEnginePropertyTeamType;
import team.ant.type.CreateBuildEnginePropertyType;

public abstract class AbstractBuildBuildEngineTask extends AbstractBuildEngineTask
    implements IBuildEngineTask, IDebugAnt {

    /**
     * Clear and copy default to false, so their setters are optional; the three fields below stay
     * null until set, and null means "not given": create then uses fixed defaults and update keeps
     * the engine's current values.
     */
    protected Boolean propertyClear = false;
    protected Boolean propertyCopy = false;
    protected Boolean activateEngine;
    protected Boolean processRequests;
    protected Integer monitorThreshold;

    /**
     * Each collector is built with this task and is handed to the matching element types' validate
     * calls; the process methods later read its getPropertySpecified map, keyed by property name.
     */
    protected final IBuildEngineDataCollector<CreateBuildEnginePropertyType> dataCollector = new CreateBuildEnginePropertyData(this);
    protected final IBuildEngineDataCollector<CreateBuildEnginePropertyTeamType> dataCollectorTeam = new CreateBuildEnginePropertyTeamData(this);
    protected final IBuildEngineDataCollector<CreateBuildEngineConfigHdsnType> dataCollectorHdsn = new CreateBuildEngineConfigHdsnData(this);
    protected final IBuildEngineDataCollector<CreateBuildEngineConfigRbaType> dataCollectorRba = new CreateBuildEngineConfigRbaData(this);
    protected final IBuildEngineDataCollector<CreateBuildEngineConfigRbfType> dataCollectorRbf = new CreateBuildEngineConfigRbfData(this);

    /**
     * Nested elements in the order Ant added them; the team list can also receive internal entries
     * inserted at the front by the add...Property methods.
     */
    protected final List<CreateBuildEnginePropertyType> enginePropertyTypes = new ArrayList<CreateBuildEnginePropertyType>();
    protected final List<CreateBuildEnginePropertyCopyType> enginePropertyCopyTypes = new ArrayList<CreateBuildEnginePropertyCopyType>();
    protected final List<CreateBuildEnginePropertyTeamType> enginePropertyTeamTypes = new ArrayList<CreateBuildEnginePropertyTeamType>();
    protected final List<CreateBuildEngineConfigHdsnType> engineHdsnPropertyTypes = new ArrayList<CreateBuildEngineConfigHdsnType>();
    protected final List<CreateBuildEngineConfigRbaType> engineRbaPropertyTypes = new ArrayList<CreateBuildEngineConfigRbaType>();
    protected final List<CreateBuildEngineConfigRbfType> engineRbfPropertyTypes = new ArrayList<CreateBuildEngineConfigRbfType>();
    /**
     * Maps each configuration element item id to the data instance created for it in init; the
     * generic add method and the validate and process loops look collectors up here by element id.
     */
    protected final Map<String,IBuildEngineDataCollector<?>> buildElementDataMap = new HashMap<String,IBuildEngineDataCollector<?>>();
    /**
     * Names of declared user properties, filled by setPropertyTypeMap; removeDeletedProperties
     * keeps any engine property found here.
     */
    protected final Map<String,CreateBuildEnginePropertyType> propertyTypeMap = new HashMap<String,CreateBuildEnginePropertyType>();

    @Override
    public void init() {
        // The superclass is initialised first, since the loops below read getProject() and
        // buildConfigurationElementItemMap.
        super.init();
        Class<?> thisClass = this.getClass();
        String ourAntlib = "";
        // Finds the antlib namespace this task class was defined under, so the element types below
        // land in the same namespace; for a key "antlib:a.b:task" the split gives "antlib", "a.b",
        // "task" and the prefix becomes "antlib:a.b:".
        Hashtable<String, Class<?>> antTasks = getProject().getTaskDefinitions();
        for (String taskId : antTasks.keySet()) {
            if (antTasks.get(taskId).equals(thisClass)) {
                // Keys without the antlib prefix are skipped, and if none matches the prefix stays
                // empty and the types are registered under bare names.
                if (taskId.startsWith("antlib:")) { //$NON-NLS-1$
                    String[] taskIdArray = taskId.split(":"); //$NON-NLS-1$
                    ourAntlib = "antlib:" + taskIdArray[1] + ":"; //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }
            }
        }
        // Only items that have both a data type class and an XML element name get Ant type
        // definitions, but every item gets a data instance.
        for (String buildElementId : buildConfigurationElementItemMap.keySet()) {
            IBuildEngineConfigurationElementItem<?> buildElementItem = buildConfigurationElementItemMap.get(buildElementId);
            if (buildElementItem.getDataTypeClass() != null && buildElementItem.getXmlElement() != null) {
                // The element is registered under its given name and under a lower-cased name,
                // each only if Ant has no type of that name yet, so an existing definition is
                // never replaced.
                String typeName = ourAntlib + buildElementItem.getXmlElement();
                String typeNameLower = ourAntlib + buildElementItem.getXmlElement().toLowerCase();
                if (!getProject().getDataTypeDefinitions().containsKey(typeName)) {
                    getProject().addDataTypeDefinition(typeName, buildElementItem.getDataTypeClass());
                }
                if (!getProject().getDataTypeDefinitions().containsKey(typeNameLower)) {
                    getProject().addDataTypeDefinition(typeNameLower, buildElementItem.getDataTypeClass());
                }
            }
            // Put runs for every item, so each id in buildElementItemMap has a collector even when
            // no Ant type was registered for it.
            buildElementDataMap.put(buildElementId, buildElementItem.newDataInstance(this));
        }
    }

    @Override
    public void doExecute() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // A missing or blank engine id stops the task before any repository work in the superclass
        // starts.
        if (!Verification.isNonBlank(engineId)) {
            throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
                Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID));
        }
        super.doExecute();
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    @Override
    protected void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        Statistics.logTiming("Validate properties", dbg); //$NON-NLS-1$
        validatePropertyTypes();
        validatePropertyCopyTypes();
        validatePropertyTeamTypes();
        validateConfigHdsnTypes();
        validateConfigRbaTypes();
        validateConfigRbfTypes();
        // Each configuration element item checks its own collected data, fetched from
        // buildElementDataMap by the item's id.
        for (IBuildEngineConfigurationElementItem<?> buildConfigurationElement : buildConfigurationElementItemMap.values()) {
            buildConfigurationElement.validate(buildElementDataMap.get(buildConfigurationElement.getId()), dbg);
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Builds a new engine from the named template, applies attributes and all collected elements,
     * saves it and returns the saved engine; an unknown template id raises an exception and
     * nothing is saved.
     */
    protected final IBuildEngine createBuildEngine(ITeamRepository repo, IProcessAreaHandle processAreaHandle,
        String templateId, String engineId) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        IBuildEngine buildEngine = null;
        BuildEngineTemplateExtension template = BuildEngineTemplateExtensionManager.getInstance().getBuildEngineTemplate(templateId);
        if (template != null) {
            buildEngine = BuildItemFactory.createBuildEngine();
            buildEngine.initializeConfiguration(template);
            // With clear set, the properties copied from the template are dropped before the
            // property index is built, so only properties added below end up on the engine.
            if (propertyClear) {
                buildEngine.getProperties().clear();
            }
            // The element and property indexes and the user property name map are built before any
            // process step, because those steps look properties up by name.
            setEngineElementMap(buildEngine);
            setEnginePropertyMap(buildEngine);
            setPropertyTypeMap();
            // These calls insert internal team property entries ahead of the user's team entries;
            // threshold and processing entries are added only when the attribute was given,
            // because they run before the defaults below are filled in.
            addTemplateIdProperty(templateId);
            if (monitorThreshold != null) {
                addMonitorThresholdProperty(Integer.toString(monitorThreshold));
            }
            if (processRequests != null) {
                // The stored property is a "disabled" flag, so the value is inverted:
                // processRequests true is written as "false".
                addProcessRequestsProperty(Boolean.toString(!processRequests));
            }
            // Defaults for a new engine: the description falls back to the engine id, the engine
            // is active, the monitoring threshold is 0 and request processing is on.
            if (engineDescription == null) {
                engineDescription = engineId;
            }
            if (activateEngine == null) {
                activateEngine = true;
            }
            if (monitorThreshold == null) {
                monitorThreshold = 0;
            }
            if (processRequests == null) {
                processRequests = true;
            }
            buildEngine.setId(engineId);
            buildEngine.setDescription(engineDescription);
            buildEngine.setProcessArea(processAreaHandle);
            buildEngine.setActive(activateEngine);
            buildEngine.setMonitoringThreshold(monitorThreshold);
            buildEngine.setRequestProcessingEnabled(processRequests);
            // After a clear the property index is built again from the engine as it stands after
            // the attribute setters above.
            if (propertyClear) {
                setEnginePropertyMap(buildEngine);
            }
            // Configuration elements are written before the generic element items and before any
            // properties, and user properties run last, so a user property replaces any earlier
            // property of the same name.
            processConfigHdsnTypes(buildEngine);
            processConfigRbaTypes(buildEngine);
            processConfigRbfTypes(buildEngine);
            for (IBuildEngineConfigurationElementItem<?> buildConfigurationElement : buildConfigurationElementItemMap.values()) {
                buildConfigurationElement.process(buildEngine, buildElementDataMap.get(buildConfigurationElement.getId()), dbg);
            }
            processPropertyTeamTypes(buildEngine);
            processPropertyUserTypesCreate(buildEngine);
            // Save returns the stored engine, which replaces the local copy as the result.
            buildEngine = ClientFactory.getTeamBuildClient(repo).save(buildEngine, monitor);
            if (dbg.isFlow()) {
                Debug.leave(dbg, simpleName, new MethodName() {}.getName());
            }
            return buildEngine;
        } else {
            throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_TEMPLATEID, templateId));
        }
    }

    /**
     * Updates an existing engine in place on a working copy and saves it; the engine must already
     * belong to the task's process area, otherwise an exception is raised before anything changes.
     */
    protected final IBuildEngine updateBuildEngine(ITeamRepository repo, IProcessAreaHandle processAreaHandle,
        String templateId, String engineId, IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        if (!isProcessAreaValid(buildEngine)) {
            throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROCESSAREA, processAreaName));
        }
        // Changes are made to a working copy, which is what is saved at the end.
        buildEngine = (IBuildEngine) buildEngine.getWorkingCopy();
        if (propertyClear) {
            buildEngine.getProperties().clear();
        }
        setEngineElementMap(buildEngine);
        setEnginePropertyMap(buildEngine);
        setPropertyTypeMap();
        // With updateOnly set, none of the internal team properties is injected, so only values
        // the user named are touched.
        if (!updateOnly) {
            addTemplateIdProperty(templateId);
        }
        if (!updateOnly && monitorThreshold != null) {
            addMonitorThresholdProperty(Integer.toString(monitorThreshold));
        }
        if (!updateOnly && processRequests != null) {
            addProcessRequestsProperty(Boolean.toString(!processRequests));
        }
        // Copy runs before any attribute or property is changed, so Ant properties receive the
        // engine's stored values, apart from properties already cleared above.
        if (propertyCopy) {
            processPropertyCopyTypes(buildEngine);
        }
        // Unset attributes keep the engine's current values instead of the create defaults.
        if (engineDescription == null) {
            engineDescription = buildEngine.getDescription();
        }
        if (activateEngine == null) {
            activateEngine = buildEngine.isActive();
        }
        if (monitorThreshold == null) {
            monitorThreshold = buildEngine.getMonitoringThreshold();
        }
        if (processRequests == null) {
            processRequests = buildEngine.isRequestProcessingEnabled();
        }
        buildEngine.setId(engineId);
        buildEngine.setDescription(engineDescription);
        buildEngine.setProcessArea(processAreaHandle);
        buildEngine.setActive(activateEngine);
        buildEngine.setMonitoringThreshold(monitorThreshold.intValue());
        buildEngine.setRequestProcessingEnabled(processRequests);
        if (propertyClear) {
            setEnginePropertyMap(buildEngine);
        }
        processConfigHdsnTypes(buildEngine);
        processConfigRbaTypes(buildEngine);
        processConfigRbfTypes(buildEngine);
        processPropertyTeamTypes(buildEngine); // handle these first
        processPropertyUserTypesUpdate(buildEngine);
        // Pruning of undeclared properties is skipped under updateOnly, so an update-only run
        // never removes a property.
        if (!updateOnly) {
            removeDeletedProperties(buildEngine);
        }
        buildEngine = ClientFactory.getTeamBuildClient(repo).save(buildEngine, monitor);
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
        return buildEngine;
    }

    /**
     * Writes the Hudson configuration element; it runs only when such nested elements were given
     * or the template requires this element, and fails if the template does not support it.
     */
    protected final void processConfigHdsnTypes(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // Either condition is enough: a template that requires the element gets it, with default
        // values, even when no nested element was given.
        if (engineHdsnPropertyTypes.size() > 0 || EngineConfigurationElement.HUDSON.equals(buildEngineDetails.getRequiredElement())) {
            IBuildEngineConfigurationDetails configDetails = BuildEngineFactory.createHdsnElementDetails();
            IBuildConfigurationElement configElement = findConfigurationElement(buildEngine, configDetails.getId());
            Map<String,CreateBuildEngineConfigHdsnType> propertySpecified = dataCollectorHdsn.getPropertySpecified();
            if (!buildEngineDetails.getSupportedElements().contains(configDetails.getElement())) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_ENGINEELEMENT, templateId,
                    configDetails.getName()));
            }
            // An engine without this element gets a new one built from the element details; an
            // element already on the engine is reused.
            if (configElement == null) {
                configElement = BuildItemFactory.createBuildConfigurationElement();
                configElement.setName(configDetails.getName());
                configElement.setDescription(configDetails.getDescription());
                configElement.setElementId(configDetails.getElementId());
                configElement.setBuildPhase(configDetails.getBuildPhase());
                configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
                addEngineElement(buildEngine, configElement);
            }
            // Each property name from the element details is filled: an existing property gets the
            // user's derived value or a default, and a missing property is set on the engine when
            // the user named it, otherwise the default handling gets a null configuration
            // property.
            for (String configPropertyName : configDetails.getPropertyNameList()) {
                IConfigurationProperty configProperty = configElement.getConfigurationProperty(configPropertyName);
                if (configProperty != null) {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigHdsnType engineHdsnPropertyType = propertySpecified.get(configPropertyName);
                        configProperty.setValue(getDerivedPropertyValue(engineHdsnPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyHdsn(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                } else {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigHdsnType engineHdsnPropertyType = propertySpecified.get(configPropertyName);
                        buildEngine.setConfigurationProperty(configDetails.getId(), configPropertyName, getDerivedPropertyValue(engineHdsnPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyHdsn(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                }
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Same steps as the Hudson method, for the RBA configuration element, its details, collector
     * and property factory.
     */
    protected final void processConfigRbaTypes(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // Runs when RBA nested elements were given or the template requires the RBA element.
        if (engineRbaPropertyTypes.size() > 0 || EngineConfigurationElement.RBA.equals(buildEngineDetails.getRequiredElement())) {
            IBuildEngineConfigurationDetails configDetails = BuildEngineFactory.createRbaElementDetails();
            IBuildConfigurationElement configElement = findConfigurationElement(buildEngine, configDetails.getId());
            Map<String,CreateBuildEngineConfigRbaType> propertySpecified = dataCollectorRba.getPropertySpecified();
            if (!buildEngineDetails.getSupportedElements().contains(configDetails.getElement())) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_ENGINEELEMENT, templateId,
                    configDetails.getName()));
            }
            if (configElement == null) {
                configElement = BuildItemFactory.createBuildConfigurationElement();
                configElement.setName(configDetails.getName());
                configElement.setDescription(configDetails.getDescription());
                configElement.setElementId(configDetails.getElementId());
                configElement.setBuildPhase(configDetails.getBuildPhase());
                configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
                addEngineElement(buildEngine, configElement);
            }
            // A property the user named gets the derived value of that element; any other property
            // goes through setConfigPropertyDefault.
            for (String configPropertyName : configDetails.getPropertyNameList()) {
                IConfigurationProperty configProperty = configElement.getConfigurationProperty(configPropertyName);
                if (configProperty != null) {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigRbaType engineRbaPropertyType = propertySpecified.get(configPropertyName);
                        configProperty.setValue(getDerivedPropertyValue(engineRbaPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyRba(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                } else {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigRbaType engineRbaPropertyType = propertySpecified.get(configPropertyName);
                        buildEngine.setConfigurationProperty(configDetails.getId(), configPropertyName, getDerivedPropertyValue(engineRbaPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyRba(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                }
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Same steps as the Hudson method, for the RBF configuration element, its details, collector
     * and property factory.
     */
    protected final void processConfigRbfTypes(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // Runs when RBF nested elements were given or the template requires the RBF element.
        if (engineRbfPropertyTypes.size() > 0 || EngineConfigurationElement.RBF.equals(buildEngineDetails.getRequiredElement())) {
            IBuildEngineConfigurationDetails configDetails = BuildEngineFactory.createRbfElementDetails();
            IBuildConfigurationElement configElement = findConfigurationElement(buildEngine, configDetails.getId());
            Map<String,CreateBuildEngineConfigRbfType> propertySpecified = dataCollectorRbf.getPropertySpecified();
            if (!buildEngineDetails.getSupportedElements().contains(configDetails.getElement())) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_ENGINEELEMENT, templateId,
                    configDetails.getName()));
            }
            if (configElement == null) {
                configElement = BuildItemFactory.createBuildConfigurationElement();
                configElement.setName(configDetails.getName());
                configElement.setDescription(configDetails.getDescription());
                configElement.setElementId(configDetails.getElementId());
                configElement.setBuildPhase(configDetails.getBuildPhase());
                configElement.setVariableSubstitutionAllowed(configDetails.getSubstitution());
                addEngineElement(buildEngine, configElement);
            }
            // A property the user named gets the derived value of that element; any other property
            // goes through setConfigPropertyDefault.
            for (String configPropertyName : configDetails.getPropertyNameList()) {
                IConfigurationProperty configProperty = configElement.getConfigurationProperty(configPropertyName);
                if (configProperty != null) {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigRbfType engineRbfPropertyType = propertySpecified.get(configPropertyName);
                        configProperty.setValue(getDerivedPropertyValue(engineRbfPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyRbf(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                } else {
                    if (propertySpecified.containsKey(configPropertyName)) {
                        CreateBuildEngineConfigRbfType engineRbfPropertyType = propertySpecified.get(configPropertyName);
                        buildEngine.setConfigurationProperty(configDetails.getId(), configPropertyName, getDerivedPropertyValue(engineRbfPropertyType));
                    } else {
                        IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createConfigPropertyRbf(configPropertyName, dbg);
                        setConfigPropertyDefault(buildEngine, configDetails, configProperty, buildEngineProperty);
                    }
                }
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Copies engine values into Ant project properties, one per copy element, named by its name
     * and read from the property named by its copy attribute.
     */
    protected final void processPropertyCopyTypes(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEnginePropertyCopyType enginePropertyCopyType : enginePropertyCopyTypes) {
            String copy = enginePropertyCopyType.getCopy();
            String name = enginePropertyCopyType.getName();
            String value = null;
            // A build property of that name is used first; otherwise supported configuration
            // elements are searched in order, and the first whose property list contains the name
            // supplies the value, or "" if the engine has no value there.
            if (enginePropertyMap.containsKey(copy)) {
                value = enginePropertyMap.get(copy).getValue();
            } else {
                List<EngineConfigurationElement> configElementList = buildEngineDetails.getSupportedElements();
                for (EngineConfigurationElement element : configElementList) {
                    IBuildEngineConfigurationDetails configDetails = BuildEngineFactory.createElementDetails(element.getId());
                    if (configDetails.getPropertyNameList().contains(copy)) {
                        value = buildEngine.getConfigurationPropertyValue(element.getId(), copy, "");
                        break;
                    }
                }
            }
            // Ant's setNewProperty does not override a property that already exists in the
            // project.
            getProject().setNewProperty(name, value);
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Applies team properties for each name in the team details list; it does nothing when the
     * team list is empty, and the injected template, threshold and processing entries make it
     * non-empty.
     */
    protected final void processPropertyTeamTypes(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        if (enginePropertyTeamTypes.size() > 0) {
            Map<String,CreateBuildEnginePropertyTeamType> propertySpecified = dataCollectorTeam.getPropertySpecified();
            for (String propertyName : buildEngineDetailsTeam.getName()) {
                IBuildProperty engineProperty = enginePropertyMap.get(propertyName);
                IBuildEngineProperty buildEngineProperty = BuildEngineFactory.createBuildEnginePropertyTeam(propertyName, dataCollectorTeam, dbg);
                // An existing property the user named gets its value through setEngineProperty;
                // one not named gets the default handling, but only when not updateOnly.
                if (engineProperty != null) {
                    if (propertySpecified.containsKey(propertyName)) {
                        CreateBuildEnginePropertyTeamType enginePropertyTeamType = propertySpecified.get(propertyName);
                        setEngineProperty(engineProperty, enginePropertyTeamType);
                    } else {
                        // Check default action
                        if (!updateOnly) {
                            setEnginePropertyDefault(buildEngine, engineProperty, buildEngineProperty);
                        }
                    }
                } else {
                    // A missing property the user named is created with all attributes from the
                    // element and added to the engine and the index.
                    if (propertySpecified.containsKey(propertyName)) {
                        // Property does not exist
                        CreateBuildEnginePropertyTeamType enginePropertyTeamType = propertySpecified.get(propertyName);
                        IBuildProperty property = BuildItemFactory.createBuildProperty();
                        property.setName(enginePropertyTeamType.getName());
                        property.setValue(getDerivedPropertyValue(enginePropertyTeamType));
                        property.setDescription(enginePropertyTeamType.getDescription());
                        property.setKind(enginePropertyTeamType.getKind());
                        property.setLabel(enginePropertyTeamType.getLabel());
                        property.setRequired(enginePropertyTeamType.getRequired());
                        property.setWellKnown(enginePropertyTeamType.getWellKnown());
                        property.setScheduleOverride(enginePropertyTeamType.getScheduleOverride());
                        property.setGenericEditAllowed(enginePropertyTeamType.getGenericEditAllowed());
                        addEngineProperty(buildEngine, property);
                    } else {
                        // Check default action
                        if (!updateOnly) {
                            setEnginePropertyDefault(buildEngine, engineProperty, buildEngineProperty);
                        }
                    }
                }
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    protected final void processPropertyUserTypesCreate(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // Each declared user property is appended as a new property, in place of a property of
        // the same name (a template property it overrides).
        if (enginePropertyTypes.size() > 0) {
            for (CreateBuildEnginePropertyType enginePropertyType : enginePropertyTypes) {
                IBuildProperty property = BuildItemFactory.createBuildProperty();
                property.setName(enginePropertyType.getName());
                property.setValue(getDerivedPropertyValue(enginePropertyType));
                property.setDescription(enginePropertyType.getDescription());
                property.setKind(enginePropertyType.getKind());
                property.setLabel(enginePropertyType.getLabel());
                property.setRequired(enginePropertyType.getRequired());
                property.setGenericEditAllowed(enginePropertyType.getGenericEditAllowed());
                property.setWellKnown(enginePropertyType.getWellKnown());
                property.setScheduleOverride(enginePropertyType.getScheduleOverride());
                removeEngineProperty(buildEngine, property);
                addEngineProperty(buildEngine, property);
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Update-mode user properties: a name not yet indexed is added as a new property, while an
     * existing one is edited in place, so its position in the engine's list is kept.
     */
    protected final void processPropertyUserTypesUpdate(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        if (enginePropertyTypes.size() > 0) {
            for (CreateBuildEnginePropertyType enginePropertyType : enginePropertyTypes) {
                if (!enginePropertyMap.containsKey(enginePropertyType.getName())) {
                    IBuildProperty property = BuildItemFactory.createBuildProperty();
                    property.setName(enginePropertyType.getName());
                    property.setValue(getDerivedPropertyValue(enginePropertyType));
                    property.setDescription(enginePropertyType.getDescription());
                    property.setKind(enginePropertyType.getKind());
                    property.setLabel(enginePropertyType.getLabel());
                    property.setRequired(enginePropertyType.getRequired());
                    property.setGenericEditAllowed(enginePropertyType.getGenericEditAllowed());
                    property.setWellKnown(enginePropertyType.getWellKnown());
                    property.setScheduleOverride(enginePropertyType.getScheduleOverride());
                    addEngineProperty(buildEngine, property);
                } else {
                    IBuildProperty property = buildEngine.getProperty(enginePropertyType.getName());
                    // Generic edit is set to true first and set to the declared value at the end,
                    // so the setters in between run with generic editing enabled.
                    property.setGenericEditAllowed(true);
                    property.setName(enginePropertyType.getName());
                    property.setValue(getDerivedPropertyValue(enginePropertyType));
                    property.setDescription(enginePropertyType.getDescription());
                    property.setKind(enginePropertyType.getKind());
                    property.setLabel(enginePropertyType.getLabel());
                    property.setRequired(enginePropertyType.getRequired());
                    property.setGenericEditAllowed(enginePropertyType.getGenericEditAllowed());
                    property.setWellKnown(enginePropertyType.getWellKnown());
                    property.setScheduleOverride(enginePropertyType.getScheduleOverride());
                }
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks each Hudson element's name, then its value, against the Hudson collector; the first
     * failure throws with the name and, for a value, the value in the message.
     */
    protected final void validateConfigHdsnTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEngineConfigHdsnType engineHdsnPropertyType : engineHdsnPropertyTypes) {
            String name = engineHdsnPropertyType.getName();
            String value = engineHdsnPropertyType.getValue();
            if (!engineHdsnPropertyType.validateName(dataCollectorHdsn)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_HDSN_NAME, LogString.valueOf(name)));
            }
            if (!engineHdsnPropertyType.validateValue(dataCollectorHdsn)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_HDSN_VALUE,
                    LogString.valueOf(name), LogString.valueOf(value)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks each RBA element's name, then its value, against the RBA collector; the first failure
     * throws.
     */
    protected final void validateConfigRbaTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEngineConfigRbaType engineRbaPropertyType : engineRbaPropertyTypes) {
            String name = engineRbaPropertyType.getName();
            String value = engineRbaPropertyType.getValue();
            if (!engineRbaPropertyType.validateName(dataCollectorRba)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_RBA_NAME, LogString.valueOf(name)));
            }
            if (!engineRbaPropertyType.validateValue(dataCollectorRba)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_RBA_VALUE,
                    LogString.valueOf(name), LogString.valueOf(value)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks each RBF element's name, then its value, against the RBF collector; the first failure
     * throws.
     */
    protected final void validateConfigRbfTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEngineConfigRbfType engineRbfPropertyType : engineRbfPropertyTypes) {
            String name = engineRbfPropertyType.getName();
            String value = engineRbfPropertyType.getValue();
            if (!engineRbfPropertyType.validateName(dataCollectorRbf)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_RBF_NAME, LogString.valueOf(name)));
            }
            if (!engineRbfPropertyType.validateValue(dataCollectorRbf)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIG_RBF_VALUE,
                    LogString.valueOf(name), LogString.valueOf(value)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks the copy source, then the target name, of each copy element; these checks take no
     * collector, and the first failure throws.
     */
    protected final void validatePropertyCopyTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEnginePropertyCopyType enginePropertyCopyType : enginePropertyCopyTypes) {
            String copy = enginePropertyCopyType.getCopy();
            String name = enginePropertyCopyType.getName();
            if (!enginePropertyCopyType.validateCopy()) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_COPY_COPY, LogString.valueOf(copy)));
            }
            if (!enginePropertyCopyType.validateName()) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_COPY_NAME, LogString.valueOf(name)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks each user property's name, attributes and value, in that order, then rejects a
     * reserved name unless the element has override set: "x" in preDefinedList without override
     * fails, the same name with override passes.
     */
    protected final void validatePropertyTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEnginePropertyType enginePropertyType : enginePropertyTypes) {
            String name = enginePropertyType.getName();
            String value = enginePropertyType.getValue();
            if (!enginePropertyType.validateName(dataCollector)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_NAME, LogString.valueOf(name)));
            }
            if (!enginePropertyType.validateAttr(dataCollector)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_ATTR, LogString.valueOf(name)));
            }
            if (!enginePropertyType.validateValue(dataCollector)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_VALUE,
                    LogString.valueOf(name), LogString.valueOf(value)));
            }
            if (!enginePropertyType.isOverride() && preDefinedList.contains(name)){
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_USER_RSRVD, LogString.valueOf(name)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Checks each team property's name, then its value, against the team collector; the first
     * failure throws.
     */
    protected final void validatePropertyTeamTypes() throws TeamRepositoryException {
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        for (CreateBuildEnginePropertyTeamType enginePropertyTeamType : enginePropertyTeamTypes) {
            String name = enginePropertyTeamType.getName();
            String value = enginePropertyTeamType.getValue();
            if (!enginePropertyTeamType.validateName(dataCollectorTeam)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_TEAM_NAME, LogString.valueOf(name)));
            }
            if (!enginePropertyTeamType.validateValue(dataCollectorTeam)) {
                throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_PROPERTY_TEAM_VALUE,
                    LogString.valueOf(name), LogString.valueOf(value)));
            }
        }
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Appends to the engine's list and records the property in the index under its name; a second
     * property of the same name replaces the index entry only, so replacers call
     * removeEngineProperty first.
     */
    protected final void addEngineProperty(IBuildEngine buildEngine, IBuildProperty engineProperty) throws TeamRepositoryException {
        buildEngine.getProperties().add(engineProperty);
        enginePropertyMap.put(engineProperty.getName(), engineProperty);
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(engineProperty.getName()));
        }
    }

    /**
     * Queues the monitoring threshold as an internal team property; index 0 puts it before
     * user-declared team entries, and override is set so the reserved-name rule does not apply.
     */
    protected final void addMonitorThresholdProperty(String value) throws TeamRepositoryException {
        String name = "com.ibm.team.build.internal.engine.monitoring.threshold"; //$NON-NLS-1$
        CreateBuildEnginePropertyTeamType teamType = new CreateBuildEnginePropertyTeamType(getProject());
        teamType.setDebugger(dbg);
        enginePropertyTeamTypes.add(0, teamType);
        teamType.setName(name);
        teamType.setValue(value);
        teamType.setOverride(true);
        // The validate results are discarded; the calls pass dataCollectorTeam, the collector
        // whose specified-property map processPropertyTeamTypes later reads.
        teamType.validateName(dataCollectorTeam);
        teamType.validateValue(dataCollectorTeam);
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(value));
        }
    }

    /**
     * Queues the request-processing "disabled" flag as an internal team property; callers pass the
     * inverted processRequests value.
     */
    protected final void addProcessRequestsProperty(String value) throws TeamRepositoryException {
        String name = "com.ibm.team.build.internal.engine.request.processing.disabled"; //$NON-NLS-1$
        CreateBuildEnginePropertyTeamType teamType = new CreateBuildEnginePropertyTeamType(getProject());
        teamType.setDebugger(dbg);
        enginePropertyTeamTypes.add(0, teamType);
        teamType.setName(name);
        teamType.setValue(value);
        teamType.setOverride(true);
        teamType.validateName(dataCollectorTeam);
        teamType.validateValue(dataCollectorTeam);
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(value));
        }
    }

    /**
     * Queues the template id as an internal team property at the front of the team list, with
     * override set and validated against the team collector.
     */
    protected final void addTemplateIdProperty(String value) throws TeamRepositoryException {
        String name = "com.ibm.team.build.internal.engine.template.id"; //$NON-NLS-1$
        CreateBuildEnginePropertyTeamType teamType = new CreateBuildEnginePropertyTeamType(getProject());
        teamType.setDebugger(dbg);
        enginePropertyTeamTypes.add(0, teamType);
        teamType.setName(name);
        teamType.setValue(value);
        teamType.setOverride(true);
        teamType.validateName(dataCollectorTeam);
        teamType.validateValue(dataCollectorTeam);
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(value));
        }
    }

    /**
     * True only when the engine's process area has the same item id as the task's
     * processAreaHandle.
     */
    protected final boolean isProcessAreaValid(IBuildEngine buildEngine) throws TeamRepositoryException {
        boolean result = true;
        if (!buildEngine.getProcessArea().sameItemId(processAreaHandle)) {
            result = false;
        }
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(result));
        }
        return result;
    }

    /**
     * Removes engine properties the run did not declare: for example "foo" not in propertyTypeMap
     * or preDefinedList is removed, while "team.x" or a name under the two reserved package
     * prefixes is kept and only logged.
     */
    protected final void removeDeletedProperties(IBuildEngine buildEngine) throws TeamRepositoryException {
        if (dbg.isDebug()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        // Iterates over a snapshot because removeEngineProperty changes the engine's own list
        // during the loop.
        List<IBuildProperty> checkPropertyList = new ArrayList<IBuildProperty>(buildEngine.getProperties());
        for (IBuildProperty property : checkPropertyList) {
            if (!propertyTypeMap.containsKey(property.getName()) && !preDefinedList.contains(property.getName())){
                if (!(property.getName().startsWith("team") || property.getName().startsWith("com.ibm.team") || property.getName().startsWith("com.ibm.rational"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    log(NLS.bind(Messages.CBE_LOGGING_PROPERTY_DELETE, property.getName()), Project.MSG_VERBOSE);
                    removeEngineProperty(buildEngine, property);
                } else {
                    log(property.getName());
                }
            }
        }
        if (dbg.isDebug()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Sets the derived value with generic edit enabled, then restores the previous generic edit
     * flag, so the property's editability setting is left as it was.
     */
    protected final void setEngineProperty(IBuildProperty engineProperty,
        IBuildEngineProperty enginePropertyTeamType) throws TeamRepositoryException {
        boolean currentGEA = engineProperty.isGenericEditAllowed();
        engineProperty.setGenericEditAllowed(true);
        engineProperty.setValue(getDerivedPropertyValue(enginePropertyTeamType));
        engineProperty.setGenericEditAllowed(currentGEA);
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), engineProperty.getName());
        }
    }

    /**
     * Applies a default property: an existing one is updated, kept or removed, and a missing one
     * is created or skipped, based on whether the default is included and whether its
     * configuration element is on the engine.
     */
    protected final void setEnginePropertyDefault(IBuildEngine buildEngine, IBuildProperty engineProperty,
        IBuildEngineProperty buildEngineProperty) throws TeamRepositoryException {
        if (dbg.isDebug()) {
            Debug.enter(dbg, simpleName, new MethodName() {}.getName());
        }
        if (engineProperty != null) {
            // An existing property that is not included, or whose configuration element the engine
            // lacks, is removed from the engine.
            if (buildEngineProperty.isInclude()) {
                if (buildEngineProperty.getElement() == null) {
                    // The raw default value is compared, but the derived value is what gets
                    // written, and only when the raw values differ.
                    if (!engineProperty.getValue().equals(buildEngineProperty.getValue())) {
                        engineProperty.setValue(getDerivedPropertyValue(buildEngineProperty));
                    }
                } else {
                    if (hasConfigurationElement(buildEngine, buildEngineProperty.getElement())) {
                        if (!engineProperty.getValue().equals(buildEngineProperty.getValue())) {
                            engineProperty.setValue(getDerivedPropertyValue(buildEngineProperty));
                        }
                    } else {
                        removeEngineProperty(buildEngine, engineProperty);
                    }
                }
            } else {
                removeEngineProperty(buildEngine, engineProperty);
            }
        } else {
            // A missing property is created only when the default is included and either has no
            // element or its element is present; otherwise nothing is added.
            if (buildEngineProperty.isInclude()) {
                if (buildEngineProperty.getElement() == null) {
                    IBuildProperty property = BuildItemFactory.createBuildProperty();
                    property.setName(buildEngineProperty.getName());
                    property.setValue(getDerivedPropertyValue(buildEngineProperty));
                    property.setDescription(buildEngineProperty.getDescription());
                    property.setKind(buildEngineProperty.getKind());
                    property.setLabel(buildEngineProperty.getLabel());
                    property.setRequired(buildEngineProperty.getRequired());
                    property.setWellKnown(buildEngineProperty.getWellKnown());
                    property.setScheduleOverride(buildEngineProperty.getScheduleOverride());
                    property.setGenericEditAllowed(buildEngineProperty.getGenericEditAllowed());
                    addEngineProperty(buildEngine, property);
                } else {
                    if (hasConfigurationElement(buildEngine, buildEngineProperty.getElement())) {
                        IBuildProperty property = BuildItemFactory.createBuildProperty();
                        property.setName(buildEngineProperty.getName());
                        property.setValue(getDerivedPropertyValue(buildEngineProperty));
                        property.setDescription(buildEngineProperty.getDescription());
                        property.setKind(buildEngineProperty.getKind());
                        property.setLabel(buildEngineProperty.getLabel());
                        property.setRequired(buildEngineProperty.getRequired());
                        property.setWellKnown(buildEngineProperty.getWellKnown());
                        property.setScheduleOverride(buildEngineProperty.getScheduleOverride());
                        property.setGenericEditAllowed(buildEngineProperty.getGenericEditAllowed());
                        addEngineProperty(buildEngine, property);
                    }
                }
            }
        }
        if (dbg.isDebug()) {
            Debug.leave(dbg, simpleName, new MethodName() {}.getName());
        }
    }

    /**
     * Indexes declared user properties by name; with two elements of the same name the later one
     * wins.
     */
    protected final void setPropertyTypeMap() throws TeamRepositoryException {
        for(CreateBuildEnginePropertyType enginePropertyType : enginePropertyTypes) {
            propertyTypeMap.put(enginePropertyType.getName(),enginePropertyType);

        }
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Integer.toString(propertyTypeMap.size()));
        }
    }

    protected final Boolean getActivateEngine() {
        return activateEngine;
    }

    /**
     * Called by Ant for the attribute; left unset, create activates the engine and update keeps
     * its current state.
     */
    public final void setActivateEngine(Boolean activateEngine) {
        this.activateEngine = activateEngine;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(this.activateEngine));
        }
    }

    protected final String getEngineDescription() {
        return engineDescription;
    }

    public final void setEngineDescription(String engineDescription) {
        this.engineDescription = engineDescription;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.engineDescription);
        }
    }

    protected final Integer getMonitorThreshold() {
        return monitorThreshold;
    }

    /**
     * Called by Ant for the attribute; when given, the value is also queued as an internal team
     * property.
     */
    public final void setMonitorThreshold(Integer monitorThreshold) {
        this.monitorThreshold = monitorThreshold;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Integer.toString(this.monitorThreshold));
        }
    }

    protected final Boolean getProcessRequests() {
        return processRequests;
    }

    /**
     * Called by Ant for the attribute; true means requests are processed and is stored inverted in
     * the disabled flag property.
     */
    public final void setProcessRequests(Boolean processRequests) {
        this.processRequests = processRequests;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(this.processRequests));
        }
    }

    protected final Boolean getPropertyClear() {
        return propertyClear;
    }

    /**
     * With true, create and update empty the engine's properties before applying the task's
     * values.
     */
    public final void setPropertyClear(Boolean propertyClear) {
        this.propertyClear = propertyClear;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(this.propertyClear));
        }
    }

    protected final Boolean getPropertyCopy() {
        return propertyCopy;
    }

    /**
     * With true, update copies engine values into Ant properties through the copy elements; create
     * does not use it.
     */
    public final void setPropertyCopy(Boolean propertyCopy) {
        this.propertyCopy = propertyCopy;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(this.propertyCopy));
        }
    }

    protected final Boolean getUpdateOnly() {
        return updateOnly;
    }

    /**
     * With true, update leaves out the internal team properties, default handling of team
     * properties and pruning of undeclared properties.
     */
    public final void setUpdateOnly(Boolean updateOnly) {
        this.updateOnly = updateOnly;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(this.updateOnly));
        }
    }

    /**
     * Ant calls this for each nested Hudson element; the element gets the task's debugger and is
     * queued in document order.
     */
    public final void add(CreateBuildEngineConfigHdsnType engineHdsnPropertyType) throws TeamRepositoryException {
        engineHdsnPropertyType.setDebugger(dbg);
        engineHdsnPropertyTypes.add(engineHdsnPropertyType);
    }

    public final void add(CreateBuildEngineConfigRbaType engineRbaPropertyType) throws TeamRepositoryException {
        engineRbaPropertyType.setDebugger(dbg);
        engineRbaPropertyTypes.add(engineRbaPropertyType);
    }

    public final void add(CreateBuildEngineConfigRbfType engineRbfPropertyType) throws TeamRepositoryException {
        engineRbfPropertyType.setDebugger(dbg);
        engineRbfPropertyTypes.add(engineRbfPropertyType);
    }

    /**
     * Nested user property elements are queued here and checked later in validatePropertyTypes.
     */
    public final void add(CreateBuildEnginePropertyType enginePropertyType) {
        enginePropertyType.setDebugger(dbg);
        enginePropertyTypes.add(enginePropertyType);
    }

    public final void add(CreateBuildEnginePropertyCopyType enginePropertyCopyType) {
        enginePropertyCopyType.setDebugger(dbg);
        enginePropertyCopyTypes.add(enginePropertyCopyType);
    }

    /**
     * Nested team property elements are appended after any internal entries already at the front
     * of the list.
     */
    public final void add(CreateBuildEnginePropertyTeamType enginePropertyTeamType) throws TeamRepositoryException {
        enginePropertyTeamType.setDebugger(dbg);
        enginePropertyTeamTypes.add(enginePropertyTeamType);
    }

    /**
     * Routes a generic configuration element to the collector created in init for its element id;
     * an id with no collector raises an exception naming that id.
     */
    public void add(IBuildEngineConfigType configurationPropertyType) throws TeamRepositoryException {
        ((IBuildEngineConfigurationProperty)configurationPropertyType).setDebugger(dbg);
        if (buildElementDataMap.containsKey(configurationPropertyType.getElementId())) {
            ((IBuildEngineConfigTypeCollector)buildElementDataMap.get(configurationPropertyType.getElementId()))
                .addTypeInstance(configurationPropertyType);
        } else {
            throw new TeamRepositoryException(NLS.bind(Messages.CBE_INVALID_CONFIGTYPE, configurationPropertyType.getElementId()));
        }
    }

}
