/*
 * Reads one work item from a team repository by its numeric id and publishes chosen attribute
 * values as Ant properties. doProcess checks the id and the nested fetch rules, then connects a
 * full-profile working copy. For each rule, in the order added, it maps the rule's name to a
 * WorkitemAttribute constant, renders that attribute to a string through one of the private
 * getters, and sets the rule's property. Scalar getters return strings; list getters fill a
 * ListResult whose output, comma-joined text or JSON, follows the rule's flags, and some also set
 * numbered sub-properties. The repository, client, work item and working copy fields are set by
 * doProcess before any getter runs, and the contributor, custom-attribute and iteration caches
 * last for the rest of the task instance.
 */
package team.ant.task;

import com.ibm.team.build.extensions.client.util.CCMAttribute;
import com.ibm.team.build.extensions.client.util.CCMAttributeId;
import com.ibm.team.build.extensions.client.util.CCMEnumeration;
import com.ibm.team.build.extensions.client.util.CCMProcessArea;
import com.ibm.team.build.extensions.client.util.CCMWorkItem;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTeamTask;
import com.ibm.team.build.extensions.toolkit.internal.ccmutilities.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.ccmutilities.util.WorkitemMessages;
import com.ibm.team.foundation.common.text.XMLString;
import com.ibm.team.links.common.IItemReference;
import com.ibm.team.links.common.IReference;
import com.ibm.team.links.common.registry.IEndPointDescriptor;
import com.ibm.team.process.client.IAccessGroupClientService;
import com.ibm.team.process.common.IAccessGroup;
import com.ibm.team.process.common.IDevelopmentLine;
import com.ibm.team.process.common.IDevelopmentLineHandle;
import com.ibm.team.process.common.IIteration;
import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.json.JSONArray;
import com.ibm.team.repository.common.json.JSONObject;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.workitem.client.IAuditableClient;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.client.IWorkItemWorkingCopyManager;
import com.ibm.team.workitem.client.WorkItemWorkingCopy;
import com.ibm.team.workitem.common.IWorkItemCommon;
import com.ibm.team.workitem.common.internal.util.LocalizationContext;
import com.ibm.team.workitem.common.internal.workflow.WorkflowManager;
import com.ibm.team.workitem.common.internal.workflow.WorkflowManagerImageDisabler;
import com.ibm.team.workitem.common.model.Duration;
import com.ibm.team.workitem.common.model.DurationFormat;
import com.ibm.team.workitem.common.model.IApproval;
import com.ibm.team.workitem.common.model.IApprovalDescriptor;
import com.ibm.team.workitem.common.model.IApprovals;
import com.ibm.team.workitem.common.model.IAttachment;
import com.ibm.team.workitem.common.model.IAttachmentHandle;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.IAttributeHandle;
import com.ibm.team.workitem.common.model.ICategory;
import com.ibm.team.workitem.common.model.ICategoryHandle;
import com.ibm.team.workitem.common.model.IComment;
import com.ibm.team.workitem.common.model.IComments;
import com.ibm.team.workitem.common.model.IDeliverable;
import com.ibm.team.workitem.common.model.IDeliverableHandle;
import com.ibm.team.workitem.common.model.IEnumeration;
import com.ibm.team.workitem.common.model.ILiteral;
import com.ibm.team.workitem.common.model.ISubscriptions;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;
import com.ibm.team.workitem.common.model.IWorkItemReferences;
import com.ibm.team.workitem.common.model.IWorkItemType;
import com.ibm.team.workitem.common.model.Identifier;
import com.ibm.team.workitem.common.model.WorkItemApprovals;
import com.ibm.team.workitem.common.model.WorkItemEndPoints;
import com.ibm.team.workitem.common.workflow.IWorkflowInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import team.ant.type.FetchWorkItemType;

/**
 * The dbg logger, simpleName, the progress monitor, getTeamRepository, getProject and log are not
 * declared here and come from the superclass. All work of a run happens in doProcess, which reads
 * the workItemId attribute and the nested rules collected through add before it.
 */
public class GetWorkItemTask extends AbstractExtensionsTeamTask {

	/*************************************************************************
	 * Enumerated attributes, nested elements, and data for the -ant XML task.
	 ************************************************************************/

	/*******************************************************************************************************
	 * GLOBAL VARIABLES
	 ******************************************************************************************************/

	// Constants
	public final String APPROVALS_PROPERTY_APPROVER = "approver";
	/**
	 * Suffixes for approval data. In array mode each becomes part of a property name
	 * "<property>.<suffix>.<n>", so property "ap" and the second approval give "ap.approver.2"; in
	 * JSON mode they are the keys of each approval's object.
	 */
	public final String APPROVALS_PROPERTY_CUMSTATE = "cumstate";
	public final String APPROVALS_PROPERTY_DUEDATE = "duedate";
	public final String APPROVALS_PROPERTY_NAME = "name";
	public final String APPROVALS_PROPERTY_STATE = "state";
	public final String APPROVALS_PROPERTY_TYPE = "type";
	/**
	 * Comment suffixes and JSON keys, used like the approval ones: property "c" on an item with
	 * three comments yields c.author.1 through c.text.3.
	 */
	public final String COMMENTS_PROPERTY_AUTHOR = "author";
	public final String COMMENTS_PROPERTY_DATE = "date";
	public final String COMMENTS_PROPERTY_TEXT = "text";
	/**
	 * Link suffixes and JSON keys; "linktype" carries the referenced item type name, or "" for a
	 * link whose endpoint is not an item reference.
	 */
	public final String LINKS_PROPERTY_COMMENT = "comment";
	public final String LINKS_PROPERTY_ENDPOINT = "endpoint";
	public final String LINKS_PROPERTY_LINKTYPE = "linktype";

	// Custom attribute state
	private Boolean customDefined = false;
	/**
	 * customFetched makes fetchCustomAttributes load the work item's custom attribute definitions
	 * into customAttributeList only once per task instance. customDefined is set only when that
	 * load returned at least one definition, and the custom lookups skip their search while it
	 * stays false.
	 */
	private Boolean customFetched = false;

	// Variables
	private IIteration iteration;
	/**
	 * Set in doProcess before any rule is processed; every getter below reads workItem,
	 * workItemClient or repo, so none of them may run earlier. iteration is a one-entry cache
	 * owned by fetchIteration.
	 */
	private ITeamRepository repo;
	private IWorkItem workItem;
	private IWorkItemClient workItemClient;
	private IWorkItemHandle workItemHandle;
	private IWorkItemWorkingCopyManager workItemCopyManager;
	private WorkItemWorkingCopy workItemWorkingCopy;

	// Properties
	protected Integer itemId;
	/**
	 * workItemId holds the raw text from the Ant attribute; itemId is its parsed integer form, set
	 * in doProcess and used to find the handle and in error messages.
	 */
	protected String workItemId;

	// Lists
	private List<IAttribute> customAttributeList = new ArrayList<IAttribute>();
	/**
	 * Rules arrive through add() as nested Ant elements and are processed in that order; doProcess
	 * refuses to run with none. contributorMap caches fetched contributors by their UUID text, so
	 * a person who appears as owner, approver and subscriber is fetched once.
	 */
	private final List<FetchWorkItemType> fetchWorkItemRuleList = new ArrayList<FetchWorkItemType>();

	// Maps
	private final Map<String, IContributor> contributorMap = new HashMap<String, IContributor>();

	// Formats
	private final SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Output patterns chosen by getDate from the rule's date, datetime, datelong and time flags.
	 * The patterns carry no zone, so values are rendered in the default time zone of the JVM.
	 */
	private final SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat formatDateLong = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private final SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");

	// Work item attributes
	@SuppressWarnings("serial")
	private static List<String> WorkitemAttributeSearch = new ArrayList<String>() { {
		// Lower-cased accepted names: each constant name with "workitem" removed, so
		// workitemCustomTeamArea gives "customteamarea". Built from values(), so positions match
		// WorkitemAttributeString and setWorkitemAttribute can use one index for both lists.
		WorkitemAttribute[] workitemAttributes = WorkitemAttribute.values();
		for (int i = 0; i < workitemAttributes.length; i++) {
			// replace is case-sensitive, so only the lower-case prefix is removed;
			// workitemCustomWorkItem keeps its inner "WorkItem" and becomes "customworkitem".
			add(workitemAttributes[i].name().replace("workitem", "").toLowerCase());
		}
	} };

	/**
	 * Full constant names in the same values() order as WorkitemAttributeSearch; the element at an
	 * index found in the search list is the name handed to WorkitemAttribute.valueOf.
	 */
	@SuppressWarnings("serial")
	private static List<String> WorkitemAttributeString = new ArrayList<String>() { {
		WorkitemAttribute[] workitemAttributes = WorkitemAttribute.values();
		for (int i = 0; i < workitemAttributes.length; i++) {
			add(workitemAttributes[i].name());
		}
	} };

	/**
	 * JSON keys for getAll: the constant name without "workitem" and with its first letter
	 * lower-cased, so workitemPlannedForEnd maps to "plannedForEnd" and workitemTimeSpent to
	 * "timeSpent".
	 */
	@SuppressWarnings("serial")
	private static Map<WorkitemAttribute, String> WorkitemAttributeMap = new HashMap<WorkitemAttribute, String>() { {
		WorkitemAttribute[] workitemAttributes = WorkitemAttribute.values();
		for (int i = 0; i < workitemAttributes.length; i++) {
			String attrName = workitemAttributes[i].name().replace("workitem", "");
			put(workitemAttributes[i], attrName.substring(0, 1).toLowerCase() + attrName.substring(1));
		}
	} };

	/*******************************************************************************************************
	 * TASK CODE
	 ******************************************************************************************************/

	protected void doProcess() throws TeamRepositoryException {

		/*************************************************************************************************
		 * LOCAL VARIABLES
		 ************************************************************************************************/

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;

		/*************************************************************************************************
		 * INITIALIZE AND VERIFY
		 ************************************************************************************************/

		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Both checks run before any repository call, so a missing id or an empty rule list fails
		// without connecting.
		if (!Verification.isNonBlank(workItemId)) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_WORKITEM_ID);
		}

		if (fetchWorkItemRuleList.size() == 0) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_FETCHELEMENT);
		}

		if (dbg.isTimerOn()) Statistics.logTiming(Common.COMMON_TIMING_SIMPLE_INIT, dbg);

		/*************************************************************************************************
		 * INITIALIZE REQUIRED ITEMS
		 ************************************************************************************************/

		repo = getTeamRepository();
		// The work item client and its working copy manager are kept in fields because the getters
		// and fetch helpers reuse the client for attribute, enumeration, type and workflow
		// lookups.
		workItemClient = (IWorkItemClient)repo.getClientLibrary(IWorkItemClient.class);
		workItemCopyManager = workItemClient.getWorkItemWorkingCopyManager();

		// When the os.name system property equals "z/OS", ignoring case, image resolution is
		// switched off on the client's workflow manager before any workflow info is read by the
		// state or resolution getters; on other systems this step is skipped.
		if ("z/OS".equalsIgnoreCase(System.getProperty("os.name"))) {
			WorkflowManager workflowManager = workItemClient.getWorkflowManager();
			WorkflowManagerImageDisabler imageDisabler = new WorkflowManagerImageDisabler();
			imageDisabler.disableImageResolution(workflowManager);
			if (dbg.isDebug()) Debug.debug(dbg, new String[] {simpleName, mnm, "action", Messages.GWI_ACTION_IMAGES_DISABLED});
		}

		/*************************************************************************************************
		 * SET PARAMETERS
		 ************************************************************************************************/
		if (dbg.isTimerOn()) Statistics.logTiming(Statistics.getStep("Convert workItemId"), dbg);

		// Verify workItemId was numeric
		try {
			// Integer.valueOf accepts an optional sign and decimal digits only, so "123" becomes
			// 123 while " 123", "12a" or a value beyond the int range throw NumberFormatException,
			// which is rethrown as an invalid-integer error naming the raw text.
			itemId = Integer.valueOf(workItemId);
		} catch (NumberFormatException e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_INTEGER, workItemId));
		}

		if (dbg.isTimerOn()) Statistics.logTiming(Statistics.getStep("Get the wi handle"), dbg);

		// Get the work item handle
		workItemHandle = CCMWorkItem.getWorkItemHandle(workItemClient, itemId, monitor, dbg);

		// A null handle means no work item with this number was found; the task stops here before
		// any rule is looked at.
		if (workItemHandle == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM, itemId));
		}

		if (dbg.isTimerOn()) Statistics.logTiming(Statistics.getStep("Get the work item"), dbg);

		// Obtain the work item and work item working copy
		workItemCopyManager.connect(workItemHandle, IWorkItem.FULL_PROFILE, monitor);

		// The working copy is read only after connect with FULL_PROFILE, so the item it exposes
		// carries the attributes the getters read. Any failure while obtaining it becomes a
		// TeamRepositoryException with the original exception as its cause.
		try {
			workItemWorkingCopy = workItemCopyManager.getWorkingCopy(workItemHandle);
			workItem = workItemWorkingCopy.getWorkItem();
		} catch (Exception e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_GENERAL, simpleName), e);
		}

		/*************************************************************************************************
		 * SET WORKITEM PROPERTIES
		 ************************************************************************************************/

		if (dbg.isTimerOn()) Statistics.logTiming(Statistics.getStep("Set WI properties"), dbg);

		// Process each fetch rule specified by the user
		for (FetchWorkItemType fetchWorkItemRule : fetchWorkItemRuleList) {

			// Each rule is validated and its name resolved before dispatch, so a bad rule stops
			// the task at that rule, after earlier rules have already set their properties.
			fetchWorkItemRule.validate();

			String propertyName = fetchWorkItemRule.getProperty();
			String propertyValue = null;

			// setWorkitemAttribute stores the resolved constant on the rule; the switch below
			// reads it back through getWorkitemAttribute.
			setWorkitemAttribute(fetchWorkItemRule);

			if (dbg.isItems()) Debug.items(dbg, new String[] {simpleName, mnm, "workitem", fetchWorkItemRule.getWorkitemAttribute().toString()});

			// Several names share one getter: CreatedBy and Creator, OwnedBy and Owner, ResolvedBy
			// and Resolver, State and Status, Target and PlannedFor with their start and end
			// forms, Duration and Estimate, Category and FiledAgainst, ContextId and
			// RestrictedAccess, Modified and ModifiedDate. The chosen string is then stored with
			// Ant's setNewProperty, which leaves a property that already has a value unchanged.
			switch (fetchWorkItemRule.getWorkitemAttribute()) {
			// getAll returns one JSON object holding the predefined attributes and every custom
			// attribute of the item, whatever output format the rule asked for.
			case workitemAll: propertyValue = getAll(fetchWorkItemRule); break;
			case workitemApprovals: propertyValue = getApprovals(fetchWorkItemRule, workItem.getApprovals()).getResult(); break;
			// Archived is reported as "false" without reading the work item.
			case workitemArchived: propertyValue = String.valueOf(false); break;
			// The property receives the path of the file the attachment was written to, or "" when
			// no attachment has the requested id.
			case workitemAttachment: propertyValue = getAttachment(fetchWorkItemRule); break;
			case workitemCategory: propertyValue = getCategory(fetchWorkItemRule, workItem.getCategory()); break;
			case workitemComments: propertyValue = getComments(fetchWorkItemRule, workItem.getComments()).getResult(); break;
			// The context id is shown as the name of its access group, the same value
			// RestrictedAccess gives.
			case workitemContextId: propertyValue = getAccessGroup(fetchWorkItemRule, workItem.getContextId()); break;
			// Attributes without a direct getter on the work item are read by identifier through
			// fetchAttribute, which throws when the project area does not define the attribute or
			// this item lacks it. The value is cast to the type the getter expects, here a Long.
			case workitemCorrectedEstimate: propertyValue = getDuration(fetchWorkItemRule, (Long)fetchAttribute(fetchWorkItemRule, "correctedEstimate")); break;
			case workitemCreatedBy: propertyValue = getContributor(fetchWorkItemRule, workItem.getCreator()); break;
			case workitemCreationDate: propertyValue = getDate(fetchWorkItemRule, workItem.getCreationDate()); break;
			case workitemCreator: propertyValue = getContributor(fetchWorkItemRule, workItem.getCreator()); break;
			// Every custom case first resolves the rule's custom identifier through
			// fetchCustomAttribute, which throws if the rule has no custom setting or the item has
			// no attribute with that identifier. workitemCustom then picks the getter from the
			// attribute's declared type, while the typed cases below use the getter the rule's
			// name selects.
			case workitemCustom: propertyValue = getCustom(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomBoolean: propertyValue = getCustomBoolean(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomCategory: propertyValue = getCustomCategory(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomContributor: propertyValue = getCustomContributor(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			// List cases return getResult, so the rule's JSON or CSV choice decides the text
			// stored in the property.
			case workitemCustomContributorList: propertyValue = getCustomContributorList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			// CustomDate and CustomTimestamp share the timestamp getter, so both honor the same
			// date format flags.
			case workitemCustomDate: propertyValue = getCustomTimestamp(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomDecimal: propertyValue = getCustomDecimal(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomDeliverable: propertyValue = getCustomDeliverable(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomDuration: propertyValue = getCustomDuration(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomEnumeration: propertyValue = getCustomEnumeration(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomEnumerationList: propertyValue = getCustomEnumerationList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			// Html, string and wiki custom attributes all return their stored string without
			// conversion.
			case workitemCustomHtml: propertyValue = getCustomString(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomInteger: propertyValue = getCustomInteger(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomItem: propertyValue = getCustomItem(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomItemList: propertyValue = getCustomItemList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			// A custom iteration is rendered by name through getCustomTarget and shares the
			// iteration cache with the planned-for cases.
			case workitemCustomIteration: propertyValue = getCustomTarget(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomLong: propertyValue = getCustomLong(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomProcessArea: propertyValue = getCustomProcessArea(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomProcessAreaList: propertyValue = getCustomProcessAreaList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			case workitemCustomProjectArea: propertyValue = getCustomProjectArea(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomProjectAreaList: propertyValue = getCustomProjectAreaList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			case workitemCustomString: propertyValue = getCustomString(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomStringList: propertyValue = getCustomStringList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			case workitemCustomTags: propertyValue = getCustomTags(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			case workitemCustomTeamArea: propertyValue = getCustomTeamArea(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomTeamAreaList: propertyValue = getCustomTeamAreaList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			case workitemCustomTimeline: propertyValue = getCustomTimeline(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomTimestamp: propertyValue = getCustomTimestamp(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomWiki: propertyValue = getCustomString(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomWorkItem: propertyValue = getCustomWorkItem(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)); break;
			case workitemCustomWorkItemList: propertyValue = getCustomWorkItemList(fetchWorkItemRule, fetchCustomAttribute(fetchWorkItemRule)).getResult(); break;
			// Description and summary pass through getText, so the rule's plain or XML flag
			// decides whether markup is kept.
			case workitemDescription: propertyValue = getText(fetchWorkItemRule, workItem.getHTMLDescription()); break;
			case workitemDueDate: propertyValue = getDate(fetchWorkItemRule, workItem.getDueDate()); break;
			case workitemDuration: propertyValue = getDuration(fetchWorkItemRule, workItem.getDuration()); break;
			// Estimate and Duration both read getDuration() of the item, so they give the same
			// text.
			case workitemEstimate: propertyValue = getDuration(fetchWorkItemRule, workItem.getDuration()); break;
			case workitemFiledAgainst: propertyValue = getCategory(fetchWorkItemRule, workItem.getCategory()); break;
			// Found In has no typed getter here, so it is read by identifier and cast to a
			// deliverable handle.
			case workitemFoundIn: propertyValue = getDeliverable(fetchWorkItemRule, (IDeliverableHandle)fetchAttribute(fetchWorkItemRule, "foundIn")); break;
			// Links come from the working copy's reference set rather than from the work item
			// object.
			case workitemLinks: propertyValue = getReferences(fetchWorkItemRule, workItemWorkingCopy.getReferences()).getResult(); break;
			// Modified and ModifiedDate both read the "modified" attribute and format it with
			// getDate.
			case workitemModified: propertyValue = getDate(fetchWorkItemRule, (Timestamp)fetchAttribute(fetchWorkItemRule, "modified")); break;
			case workitemModifiedBy: propertyValue = getContributor(fetchWorkItemRule, workItem.getModifiedBy()); break;
			case workitemModifiedDate: propertyValue = getDate(fetchWorkItemRule, (Timestamp)fetchAttribute(fetchWorkItemRule, "modified")); break;
			case workitemOwnedBy: propertyValue = getContributor(fetchWorkItemRule, workItem.getOwner()); break;
			case workitemOwner: propertyValue = getContributor(fetchWorkItemRule, workItem.getOwner()); break;
			case workitemPlannedFor: propertyValue = getTarget(fetchWorkItemRule, workItem.getTarget()); break;
			// The start and end cases fetch the same planned-for iteration; fetchIteration's cache
			// means a second rule on the same iteration needs no new fetch.
			case workitemPlannedForEnd: propertyValue = getTargetEnd(fetchWorkItemRule, workItem.getTarget()); break;
			case workitemPlannedForStart: propertyValue = getTargetStart(fetchWorkItemRule, workItem.getTarget()); break;
			case workitemPriority: propertyValue = getPriority(fetchWorkItemRule, workItem.getPriority()); break;
			case workitemProjectArea: propertyValue = getProjectArea(fetchWorkItemRule, workItem.getProjectArea()); break;
			// getResolution and getState take no value argument because they read the work item
			// fields themselves.
			case workitemResolution: propertyValue = getResolution(fetchWorkItemRule); break;
			case workitemResolutionDate: propertyValue = getDate(fetchWorkItemRule, workItem.getResolutionDate()); break;
			case workitemResolvedBy: propertyValue = getContributor(fetchWorkItemRule, workItem.getResolver()); break;
			case workitemResolver: propertyValue = getContributor(fetchWorkItemRule, workItem.getResolver()); break;
			case workitemRestrictedAccess: propertyValue = getAccessGroup(fetchWorkItemRule, workItem.getContextId()); break;
			case workitemSeverity: propertyValue = getSeverity(fetchWorkItemRule, workItem.getSeverity()); break;
			// The start date is read by the identifier constant from CCMAttributeId through the
			// same fetchAttribute checks.
			case workitemStartDate: propertyValue = getDate(fetchWorkItemRule, (Timestamp)fetchAttribute(fetchWorkItemRule, CCMAttributeId.STARTDATE)); break;
			case workitemState: propertyValue = getState(fetchWorkItemRule); break;
			case workitemStatus: propertyValue = getState(fetchWorkItemRule); break;
			case workitemSubscriptions: propertyValue = getSubscriptions(fetchWorkItemRule, workItem.getSubscriptions()).getResult(); break;
			case workitemSummary: propertyValue = getText(fetchWorkItemRule, workItem.getHTMLSummary()); break;
			// Tag yields only the first tag, or "" when there are none; Tags below gives all of
			// them.
			case workitemTag: propertyValue = workItem.getTags2().size() > 0 ? workItem.getTags2().get(0) : ""; break;
			case workitemTags: propertyValue = getTags(fetchWorkItemRule, workItem.getTags2()).getResult(); break;
			case workitemTarget: propertyValue = getTarget(fetchWorkItemRule, workItem.getTarget()); break;
			case workitemTargetEnd: propertyValue = getTargetEnd(fetchWorkItemRule, workItem.getTarget()); break;
			case workitemTargetStart: propertyValue = getTargetStart(fetchWorkItemRule, workItem.getTarget()); break;
			// The team area is not read from the work item; it is derived from the default team
			// area of the Filed Against category.
			case workitemTeamArea: propertyValue = getTeamArea(fetchWorkItemRule, workItem.getCategory()); break;
			case workitemTimeSpent: propertyValue = getDuration(fetchWorkItemRule, (Long) fetchAttribute(fetchWorkItemRule, "timeSpent")); break;
			// getWorkItemType returns the type's display name or its raw id, depending on the
			// rule.
			case workitemType: propertyValue = getWorkItemType(fetchWorkItemRule, workItem.getProjectArea(), workItem); break;
			// Each current constant has a case above, so this branch is reached only by a constant
			// added to the enum without a matching case.
			default: throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM_ATTRIBUTENAME, fetchWorkItemRule.getWorkitemAttribute().toString()));
		}

		// Set the property with the requested value
		getProject().setNewProperty(propertyName, propertyValue);
		}

		if (dbg.isTimerOn()) Statistics.logTiming(Common.COMMON_TIMING_SIMPLE_TERM, dbg);

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
	}

	/*******************************************************************************************************
	 * PRIVATE METHODS FOR THE CUSTOM ATTRIBUTES
	 ******************************************************************************************************/

	private Object fetchAttribute(FetchWorkItemType fetchWorkItemRule, String attributeId)
			throws TeamRepositoryException {

		// Local variables
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;


		// Debugger
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Get data for the default attribute
		IAttribute attribute = workItemClient.findAttribute(workItem.getProjectArea(), attributeId, monitor);
		// The lookup uses the work item's project area, so an identifier unknown there fails
		// before the item itself is asked.
		if (attribute == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attributeId, workItemId));
		}
		Object result = null;
		// An attribute can be defined in the project area and still not be present on this item;
		// hasAttribute separates the two cases, and both throw the same not-defined error naming
		// the identifier and the work item id.
		if (workItem.hasAttribute(attribute))
		{ result = workItem.getValue(attribute); }
		else {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attribute.getIdentifier(), workItemId));
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Resolves the rule's custom identifier to a definition among this work item's custom
	 * attributes. The definitions are loaded lazily through fetchCustomAttributes, then searched
	 * in list order for an identifier equal to the rule's custom value, matching case exactly. The
	 * first match is returned; no match, or an item with no custom attributes at all, raises a
	 * not-defined error naming the identifier and the work item id.
	 */
	private IAttribute fetchCustomAttribute(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Check if custom was set in attributes
		if (!fetchWorkItemRule.isSetCustom()) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_CUSTOMATTRIBUTE);
		}

		// Initialize the custom methods variables
		IAttribute attribute = null;
		// The load must happen before customDefined is tested; on the first custom rule that flag
		// is still false.
		fetchCustomAttributes(workItem);

		// Find the custom attribute
		if (customDefined) {
			for (IAttribute customAttribute : customAttributeList) {
				if (customAttribute.getIdentifier().equals(fetchWorkItemRule.getCustom()))
				{ attribute = customAttribute; break; }
			}
		}
		if (attribute == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, fetchWorkItemRule.getCustom(), workItemId));
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return attribute;
	}

	/**
	 * Loads the complete definitions behind the item's custom attribute handles on the first call
	 * only. Later calls return at once whatever work item they receive; a run of this task reads a
	 * single work item, so the cached list stays valid for it.
	 */
	private void fetchCustomAttributes(IWorkItem workItem)
			throws TeamRepositoryException {

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Resolve custom attributes
		if (!customFetched) {
			List<IAttributeHandle> customAttributeHandles = workItem.getCustomAttributes();
			// fetchCompleteItems replaces the initial empty list with the fetched definitions, in
			// the order of the handles.
			customAttributeList = repo.itemManager().fetchCompleteItems(customAttributeHandles, 0, monitor);
			if (customAttributeList.size() > 0) {
				customDefined = true;
			}
			// customFetched is set even when the list is empty, so an item without custom
			// attributes is not asked again.
			customFetched = true;
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
	}

	/**
	 * Returns the complete iteration for a handle and keeps the last one fetched. The cache is
	 * used only when the stored iteration has the same item id as the handle; PlannedFor followed
	 * by PlannedForStart on one iteration fetches once, while a custom iteration with another id
	 * replaces the cached entry.
	 */
	private IIteration fetchIteration(IIterationHandle iterationHandle)
			throws TeamRepositoryException {

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Resolve iteration, reusing the cached one only for the same handle
		if (iteration == null || !iteration.getItemId().equals(iterationHandle.getItemId())) {
			iteration = (IIteration)repo.itemManager().fetchCompleteItem(iterationHandle, 0, monitor);
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return iteration;
	}

	/*******************************************************************************************************
	 * PRIVATE WORKITEM METHODS FOR THE PREDEFINED ATTRIBUTES
	 ******************************************************************************************************/

	private String getAccessGroup(FetchWorkItemType fetchWorkItemRule, UUID uuid)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// The access group is looked up through the access group client service by the item's
		// context id; a null id, no matching group, or a group without a name all yield "".
		String result = "";
		if (uuid != null) {
			IAccessGroupClientService accessGroupClientService = (IAccessGroupClientService)repo.getClientLibrary(IAccessGroupClientService.class);
			IAccessGroup accessGroup = accessGroupClientService.getAccessGroupForGroupContextId(uuid, monitor);
			if (accessGroup != null) { result = accessGroup.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Builds one JSON object from the predefined attributes, keyed through WorkitemAttributeMap,
	 * then adds each custom attribute under its own identifier. List-valued entries are nested
	 * JSON from ListResult.getJson rather than strings, and scalar entries use the same getters
	 * and format flags as single-attribute rules. The call fails as a whole when any attribute
	 * read through fetchAttribute is missing from the item or a custom attribute has a type none
	 * of the branches accept.
	 */
	private String getAll(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// setJsonOnly is called before any list getter runs, because each list getter chooses
		// between filling JSON and filling comma text by the rule's isJson, and getJson below
		// returns only the JSON side.
		fetchWorkItemRule.setJsonOnly();
		JSONObject result = new JSONObject();

		// Empty approvals, comments, links, subscriptions or tags give an empty JSON array here,
		// since a ListResult starts with one.
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemApprovals), getApprovals(fetchWorkItemRule, workItem.getApprovals()).getJson());
		// Archived is fixed to "false" here, as in the single-attribute case.
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemArchived), String.valueOf(false));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemComments), getComments(fetchWorkItemRule, workItem.getComments()).getJson());
		// Five entries are read through fetchAttribute: corrected estimate, found in, modified
		// date, start date and time spent; a work item lacking any of them makes the whole call
		// throw.
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemCorrectedEstimate), getDuration(fetchWorkItemRule, (Long)fetchAttribute(fetchWorkItemRule, "correctedEstimate")));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemCreatedBy), getContributor(fetchWorkItemRule, workItem.getCreator()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemCreationDate), getDate(fetchWorkItemRule, workItem.getCreationDate()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemDescription), getText(fetchWorkItemRule, workItem.getHTMLDescription()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemDueDate), getDate(fetchWorkItemRule, workItem.getDueDate()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemEstimate), getDuration(fetchWorkItemRule, workItem.getDuration()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemFiledAgainst), getCategory(fetchWorkItemRule, workItem.getCategory()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemFoundIn), getDeliverable(fetchWorkItemRule, (IDeliverableHandle)fetchAttribute(fetchWorkItemRule, "foundIn")));
		// As in the links case, references come from the working copy, not the work item.
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemLinks), getReferences(fetchWorkItemRule, workItemWorkingCopy.getReferences()).getJson());
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemModifiedBy), getContributor(fetchWorkItemRule, workItem.getModifiedBy()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemModifiedDate), getDate(fetchWorkItemRule, (Timestamp)fetchAttribute(fetchWorkItemRule, "modified")));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemOwnedBy), getContributor(fetchWorkItemRule, workItem.getOwner()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemPlannedFor), getTarget(fetchWorkItemRule, workItem.getTarget()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemPlannedForEnd), getTargetEnd(fetchWorkItemRule, workItem.getTarget()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemPlannedForStart), getTargetStart(fetchWorkItemRule, workItem.getTarget()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemPriority), getPriority(fetchWorkItemRule, workItem.getPriority()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemProjectArea), getProjectArea(fetchWorkItemRule, workItem.getProjectArea()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemResolution), getResolution(fetchWorkItemRule));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemResolutionDate), getDate(fetchWorkItemRule, workItem.getResolutionDate()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemResolvedBy), getContributor(fetchWorkItemRule, workItem.getResolver()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemRestrictedAccess), getAccessGroup(fetchWorkItemRule, workItem.getContextId()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemSeverity), getSeverity(fetchWorkItemRule, workItem.getSeverity()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemStartDate), getDate(fetchWorkItemRule, (Timestamp)fetchAttribute(fetchWorkItemRule, CCMAttributeId.STARTDATE)));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemStatus), getState(fetchWorkItemRule));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemSubscriptions), getSubscriptions(fetchWorkItemRule, workItem.getSubscriptions()).getJson());
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemSummary), getText(fetchWorkItemRule, workItem.getHTMLSummary()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemTags), getTags(fetchWorkItemRule, workItem.getTags2()).getJson());
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemTeamArea), getTeamArea(fetchWorkItemRule, workItem.getCategory()));
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemTimeSpent), getDuration(fetchWorkItemRule, (Long) fetchAttribute(fetchWorkItemRule, "timeSpent")));
		// Unlike the workitemType rule, the type is stored as its raw identifier here, not its
		// display name.
		result.put(WorkitemAttributeMap.get(WorkitemAttribute.workitemType), workItem.getWorkItemType());

		//Now the custom attributes
		fetchCustomAttributes(workItem);
		// The type chain below repeats the one in getCustom, but list types yield nested JSON
		// through getJson instead of text.
		if (customDefined) {
			for (IAttribute customAttribute : customAttributeList) {

				// A null value is stored as the text "null" before the type is consulted, and
				// eSignature values are masked with asterisks. Types not named in the chain fall
				// through to tests on the value itself: an Identifier means a single enumeration,
				// and an empty list or a list whose first element is an Identifier means an
				// enumeration list.
				if (workItem.getValue(customAttribute) == null)
				{ result.put(customAttribute.getIdentifier(), "null"); }
				else if (customAttribute.getAttributeType().toString().equals("boolean"))
				{ result.put(customAttribute.getIdentifier(), getCustomBoolean(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("category"))
				{ result.put(customAttribute.getIdentifier(), getCustomCategory(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("contributor"))
				{ result.put(customAttribute.getIdentifier(), getCustomContributor(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("contributorList"))
				{ result.put(customAttribute.getIdentifier(), getCustomContributorList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("decimal"))
				{ result.put(customAttribute.getIdentifier(), getCustomDecimal(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("deliverable"))
				{ result.put(customAttribute.getIdentifier(), getCustomDeliverable(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("duration"))
				{ result.put(customAttribute.getIdentifier(), getCustomDuration(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("eSignature"))
				{ result.put(customAttribute.getIdentifier(), "********"); }
				else if (customAttribute.getAttributeType().toString().equals("mediumHtml"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("html"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("integer"))
				{ result.put(customAttribute.getIdentifier(), getCustomInteger(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("item"))
				{ result.put(customAttribute.getIdentifier(), getCustomItem(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("itemList"))
				{ result.put(customAttribute.getIdentifier(), getCustomItemList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("interval"))
				{ result.put(customAttribute.getIdentifier(), getCustomTarget(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("long"))
				{ result.put(customAttribute.getIdentifier(), getCustomLong(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("processArea"))
				{ result.put(customAttribute.getIdentifier(), getCustomProcessArea(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("processAreaList"))
				{ result.put(customAttribute.getIdentifier(), getCustomProcessAreaList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("projectArea"))
				{ result.put(customAttribute.getIdentifier(), getCustomProjectArea(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("projectAreaList"))
				{ result.put(customAttribute.getIdentifier(), getCustomProjectAreaList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("smallString"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("mediumString"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("string"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("wiki"))
				{ result.put(customAttribute.getIdentifier(), getCustomString(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("stringList"))
				{ result.put(customAttribute.getIdentifier(), getCustomStringList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("tags"))
				{ result.put(customAttribute.getIdentifier(), getCustomTags(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("teamArea"))
				{ result.put(customAttribute.getIdentifier(), getCustomTeamArea(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("teamAreaList"))
				{ result.put(customAttribute.getIdentifier(), getCustomTeamAreaList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (customAttribute.getAttributeType().toString().equals("timeline"))
				{ result.put(customAttribute.getIdentifier(), getCustomTimeline(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("timestamp"))
				{ result.put(customAttribute.getIdentifier(), getCustomTimestamp(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("workItem"))
				{ result.put(customAttribute.getIdentifier(), getCustomWorkItem(fetchWorkItemRule, customAttribute)); }
				else if (customAttribute.getAttributeType().toString().equals("workItemList"))
				{ result.put(customAttribute.getIdentifier(), getCustomWorkItemList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (workItem.getValue(customAttribute) instanceof Identifier)
				{ result.put(customAttribute.getIdentifier(), getCustomEnumeration(fetchWorkItemRule, customAttribute)); }
				else if (workItem.getValue(customAttribute) instanceof List<?> && ((List<?>)workItem.getValue(customAttribute)).size() == 0)
				{ result.put(customAttribute.getIdentifier(), getCustomEnumerationList(fetchWorkItemRule, customAttribute).getJson()); }
				else if (workItem.getValue(customAttribute) instanceof List<?> && ((List<?>)workItem.getValue(customAttribute)).size() > 0 && ((List<?>)workItem.getValue(customAttribute)).get(0) instanceof Identifier)
				{ result.put(customAttribute.getIdentifier(), getCustomEnumerationList(fetchWorkItemRule, customAttribute).getJson()); }
				else {
					// For an unrecognised type the attribute's name, type, full-text kind,
					// identifier and value are logged before the error, so the build log shows
					// which attribute stopped the run.
					log(customAttribute.getDisplayName());
					log("  " + customAttribute.getAttributeType());
					log("  " + customAttribute.getFullTextKind());
					log("  " + customAttribute.getIdentifier());
					log("  " + customAttribute.toString());
					log("  " + (workItem.getValue(customAttribute) == null ? "null" : workItem.getValue(customAttribute).toString()));
					throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTETYPE, customAttribute.getAttributeType().toString()));
				}
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result.toString();
	}

	/**
	 * Renders approvals according to the rule's flags. Two passes exist: the list pass walks the
	 * approvals in stored order, the map pass walks them grouped by descriptor, and both run when
	 * both flags are set. Within a pass each enabled selector (approver, array, cumstate, duedate,
	 * json, name, state, type) overwrites the ListResult's text or JSON, so the last enabled
	 * selector decides the output. No approvals leave the result empty.
	 */
	private ListResult getApprovals(FetchWorkItemType fetchWorkItemRule, IApprovals approvals)
			throws TeamRepositoryException {

		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		ListResult listResult = new ListResult(fetchWorkItemRule);
		// Null approvals are treated as none and go to the else branch at the end.
		if (approvals != null && approvals.getContents().size() > 0) {
			if (fetchWorkItemRule.getApprovalList()) {
				List<IApproval> approvalList = approvals.getContents();

				// Approvers go through getContributor, so the rule's email, userid or username
				// flag decides what each entry shows.
				if (fetchWorkItemRule.isApprovalsApprover()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(getContributor(fetchWorkItemRule, approval.getApprover()));
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + getContributor(fetchWorkItemRule, approval.getApprover());
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
				// Array mode sets six numbered properties per approval, counting from 1, and sets
				// the main text to the count: two approvals under property "ap" give ap.approver.1
				// through ap.type.2 and main text "2". setCsvOnly is called on the rule before
				// getResult reads its isJson flag.
				if (fetchWorkItemRule.isApprovalsArray()) {
					Integer index = 0;
					String propertyName = fetchWorkItemRule.getProperty();
					for (IApproval approval : approvalList) {
						index++;
						String ndx = index.toString();
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_APPROVER + "." + ndx, getContributor(fetchWorkItemRule, approval.getApprover()));
						// The cumulative state comes from the approval's descriptor, shared by
						// every approval of that descriptor, while the state property holds each
						// approval's own state.
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_CUMSTATE + "." + ndx, WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_DUEDATE + "." + ndx, getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_NAME + "." + ndx, approval.getDescriptor().getName());
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_STATE + "." + ndx, WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
						getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_TYPE + "." + ndx, WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
					}
					listResult.setCsv(index.toString());
					fetchWorkItemRule.setCsvOnly();
				}
				if (fetchWorkItemRule.isApprovalsCumState()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName();
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsDueDate()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate());
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
				// JSON mode numbers the approvals "1", "2" and so on as keys of one object. The
				// same JSON text is also stored as the CSV value, so the property gets JSON
				// whether or not the rule is in JSON mode.
				if (fetchWorkItemRule.isApprovalsJson()) {
					Integer index = 0;
					JSONObject approvalJson = new JSONObject();
					for (IApproval approval : approvalList) {
						index++;
						JSONObject approvalData = new JSONObject();
						approvalData.put(APPROVALS_PROPERTY_APPROVER, getContributor(fetchWorkItemRule, approval.getApprover()));
						approvalData.put(APPROVALS_PROPERTY_CUMSTATE, WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
						approvalData.put(APPROVALS_PROPERTY_DUEDATE, getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
						approvalData.put(APPROVALS_PROPERTY_NAME, approval.getDescriptor().getName());
						approvalData.put(APPROVALS_PROPERTY_STATE, WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
						approvalData.put(APPROVALS_PROPERTY_TYPE, WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
						approvalJson.put(Integer.toString(index), approvalData);
					} listResult.setJson(approvalJson);
					listResult.setCsv(approvalJson.toString());
				}
				if (fetchWorkItemRule.isApprovalsName()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(approval.getDescriptor().getName());
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + approval.getDescriptor().getName();
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsState()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName();
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsType()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApproval approval : approvalList) {
							jsonArray.add(WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApproval approval : approvalList) {
							result = result + separator + WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName();
							separator = ",";
						}
						listResult.setCsv(result);
					}
				}
			}
			// Grouping by descriptor changes the walk to the key order of the map from
			// groupByApprovalDescriptors; within a descriptor the order follows its collection.
			if (fetchWorkItemRule.isApprovalMap()) {
				Map<IApprovalDescriptor, Collection<IApproval>> approvalMap = WorkItemApprovals.groupByApprovalDescriptors(approvals);

				if (fetchWorkItemRule.isApprovalsApprover()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(getContributor(fetchWorkItemRule, approval.getApprover()));
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + getContributor(fetchWorkItemRule, approval.getApprover());
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
				// The index keeps counting across descriptors, so numbered properties run from 1
				// to the total number of approvals, as in the list pass.
				if (fetchWorkItemRule.isApprovalsArray()) {
					Integer index = 0;
					String propertyName = fetchWorkItemRule.getProperty();
					for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
						Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
						for (IApproval approval : approvalList) {
							index++;
							String ndx = index.toString();
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_APPROVER + "." + ndx, getContributor(fetchWorkItemRule, approval.getApprover()));
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_CUMSTATE + "." + ndx, WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_DUEDATE + "." + ndx, getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_NAME + "." + ndx, approval.getDescriptor().getName());
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_STATE + "." + ndx, WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
							getProject().setNewProperty(propertyName + "." + APPROVALS_PROPERTY_TYPE + "." + ndx, WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
						}
					}
					listResult.setCsv(index.toString());
					fetchWorkItemRule.setCsvOnly();
				}
				if (fetchWorkItemRule.isApprovalsCumState()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName();
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsDueDate()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate());
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
				// Here the JSON object is keyed by descriptor name, and each key holds an array of
				// that descriptor's approvals; the entries carry no name field because the key
				// already gives it.
				if (fetchWorkItemRule.isApprovalsJson()) {
					JSONObject approvalJson = new JSONObject();
					for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
						Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
						JSONArray approvers = new JSONArray();
						for (IApproval approval : approvalList) {
							JSONObject approvalData = new JSONObject();
							approvalData.put(APPROVALS_PROPERTY_APPROVER, getContributor(fetchWorkItemRule, approval.getApprover()));
							approvalData.put(APPROVALS_PROPERTY_CUMSTATE, WorkItemApprovals.getState(approval.getDescriptor().getCumulativeStateIdentifier()).getDisplayName());
							approvalData.put(APPROVALS_PROPERTY_DUEDATE, getDate(fetchWorkItemRule, approval.getDescriptor().getDueDate()));
							approvalData.put(APPROVALS_PROPERTY_STATE, WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
							approvalData.put(APPROVALS_PROPERTY_TYPE, WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
							approvers.add(approvalData);
						} approvalJson.put(approvalDescriptor.getName(), approvers);
					} listResult.setJson(approvalJson);
					listResult.setCsv(approvalJson.toString());
				}
				// The descriptor name is repeated once per approval, so this list lines up entry
				// by entry with the approver or state lists of the same pass.
				if (fetchWorkItemRule.isApprovalsName()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(approvalDescriptor.getName());
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + approvalDescriptor.getName();
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsState()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName());
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + WorkItemApprovals.getState(approval.getStateIdentifier()).getDisplayName();
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
				if (fetchWorkItemRule.isApprovalsType()) {
					if (fetchWorkItemRule.isJson()) {
						JSONArray jsonArray = new JSONArray();
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								jsonArray.add(WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName());
							}
						} listResult.setJson(jsonArray);
					}
					else {
						String result = "";
						String separator = "";
						for (IApprovalDescriptor approvalDescriptor : approvalMap.keySet()) {
							Collection<IApproval> approvalList = approvalMap.get(approvalDescriptor);
							for (IApproval approval : approvalList) {
								result = result + separator + WorkItemApprovals.getType(approval.getDescriptor().getTypeIdentifier()).getDisplayName();
								separator = ",";
							}
						}
						listResult.setCsv(result);
					}
				}
			}
		} else {
			// With no approvals, array mode still calls setCsvOnly as in the non-empty case, and
			// no numbered properties are set.
			if (fetchWorkItemRule.isApprovalsArray()) {
				fetchWorkItemRule.setCsvOnly();
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Writes the content of one attachment to the file named by the rule and returns that file's
	 * path. Both the attachment id and the file are required. The item's attachment references are
	 * resolved one by one, each attachment fetched with the default profile, and only the first
	 * whose id equals the requested id is written; an id that matches nothing returns "" and
	 * writes no file.
	 */
	private String getAttachment(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		if (!fetchWorkItemRule.isSetAttachmentFile()) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_ATTACHMENTFILE);
		}

		if (!fetchWorkItemRule.isSetAttachmentId()) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_ATTACHMENTID);
		}

		String result = null;

		Integer attachmentId = fetchWorkItemRule.getAttachmentId();
		IWorkItemCommon workItemCommon = (IWorkItemCommon) repo.getClientLibrary(IWorkItemCommon.class);
		// Attachment links are read through resolveWorkItemReferences on the work item, not
		// through the working copy's references used by the links case.
		IWorkItemReferences workItemReferences = workItemCommon.resolveWorkItemReferences(workItem, monitor);
		List<IReference> referenceList = workItemReferences.getReferences(WorkItemEndPoints.ATTACHMENT);
		for (IReference reference : referenceList) {
			IAttachmentHandle attachmentHandle = (IAttachmentHandle) reference.resolve();
			IAuditableClient auditableClient = (IAuditableClient)repo.getClientLibrary(IAuditableClient.class);
			// Each attachment is fetched before its id can be compared, so attachments listed
			// before the match are also fetched.
			IAttachment attachment = (IAttachment)auditableClient.resolveAuditable(attachmentHandle, IAttachment.DEFAULT_PROFILE, monitor);

			// Pick the correct attachment
			if (attachment.getId() != attachmentId) { continue; }

			// Put the contents of the attachment in the selected file
			OutputStream outputStream = null;
			// A missing file is created first; an existing one is truncated and overwritten by
			// FileOutputStream. Create and write-permission failures, file-not-found and other I/O
			// errors each become a TeamRepositoryException whose message names the file.
			try {
				File file = new File(fetchWorkItemRule.getAttachmentFile());
				if (!file.exists()) { if (!file.createNewFile()) {
					throw new TeamRepositoryException(NLS.bind(Common.COMMON_IOERROR_CREATE, file.toString())); }
				}
				if (!file.canWrite()) { throw new TeamRepositoryException(NLS.bind(Common.COMMON_IOERROR_WRITE, file.toString())); }
				outputStream = new FileOutputStream(file);
				// retrieveContent streams the stored content into the open stream; the path is
				// recorded only after flush and close succeed.
				repo.contentManager().retrieveContent(attachment.getContent(), outputStream, monitor);
				outputStream.flush();
				outputStream.close();
				result = file.getPath();
			} catch (FileNotFoundException e) {
				throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_FILE_NOT_FOUND, fetchWorkItemRule.getAttachmentFile()));
			} catch (IOException e) {
				throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_FILE_IOEXCEPTION, fetchWorkItemRule.getAttachmentFile()));
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						// A close failure in finally is only printed, so it cannot replace an
						// exception already leaving the try block.
						e.printStackTrace();
					}
				}
			}
			// Only the first matching attachment is written; later references are not resolved.
			break;
		}
		if (result == null)
		{ result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Resolves a category handle to its name; a null handle, a missing item or a null name give
	 * "". Shared by FiledAgainst, Category and custom category attributes.
	 */
	private String getCategory(FetchWorkItemType fetchWorkItemRule, ICategoryHandle categoryHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (categoryHandle != null) {
			ICategory category = (ICategory)repo.itemManager().fetchCompleteItem(categoryHandle, 0, monitor);
			if (category != null) { result = category.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Renders comments in the array order of getContents. Selectors are array (numbered author,
	 * date and text properties plus the count as text), author, date, json (an object keyed "1",
	 * "2" and so on) and text. As in getApprovals each enabled selector overwrites the result, so
	 * the last one in this method wins; no comments leave the result empty.
	 */
	private ListResult getComments(FetchWorkItemType fetchWorkItemRule, IComments comments)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (comments != null && comments.getContents().length > 0) {
			IComment[] comment = comments.getContents();

			if (fetchWorkItemRule.isCommentsArray()) {
				Integer index = 0;
				String propertyName = fetchWorkItemRule.getProperty();
				for (int i = 0; i < comment.length; i++) {
					index++;
					String ndx = index.toString();
					// Authors and dates use the same contributor and date flags as single
					// attributes, and texts use getText's plain or XML choice.
					getProject().setNewProperty(propertyName + "." + COMMENTS_PROPERTY_AUTHOR + "." + ndx, getContributor(fetchWorkItemRule, comment[i].getCreator()));
					getProject().setNewProperty(propertyName + "." + COMMENTS_PROPERTY_DATE + "." + ndx, getDate(fetchWorkItemRule, comment[i].getCreationDate()));
					getProject().setNewProperty(propertyName + "." + COMMENTS_PROPERTY_TEXT + "." + ndx, getText(fetchWorkItemRule, comment[i].getHTMLContent()));
				}
				listResult.setCsv(index.toString());
				fetchWorkItemRule.setCsvOnly();
			}
			if (fetchWorkItemRule.isCommentsAuthor()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < comment.length; i++) {
						jsonArray.add(getContributor(fetchWorkItemRule, comment[i].getCreator()));
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (int i = 0; i < comment.length; i++) {
						result = result + separator + getContributor(fetchWorkItemRule, comment[i].getCreator());
						separator = ",";
					}
					listResult.setCsv(result);
				}
			}
			if (fetchWorkItemRule.isCommentsDate()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < comment.length; i++) {
						jsonArray.add(getDate(fetchWorkItemRule, comment[i].getCreationDate()));
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (int i = 0; i < comment.length; i++) {
						result = result + separator + getDate(fetchWorkItemRule, comment[i].getCreationDate());
						separator = ",";
					}
					listResult.setCsv(result);
				}
			}
			if (fetchWorkItemRule.isCommentsJson()) {
				JSONObject commentJson = new JSONObject();
				for (int i = 0; i < comment.length; i++) {
					JSONObject commentData = new JSONObject();
					commentData.put(COMMENTS_PROPERTY_AUTHOR, getContributor(fetchWorkItemRule, comment[i].getCreator()));
					commentData.put(COMMENTS_PROPERTY_DATE, getDate(fetchWorkItemRule, comment[i].getCreationDate()));
					commentData.put(COMMENTS_PROPERTY_TEXT, getText(fetchWorkItemRule, comment[i].getHTMLContent()));
					// Keys start at 1 to match the numbering of array mode.
					commentJson.put(Integer.toString(i+1), commentData);
				} listResult.setJson(commentJson);
				listResult.setCsv(commentJson.toString());
			}
			if (fetchWorkItemRule.isCommentsText()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < comment.length; i++) {
						jsonArray.add(getText(fetchWorkItemRule, comment[i].getHTMLContent()));
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (int i = 0; i < comment.length; i++) {
						String text = "";
						text = getText(fetchWorkItemRule, comment[i].getHTMLContent());
						// Each text is wrapped in double quotes with backslashes and quotes
						// escaped, so commas inside a comment do not split it: He said "go"
						// becomes "He said \"go\"". Other CSV lists in this class join their
						// values without quoting.
						result = result + separator + "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
						separator = ",";
					}
					listResult.setCsv(result);
				}
			}
		} else {
			// With no comments, array mode still calls setCsvOnly, as for approvals and links.
			if (fetchWorkItemRule.isCommentsArray()) {
				fetchWorkItemRule.setCsvOnly();
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Returns the email address, user id or name of a contributor, fetching each distinct
	 * contributor once and keeping it in contributorMap under its UUID text. If several flags are
	 * set, the last checked, username, wins; with none set, or for a null handle, the result is
	 * "".
	 */
	private String getContributor(FetchWorkItemType fetchWorkItemRule, IContributorHandle contributorHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (contributorHandle != null) {
			IContributor contributor = null;
			if (contributorMap.containsKey(contributorHandle.getItemId().getUuidValue()))
			{ contributor = contributorMap.get(contributorHandle.getItemId().getUuidValue()); }
			else {
				// The full item carries all three values, so a cached contributor serves later
				// calls whatever flag they use.
				contributor = (IContributor)repo.itemManager().fetchCompleteItem(contributorHandle, 0, monitor);
				contributorMap.put(contributorHandle.getItemId().getUuidValue(), contributor);
			}
			if (fetchWorkItemRule.isEmail()) { result = contributor.getEmailAddress(); }
			if (fetchWorkItemRule.isUserid()) { result = contributor.getUserId(); }
			if (fetchWorkItemRule.isUsername()) { result = contributor.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Chooses the getter for a custom attribute from the text of its declared type, the same chain
	 * getAll uses, but returns list types through getResult so the rule's JSON or CSV choice
	 * applies. It returns "" when the item has no custom attributes, "null" when the value is
	 * null, masks eSignature values, falls back to value tests for enumerations, and throws after
	 * logging the attribute for any other type.
	 */
	private String getCustom(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Custom attributes
		fetchCustomAttributes(workItem);
		String result = "";
		if (customDefined) {
			if (workItem.getValue(attribute) == null)
			{ result = "null"; }
			else if (attribute.getAttributeType().toString().equals("boolean"))
			{ result = getCustomBoolean(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("category"))
			{ result = getCustomCategory(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("contributor"))
			{ result = getCustomContributor(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("contributorList"))
			{ result = getCustomContributorList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("decimal"))
			{ result = getCustomDecimal(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("deliverable"))
			{ result = getCustomDeliverable(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("duration"))
			{ result = getCustomDuration(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("eSignature"))
			{ result = "********"; }
			else if (attribute.getAttributeType().toString().equals("mediumHtml"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("html"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("integer"))
			{ result = getCustomInteger(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("item"))
			{ result = getCustomItem(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("itemList"))
			{ result = getCustomItemList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("interval"))
			{ result = getCustomTarget(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("long"))
			{ result = getCustomLong(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("processArea"))
			{ result = getCustomProcessArea(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("processAreaList"))
			{ result = getCustomProcessAreaList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("projectArea"))
			{ result = getCustomProjectArea(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("projectAreaList"))
			{ result = getCustomProjectAreaList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("smallString"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("mediumString"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("string"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("wiki"))
			{ result = getCustomString(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("stringList"))
			{ result = getCustomStringList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("tags"))
			{ result = getCustomTags(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("teamArea"))
			{ result = getCustomTeamArea(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("teamAreaList"))
			{ result = getCustomTeamAreaList(fetchWorkItemRule, attribute).getResult(); }
			else if (attribute.getAttributeType().toString().equals("timeline"))
			{ result = getCustomTimeline(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("timestamp"))
			{ result = getCustomTimestamp(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("workItem"))
			{ result = getCustomWorkItem(fetchWorkItemRule, attribute); }
			else if (attribute.getAttributeType().toString().equals("workItemList"))
			{ result = getCustomWorkItemList(fetchWorkItemRule, attribute).getResult(); }
			else if (workItem.getValue(attribute) instanceof Identifier<?>)
			{ result = getCustomEnumeration(fetchWorkItemRule, attribute); }
			else if (workItem.getValue(attribute) instanceof List<?> && ((List<?>)workItem.getValue(attribute)).size() == 0)
			{ result = getCustomEnumerationList(fetchWorkItemRule, attribute).getResult(); }
			else if (workItem.getValue(attribute) instanceof List<?> && ((List<?>)workItem.getValue(attribute)).size() > 0 && ((List<?>)workItem.getValue(attribute)).get(0) instanceof Identifier<?>)
			{ result = getCustomEnumerationList(fetchWorkItemRule, attribute).getResult(); }
			else {
				log(attribute.getDisplayName());
				log("  " + attribute.getAttributeType());
				log("  " + attribute.getFullTextKind());
				log("  " + attribute.getIdentifier());
				log("  " + attribute.toString());
				log("  " + (workItem.getValue(attribute) == null ? "null" : workItem.getValue(attribute).toString()));
				// The error names the unrecognised type text, which the log lines above pair with
				// the attribute's identifier.
				throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTETYPE, attribute.getAttributeType().toString()));
			}
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Boolean custom values go through Verification.toTrueFalse; a null from it becomes "".
	 */
	private String getCustomBoolean(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = Verification.toTrueFalse((Boolean)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Casts the stored value to a category handle and reuses getCategory, so a null value gives
	 * "".
	 */
	private String getCustomCategory(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getCategory(fetchWorkItemRule, (ICategoryHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Casts the stored value to a contributor handle and reuses getContributor, so the email,
	 * userid or username flag applies.
	 */
	private String getCustomContributor(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getContributor(fetchWorkItemRule, (IContributorHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Each contributor in the list is rendered through getContributor; a null or empty list leaves
	 * the result empty, "" in CSV and "[]" in JSON.
	 */
	private ListResult getCustomContributorList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<IContributorHandle> contributorHandleList = (List<IContributorHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (contributorHandleList != null && contributorHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray contributorArray = new JSONArray();
				for (IContributorHandle contributorHandle : contributorHandleList) {
					contributorArray.add(getContributor(fetchWorkItemRule, contributorHandle));
				} listResult.setJson(contributorArray);
			} else {
				String result = "";
				String separator = "";
				for (IContributorHandle contributorHandle : contributorHandleList) {
					result = result + separator + getContributor(fetchWorkItemRule, contributorHandle);
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * BigDecimal.toString keeps the scale, so a stored 1.50 stays "1.50"; a null value gives "".
	 */
	private String getCustomDecimal(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		BigDecimal decimal = (BigDecimal)workItem.getValue(attribute);
		if (decimal != null) { result = decimal.toString(); }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Deliverable values are resolved to their names through getDeliverable.
	 */
	private String getCustomDeliverable(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getDeliverable(fetchWorkItemRule, (IDeliverableHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Custom durations are stored as Long and rendered by getDuration with the rule's units flag.
	 */
	private String getCustomDuration(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getDuration(fetchWorkItemRule, (Long)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Label mode fetches the attribute's enumeration and returns the name of the literal whose
	 * identifier equals the stored value, or "" when none matches; otherwise the identifier's
	 * string form is returned.
	 */
	private String getCustomEnumeration(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		Identifier<?> custom = (Identifier<?>)workItem.getValue(attribute);

		if (fetchWorkItemRule.isLabel()) {
			IEnumeration<? extends ILiteral> enumeration = CCMEnumeration.getLiteral(workItemClient, attribute, monitor, dbg);
			List<? extends ILiteral> literals = enumeration.getEnumerationLiterals();
			for (ILiteral literal : literals) {
				if (literal.getIdentifier2().equals(custom)) { result = literal.getName(); break; }
			}
		} else {
			result = custom.getStringIdentifier();
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Renders an enumeration list. In label mode each identifier is mapped to its literal name and
	 * identifiers without a literal are dropped, so values [a, unknown, b] with literals A and B
	 * give "A,B". Without labels the identifiers themselves are added, to the JSON array as
	 * objects and to the text through their toString.
	 */
	private ListResult getCustomEnumerationList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<Identifier<?>> identifierList = (List<Identifier<?>>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (identifierList != null && identifierList.size() > 0) {
			// The enumeration is fetched once per call and searched linearly for each identifier.
			if (fetchWorkItemRule.isLabel()) {
				IEnumeration<? extends ILiteral> enumeration = CCMEnumeration.getLiteral(workItemClient, attribute, monitor, dbg);
				List<? extends ILiteral> literals = enumeration.getEnumerationLiterals();
				if (fetchWorkItemRule.isJson()) {
					JSONArray itemArray = new JSONArray();
					for (Identifier<?> identifier : identifierList) {
						for (ILiteral literal : literals) {
							if (literal.getIdentifier2().equals(identifier)) { itemArray.add(literal.getName()); break; }
						}
					} listResult.setJson(itemArray);
				} else {
					String result = "";
					String separator = "";
					for (Identifier<?> identifier : identifierList) {
						for (ILiteral literal : literals) {
							if (literal.getIdentifier2().equals(identifier)) {
								result = result + separator + literal.getName();
								separator = ",";
								break;
							}
						}
					} listResult.setCsv(result);
				}
			} else {
				if (fetchWorkItemRule.isJson()) {
					JSONArray itemArray = new JSONArray();
					for (Identifier<?> identifier : identifierList) {
						itemArray.add(identifier);
					} listResult.setJson(itemArray);
				} else {
					String result = "";
					String separator = "";
					for (Identifier<?> identifier : identifierList) {
						result = result + separator + identifier;
						separator = ",";
					} listResult.setCsv(result);
				}
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Integer values are rendered as plain decimal text, so -7 gives "-7".
	 */
	private String getCustomInteger(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = Integer.toString(((Integer)workItem.getValue(attribute)).intValue());
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Item values are named through getItem, which chooses by the fetched item's runtime type.
	 */
	private String getCustomItem(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getItem(fetchWorkItemRule, (IItemHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Item lists call getItem per entry; an entry that cannot be named contributes "" but keeps
	 * its place.
	 */
	private ListResult getCustomItemList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<IItemHandle> itemHandleList = (List<IItemHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (itemHandleList != null && itemHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray itemArray = new JSONArray();
				for (IItemHandle itemHandle : itemHandleList) {
					itemArray.add(getItem(fetchWorkItemRule, itemHandle));
				} listResult.setJson(itemArray);
			} else {
				String result = "";
				String separator = "";
				for (IItemHandle itemHandle : itemHandleList) {
					result = result + separator + getItem(fetchWorkItemRule, itemHandle);
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Long values are rendered as plain decimal text.
	 */
	private String getCustomLong(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = Long.toString(((Long)workItem.getValue(attribute)).longValue());
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Process area handles are named through getProcessArea, which uses
	 * CCMProcessArea.getProcessArea.
	 */
	private String getCustomProcessArea(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getProcessArea(fetchWorkItemRule, (IProcessAreaHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Each process area in the list is named through getProcessArea in stored order; null or empty
	 * lists leave the result empty.
	 */
	private ListResult getCustomProcessAreaList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<IProcessAreaHandle> processAreaHandleList = (List<IProcessAreaHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (processAreaHandleList != null && processAreaHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray processAreaArray = new JSONArray();
				for (IProcessAreaHandle processAreaHandle : processAreaHandleList) {
					processAreaArray.add(getProcessArea(fetchWorkItemRule, processAreaHandle));
				} listResult.setJson(processAreaArray);
			} else {
				String result = "";
				String separator = "";
				for (IProcessAreaHandle processAreaHandle : processAreaHandleList) {
					result = result + separator + getProcessArea(fetchWorkItemRule, processAreaHandle);
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Project area handles are named through getProjectArea.
	 */
	private String getCustomProjectArea(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getProjectArea(fetchWorkItemRule, (IProjectAreaHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Each project area is named through getProjectArea in stored order; null or empty lists leave
	 * the result empty.
	 */
	private ListResult getCustomProjectAreaList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<IProjectAreaHandle> projectAreaHandleList = (List<IProjectAreaHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (projectAreaHandleList != null && projectAreaHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray projectAreaArray = new JSONArray();
				for (IProjectAreaHandle projectAreaHandle : projectAreaHandleList) {
					projectAreaArray.add(getProjectArea(fetchWorkItemRule, projectAreaHandle));
				} listResult.setJson(projectAreaArray);
			} else {
				String result = "";
				String separator = "";
				for (IProjectAreaHandle projectAreaHandle : projectAreaHandleList) {
					result = result + separator + getProjectArea(fetchWorkItemRule, projectAreaHandle);
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * All string-typed custom values (small, medium and plain strings, html, medium html and wiki)
	 * come here and are returned as stored, with null as "".
	 */
	private String getCustomString(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = (String)workItem.getValue(attribute);
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Entries are joined with "," as stored, without quoting or escaping.
	 */
	private ListResult getCustomStringList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<String> stringList = (List<String>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (stringList != null && stringList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray stringArray = new JSONArray();
				for (String string : stringList) {
					stringArray.add(string);
				} listResult.setJson(stringArray);
			} else {
				String result = "";
				String separator = "";
				for (String string : stringList) {
					result = result + separator + string;
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Tag attributes are rendered exactly like string lists.
	 */
	private ListResult getCustomTags(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<String> stringList = (List<String>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (stringList != null && stringList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray stringArray = new JSONArray();
				for (String string : stringList) {
					stringArray.add(string);
				} listResult.setJson(stringArray);
			} else {
				String result = "";
				String separator = "";
				for (String string : stringList) {
					result = result + separator + string;
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Interval attributes hold an iteration handle and are named through getTarget, which returns
	 * its default message when the value is null.
	 */
	private String getCustomTarget(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getTarget(fetchWorkItemRule, (IIterationHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * The team area is fetched complete each time; a null handle, missing item or null name give
	 * "".
	 */
	private String getCustomTeamArea(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";

		ITeamAreaHandle teamAreaHandle = (ITeamAreaHandle)workItem.getValue(attribute);
		if (teamAreaHandle != null) {
			ITeamArea teamArea = (ITeamArea)repo.itemManager().fetchCompleteItem(teamAreaHandle, 0, monitor);
			if (teamArea != null) { result = teamArea.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * A team area that cannot be fetched keeps its slot as "", so [A, missing, B] gives "A,,B" in
	 * CSV and a JSON array of three entries.
	 */
	private ListResult getCustomTeamAreaList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<ITeamAreaHandle> teamAreaHandleList = (List<ITeamAreaHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (teamAreaHandleList != null && teamAreaHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray teamAreaArray = new JSONArray();
				for (ITeamAreaHandle teamAreaHandle : teamAreaHandleList) {
					ITeamArea teamArea = (ITeamArea)repo.itemManager().fetchCompleteItem(teamAreaHandle, 0, monitor);
					if (teamArea != null) { teamAreaArray.add(teamArea.getName()); } else { teamAreaArray.add(""); }
				} listResult.setJson(teamAreaArray);
			} else {
				String result = "";
				String separator = "";
				for (ITeamAreaHandle teamAreaHandle : teamAreaHandleList) {
					ITeamArea teamArea = (ITeamArea)repo.itemManager().fetchCompleteItem(teamAreaHandle, 0, monitor);
					if (teamArea != null) {
						result = result + separator + teamArea.getName();
					} else {
						result = result + separator;
					}
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Timeline values are development line handles resolved to their names by getTimeline.
	 */
	private String getCustomTimeline(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getTimeline(fetchWorkItemRule, (IDevelopmentLineHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Timestamps go through getDate, so the rule's date flags decide the format and null gives "".
	 */
	private String getCustomTimestamp(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getDate(fetchWorkItemRule, (Timestamp)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Work item values are shown as "id: summary" through getWorkItem.
	 */
	private String getCustomWorkItem(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		result = getWorkItem(fetchWorkItemRule, (IWorkItemHandle)workItem.getValue(attribute));
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Each referenced work item is fetched separately and shown as "id: summary".
	 */
	private ListResult getCustomWorkItemList(FetchWorkItemType fetchWorkItemRule, IAttribute attribute)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		List<IWorkItemHandle> workItemHandleList = (List<IWorkItemHandle>)workItem.getValue(attribute);
		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (workItemHandleList != null && workItemHandleList.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray workItemArray = new JSONArray();
				for (IWorkItemHandle workItemHandle : workItemHandleList) {
					workItemArray.add(getWorkItem(fetchWorkItemRule, workItemHandle));
				} listResult.setJson(workItemArray);
			} else {
				String result = "";
				String separator = "";
				for (IWorkItemHandle workItemHandle : workItemHandleList) {
					result = result + separator + getWorkItem(fetchWorkItemRule, workItemHandle);
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Formats a timestamp with the pattern chosen by the rule: date, datetime, datelong or time.
	 * The checks are independent, so when several flags are set the last one checked, time, wins;
	 * a null timestamp or no flag set gives "".
	 */
	private String getDate(FetchWorkItemType fetchWorkItemRule, Timestamp timestamp)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (timestamp != null) {
			if (fetchWorkItemRule.isDate()) { result = formatDate.format(timestamp); }
			if (fetchWorkItemRule.isDateTime()) { result = formatDateTime.format(timestamp); }
			if (fetchWorkItemRule.isDateLong()) { result = formatDateLong.format(timestamp); }
			if (fetchWorkItemRule.isTime()) { result = formatTime.format(timestamp); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	private String getDeliverable(FetchWorkItemType fetchWorkItemRule, IDeliverableHandle deliverableHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (deliverableHandle != null) {
			IDeliverable deliverable = (IDeliverable)repo.itemManager().fetchCompleteItem(deliverableHandle, 0, monitor);
			if (deliverable != null) { result = deliverable.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * With the units flag the value is wrapped in a Duration and formatted by DurationFormat(3);
	 * otherwise the raw long is printed, so 3600000 stays "3600000". Null gives "".
	 */
	private String getDuration(FetchWorkItemType fetchWorkItemRule, Long duration)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (duration != null) {
			if (fetchWorkItemRule.isUnits())
			{ result = new DurationFormat(3).format(new Duration(duration)); }
			else
			{ result = Long.toString(duration); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Names any item: after a complete fetch, a chain of type tests returns getName for the known
	 * kinds, "id: summary" for a work item and toString for anything else. An exception while
	 * reading the fetched item is swallowed and leaves the result as it was, normally ""; a
	 * failure in the fetch itself still propagates.
	 */
	private String getItem(FetchWorkItemType fetchWorkItemRule, IItemHandle itemHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (itemHandle != null) {
			IItem item = repo.itemManager().fetchCompleteItem(itemHandle, 0, monitor);
			if (item != null) {
				try {
					if      (item instanceof ICategory)     { result = ((ICategory)item).getName(); }
					else if (item instanceof IComponent)    { result = ((IComponent)item).getName(); }
					else if (item instanceof IContributor)  { result = ((IContributor)item).getName(); }
					else if (item instanceof IDeliverable)  { result = ((IDeliverable)item).getName(); }
					else if (item instanceof IIteration)    { result = ((IIteration)item).getName(); }
					else if (item instanceof IProcessArea)  { result = ((IProcessArea)item).getName(); }
					else if (item instanceof IProjectArea)  { result = ((IProjectArea)item).getName(); }
					else if (item instanceof ITeamArea)     { result = ((ITeamArea)item).getName(); }
					else if (item instanceof IWorkItem) {
						IWorkItem wi = (IWorkItem)item;
						// A work item with id 42 and summary "Build fails" gives "42: Build
						// fails".
						result = Integer.toString(wi.getId()) + ": " + wi.getHTMLSummary().getPlainText();
					} else { result = item.toString(); }
				} catch (Exception e) { ; } // failures while reading the item leave the result as it was
			}
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Returns the priority as a literal name or as its identifier. Label mode looks up the project
	 * area's priority attribute and its enumeration on each call and returns "" when no literal
	 * matches; a null priority gives "".
	 */
	private String getPriority(FetchWorkItemType fetchWorkItemRule, Identifier<?> priority)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (priority != null) {
			if (fetchWorkItemRule.isLabel()) {
				IAttribute attribute = CCMAttribute.getPriority(workItemClient, workItem.getProjectArea(), monitor, dbg);
				IEnumeration<? extends ILiteral> priorityEnumeration = CCMEnumeration.getLiteral(workItemClient, attribute, monitor, dbg);
				List<? extends ILiteral> priorityLiterals = priorityEnumeration.getEnumerationLiterals();
				for (ILiteral priorityLiteral : priorityLiterals) {
					if (priorityLiteral.getIdentifier2().equals(priority)) { result = priorityLiteral.getName(); break; }
				}
			} else {
				result = priority.getStringIdentifier();
			}
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	private String getProcessArea(FetchWorkItemType fetchWorkItemRule, IProcessAreaHandle processAreaHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (processAreaHandle != null) {
			IProcessArea processArea = CCMProcessArea.getProcessArea(repo, processAreaHandle, monitor, dbg);
			if (processArea != null) { result = processArea.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Project area handles are resolved through CCMProcessArea.getProjectArea and named; null
	 * gives "".
	 */
	private String getProjectArea(FetchWorkItemType fetchWorkItemRule, IProjectAreaHandle projectAreaHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (projectAreaHandle != null) {
			IProjectArea projectArea = CCMProcessArea.getProjectArea(repo, projectAreaHandle, monitor, dbg);
			if (projectArea != null) { result = projectArea.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Renders links by walking the endpoint descriptor types from getTypes and, for each, its
	 * references. Selectors are array, comment, endpoint, json and type; as elsewhere each enabled
	 * selector overwrites the result, so the last one in this method wins. Null references leave
	 * the result empty.
	 */
	private ListResult getReferences(FetchWorkItemType fetchWorkItemRule, IWorkItemReferences workItemReferences)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (workItemReferences != null) {

			List<IEndPointDescriptor> endPointDescriptors = workItemReferences.getTypes();

			// Array mode sets comment, endpoint and linktype properties numbered from 1 across all
			// types, and the main text is the count.
			if (fetchWorkItemRule.isLinkArray()) {
				Integer index = 0;
				String propertyName = fetchWorkItemRule.getProperty();
				for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
					List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
					for (IReference reference : referenceList) {
						index++;
						String ndx = index.toString();
						getProject().setNewProperty(propertyName + "." + LINKS_PROPERTY_COMMENT + "." + ndx, getReferencesComment(endPointDescriptor, reference));
						getProject().setNewProperty(propertyName + "." + LINKS_PROPERTY_ENDPOINT + "." + ndx, Verification.toNonNull(endPointDescriptor.getDisplayName()));
						if (endPointDescriptor.isItemReference())
						{ getProject().setNewProperty(propertyName + "." + LINKS_PROPERTY_LINKTYPE + "." + ndx, endPointDescriptor.getReferencedItemType().getName()); }
						else
						{ getProject().setNewProperty(propertyName + "." + LINKS_PROPERTY_LINKTYPE + "." + ndx, ""); }
					}
				}
				listResult.setCsv(index.toString());
				fetchWorkItemRule.setCsvOnly();
			}
			// Link comments are quoted and escaped like comment texts, because they are free text
			// that may contain commas.
			if (fetchWorkItemRule.isLinkComment()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							jsonArray.add(getReferencesComment(endPointDescriptor, reference));
						}
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							String comment = getReferencesComment(endPointDescriptor, reference);
							result = result + separator + "\"" + comment.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
							separator = ",";
						}
					}
					listResult.setCsv(result);
				}
			}
			if (fetchWorkItemRule.isLinkEndPoint()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							jsonArray.add(Verification.toNonNull(endPointDescriptor.getDisplayName()));
						}
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							result = result + separator + Verification.toNonNull(endPointDescriptor.getDisplayName());
							separator = ",";
						}
					}
					listResult.setCsv(result);
				}
			}
			// JSON mode groups entries under each endpoint's display name, and every entry also
			// repeats that name.
			if (fetchWorkItemRule.isLinkJson()) {
				JSONObject referenceJson = new JSONObject();
				for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
					List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
					JSONArray referenceType = new JSONArray();
					for (IReference reference : referenceList) {
						JSONObject referenceData = new JSONObject();
						referenceData.put(LINKS_PROPERTY_COMMENT, getReferencesComment(endPointDescriptor, reference));
						referenceData.put(LINKS_PROPERTY_ENDPOINT, Verification.toNonNull(endPointDescriptor.getDisplayName()));
						if (endPointDescriptor.isItemReference())
						{ referenceData.put(LINKS_PROPERTY_LINKTYPE, endPointDescriptor.getReferencedItemType().getName()); }
						else
						{ referenceData.put(LINKS_PROPERTY_LINKTYPE, ""); }
						referenceType.add(referenceData);
					} referenceJson.put(endPointDescriptor.getDisplayName(), referenceType);
				} listResult.setJson(referenceJson);
				listResult.setCsv(referenceJson.toString());
			}
			// Links that are not item references add an empty entry, so positions stay aligned
			// with the comment and endpoint lists.
			if (fetchWorkItemRule.isLinkType()) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							if (endPointDescriptor.isItemReference())
							{ jsonArray.add(endPointDescriptor.getReferencedItemType().getName()); }
							else
							{ jsonArray.add(""); }
						}
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
						List<IReference> referenceList = workItemReferences.getReferences(endPointDescriptor);
						for (IReference reference : referenceList) {
							if (endPointDescriptor.isItemReference())
							{ result = result + separator + endPointDescriptor.getReferencedItemType().getName(); }
							else
							{ result = result + separator; }
							separator = ",";
						}
					}
					listResult.setCsv(result);
				}
			}
		} else {
			if (fetchWorkItemRule.isLinkArray()) {
				fetchWorkItemRule.setCsvOnly();
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Returns a link's comment. For the change-set link type the UUID of the link's source item is
	 * prefixed in parentheses, giving "(<uuid>) <comment>"; other link types return the comment
	 * unchanged.
	 */
	private String getReferencesComment(IEndPointDescriptor endPointDescriptor, IReference reference) {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String comment = reference.getComment();
		if (endPointDescriptor.getLinkType().getLinkTypeId().equals("com.ibm.team.filesystem.workitems.change_set"))
		{ comment = "(" + ((IItemReference)reference.getLink().getSourceRef()).getReferencedItem().getItemId().getUuidValue() + ") " + comment; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return comment;
	}

	/**
	 * Label mode asks the workflow for the resolution's display name and yields "" when no
	 * workflow info is found. Otherwise the stored resolution identifier is returned, or "" when
	 * the work item has no resolution.
	 */
	private String getResolution(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";

		if (fetchWorkItemRule.isLabel()) {
			IWorkflowInfo workflowInfo = workItemClient.findWorkflowInfo(workItem, monitor);
			if (workflowInfo != null) {
				result = workflowInfo.getResolutionName(workItem.getResolution2());}
		} else if (workItem.getResolution2() != null) {
			result = workItem.getResolution2().getStringIdentifier();
		}

		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	private String getSeverity(FetchWorkItemType fetchWorkItemRule, Identifier<?> severity)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (severity != null) {
			if (fetchWorkItemRule.isLabel()) {
				IAttribute attribute = CCMAttribute.getSeverity(workItemClient, workItem.getProjectArea(), monitor, dbg);
				IEnumeration<? extends ILiteral> severityEnumeration = CCMEnumeration.getLiteral(workItemClient, attribute, monitor, dbg);
				List<? extends ILiteral> severityLiterals = severityEnumeration.getEnumerationLiterals();
				for (ILiteral severityLiteral : severityLiterals) {
					if (severityLiteral.getIdentifier2().equals(severity)) { result = severityLiteral.getName(); break; }
				}
			} else {
				result = severity.getStringIdentifier();
			}
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Label mode asks the workflow info of the work item for the state's display name; otherwise
	 * the state's raw identifier is returned. A null result becomes "".
	 */
	private String getState(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";

		if (fetchWorkItemRule.isLabel()) {
			IWorkflowInfo workflowInfo = workItemClient.findWorkflowInfo(workItem, monitor);
			result = workflowInfo.getStateName(workItem.getState2());
		} else {
			result = workItem.getState2().getStringIdentifier();
		}

		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Subscribers are rendered through getContributor in the order of getContents; null or empty
	 * subscriptions leave the result empty.
	 */
	private ListResult getSubscriptions(FetchWorkItemType fetchWorkItemRule, ISubscriptions subscriptions)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (subscriptions != null) {
			IContributorHandle[] contributorHandle = subscriptions.getContents();
			if (contributorHandle != null && contributorHandle.length > 0) {
				if (fetchWorkItemRule.isJson()) {
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < contributorHandle.length; i++) {
						jsonArray.add(getContributor(fetchWorkItemRule, contributorHandle[i]));
					} listResult.setJson(jsonArray);
				}
				else {
					String result = "";
					String separator = "";
					for (int i = 0; i < contributorHandle.length; i++) {
						result = result + separator + getContributor(fetchWorkItemRule, contributorHandle[i]);
						separator = ",";
					}
					listResult.setCsv(result);
				}
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * Tags are put in stored order into a JSON array or joined with ","; an empty list leaves the
	 * result empty.
	 */
	private ListResult getTags(FetchWorkItemType fetchWorkItemRule, List<String> tags)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		ListResult listResult = new ListResult(fetchWorkItemRule);
		if (tags != null && tags.size() > 0) {
			if (fetchWorkItemRule.isJson()) {
				JSONArray jsonArray = new JSONArray();
				for (String tag : tags) {
					jsonArray.add(tag);
				} listResult.setJson(jsonArray);
			} else {
				String result = "";
				String separator = "";
				for (String tag : tags) {
					result = result + separator + tag;
					separator = ",";
				}
				listResult.setCsv(result);
			}
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return listResult;
	}

	/**
	 * The result starts as the localized text from WorkitemMessages.getTarget for the default
	 * context, which is what a work item without a target returns; a resolved iteration's name
	 * replaces it.
	 */
	private String getTarget(FetchWorkItemType fetchWorkItemRule, IIterationHandle target)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Local variables
		String result = WorkitemMessages.getTarget(LocalizationContext.getDefault());

		if (target != null) {
			IIteration iteration = fetchIteration(target);
			if (iteration != null) { result = iteration.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * The end date of the iteration is converted from Date to Timestamp so getDate can format it;
	 * a missing target, iteration or end date gives "".
	 */
	private String getTargetEnd(FetchWorkItemType fetchWorkItemRule, IIterationHandle target)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (target != null) {
			IIteration iteration = fetchIteration(target);
			if (iteration != null && iteration.getEndDate() != null)
			{ result = getDate(fetchWorkItemRule, new Timestamp(iteration.getEndDate().getTime())); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * The start date is converted and formatted like the end date in getTargetEnd, with the same
	 * empty cases.
	 */
	private String getTargetStart(FetchWorkItemType fetchWorkItemRule, IIterationHandle target)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (target != null) {
			IIteration iteration = fetchIteration(target);
			if (iteration != null && iteration.getStartDate() != null)
			{ result = getDate(fetchWorkItemRule, new Timestamp(iteration.getStartDate().getTime())); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Two fetches are needed: the category, then its default team area. A missing category, no
	 * default team area or a missing team area each give "".
	 */
	private String getTeamArea(FetchWorkItemType fetchWorkItemRule, ICategoryHandle categoryHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Local variables
		String result = "";

		if (categoryHandle != null) {
			ICategory category = (ICategory)repo.itemManager().fetchCompleteItem(categoryHandle, 0, monitor);
			if (category != null && category.getDefaultTeamArea() != null) {
				ITeamArea teamArea = (ITeamArea)repo.itemManager().fetchCompleteItem(category.getDefaultTeamArea(), 0, monitor);
				if (teamArea != null) { result = teamArea.getName(); }
			}
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Development line handles are fetched complete and named; null gives "".
	 */
	private String getTimeline(FetchWorkItemType fetchWorkItemRule, IDevelopmentLineHandle developmentLineHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (developmentLineHandle != null) {
			IDevelopmentLine developmentLine = (IDevelopmentLine)repo.itemManager().fetchCompleteItem(developmentLineHandle, 0, monitor);
			if (developmentLine != null) { result = developmentLine.getName(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Returns the plain or XML text of an XMLString. If both flags are set the XML text wins
	 * because it is checked last; neither flag, or a null value, gives "".
	 */
	private String getText(FetchWorkItemType fetchWorkItemRule, XMLString xml)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (xml != null) {
			if (fetchWorkItemRule.isPlainText())
			{ result = xml.getPlainText(); }
			if (fetchWorkItemRule.isXmlText())
			{ result = xml.getXMLText(); }
		}
		if (result == null) { result = ""; }

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * Returns "id: summary" for a referenced work item. The local workItem shadows the field, so
	 * this method reads only the referenced item, never the task's own.
	 */
	private String getWorkItem(FetchWorkItemType fetchWorkItemRule, IWorkItemHandle workItemHandle)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";
		if (workItemHandle != null) {
			IWorkItem workItem = (IWorkItem)repo.itemManager().fetchCompleteItem(workItemHandle, 0, monitor);
			if (workItem != null) { result = Integer.toString(workItem.getId()) + ": " + workItem.getHTMLSummary().getPlainText(); }
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/**
	 * With the typeName flag the type's display name is looked up in the given project area; a
	 * null argument or unknown type gives "". Otherwise the raw type id is returned.
	 */
	private String getWorkItemType(FetchWorkItemType fetchWorkItemRule, IProjectAreaHandle projectAreaHandle, IWorkItem workItem)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		String result = "";

		if (fetchWorkItemRule.isTypeName()) {
			if (projectAreaHandle != null && workItem != null) {
				IWorkItemType workItemType = workItemClient.findWorkItemType(projectAreaHandle, workItem.getWorkItemType(), monitor);
				if (workItemType != null) { result = workItemType.getDisplayName(); }
			}
		} else {
			result = workItem.getWorkItemType();
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return result;
	}

	/*******************************************************************************************************
	 * PRIVATE TASK CODE METHODS
	 ******************************************************************************************************/

	private void setWorkitemAttribute(FetchWorkItemType fetchWorkItemRule)
			throws TeamRepositoryException {
		String mnm = dbg.isOn() ? new Mnm(){}.get() : null;
		if (dbg.isFlow()) Debug.enter(dbg, new String[] {simpleName, mnm});

		// Matching ignores case and expects the name without the "workitem" prefix:
		// "PlannedForEnd" and "plannedforend" both resolve to workitemPlannedForEnd, while
		// "workitemOwner" is rejected.
		if (!WorkitemAttributeSearch.contains(fetchWorkItemRule.getName().toLowerCase()))
		{ throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, fetchWorkItemRule.getName())); }

		try {
			// The index found in the search list selects the constant name from the parallel list;
			// any failure in this lookup is reported as the same invalid-name error.
			String workitemAttribute = WorkitemAttributeString.get(WorkitemAttributeSearch.indexOf(fetchWorkItemRule.getName().toLowerCase()));
			fetchWorkItemRule.setWorkitemAttribute(WorkitemAttribute.valueOf(workitemAttribute));
		} catch (Exception e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, fetchWorkItemRule.getName()));
		}

		if (dbg.isFlow()) Debug.leave(dbg, new String[] {simpleName, mnm});
		return;
	}

	/*******************************************************************************************************
	 * INNER CLASS METHODS
	 ******************************************************************************************************/

	private class ListResult {

		/**
		 * Holds a list getter's output in both forms until the caller picks one. csv starts as ""
		 * and jsonArray as an empty array, so a list with no entries gives "" or "[]"; jsonObject
		 * stays null unless an object-producing selector set it.
		 */
		private final FetchWorkItemType fetchWorkItemRule;
		private String csv = "";
		private JSONArray jsonArray = new JSONArray();
		private JSONObject jsonObject = null;

		private ListResult(FetchWorkItemType fetchWorkItemRule) {
			this.fetchWorkItemRule = fetchWorkItemRule;
		}

		private final void setCsv(String csv) {
			this.csv = csv;
		}

		private final void setJson(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}

		private final void setJson(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}

		/**
		 * Reads the rule's JSON flag at call time, after the getter has run, so a setCsvOnly made
		 * inside the getter takes effect; in JSON mode an object, when set, takes precedence over
		 * the array.
		 */
		private final String getResult() {
			if (fetchWorkItemRule.isJson()) {
				if (jsonObject != null) {
					return jsonObject.toString();
				} else {
					return jsonArray.toString();
				}
			} else {
				return csv;
			}
		}

		/**
		 * Used by getAll to nest the raw JSON value; it ignores the rule's format and returns the
		 * object if set, else the array.
		 */
		private final Object getJson() {
			if (jsonObject != null) {
				return jsonObject;
			} else {
				return jsonArray;
			}
		}
	}

	/*******************************************************************************************************
	 * PROPERTY METHODS
	 ******************************************************************************************************/

	protected final String getWorkItemId() { return workItemId; }

	/**
	 * Ant attribute setter; the text is only stored here and is parsed and checked later by
	 * doProcess.
	 */
	public final void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
		if (dbg.isFlow()) Debug.inout(dbg, new String[] {simpleName, new Mnm(){}.get(), LogString.valueOf(this.workItemId)});
	}

	/*******************************************************************************************************
	 * NESTED ELEMENT ADD METHODS
	 ******************************************************************************************************/

	public void add(FetchWorkItemType fetchWorkItemRule) throws TeamRepositoryException {
		// Ant calls this once per nested fetch element; the rule receives this task's debugger and
		// is queued in arrival order.
		fetchWorkItemRule.setDebugger(dbg);
		fetchWorkItemRuleList.add(fetchWorkItemRule);
		return;
	}

	/*******************************************************************************************************
	 * ENUMERATED TYPES
	 ******************************************************************************************************/

	public enum WorkitemAttribute {
		/**
		 * The constant order defines the parallel name lists built above, and each constant needs
		 * a case in doProcess. A constant named workitemX is accepted from a build file as "x", in
		 * any letter case.
		 */
		workitemAll,
		workitemApprovals,
		workitemArchived,
		workitemAttachment,
		workitemCategory,
		workitemComments,
		workitemContextId,
		workitemCorrectedEstimate,
		workitemCreatedBy,
		workitemCreationDate,
		workitemCreator,
		workitemCustom,
		workitemCustomBoolean,
		workitemCustomCategory,
		workitemCustomContributor,
		workitemCustomContributorList,
		workitemCustomDate,
		workitemCustomDecimal,
		workitemCustomDeliverable,
		workitemCustomDuration,
		workitemCustomEnumeration,
		workitemCustomEnumerationList,
		workitemCustomHtml,
		workitemCustomInteger,
		workitemCustomItem,
		workitemCustomItemList,
		workitemCustomIteration,
		workitemCustomLong,
		workitemCustomProcessArea,
		workitemCustomProcessAreaList,
		workitemCustomProjectArea,
		workitemCustomProjectAreaList,
		workitemCustomString,
		workitemCustomStringList,
		workitemCustomTags,
		workitemCustomTeamArea,
		workitemCustomTeamAreaList,
		workitemCustomTimeline,
		workitemCustomTimestamp,
		workitemCustomWiki,
		workitemCustomWorkItem,
		workitemCustomWorkItemList,
		workitemDescription,
		workitemDueDate,
		workitemDuration,
		workitemEstimate,
		workitemFiledAgainst,
		workitemFoundIn,
		workitemLinks,
		workitemModified,
		workitemModifiedBy,
		workitemModifiedDate,
		workitemOwnedBy,
		workitemOwner,
		workitemPlannedFor,
		workitemPlannedForEnd,
		workitemPlannedForStart,
		workitemPriority,
		workitemProjectArea,
		workitemResolution,
		workitemResolutionDate,
		workitemResolvedBy,
		workitemResolver,
		workitemRestrictedAccess,
		workitemSeverity,
		workitemStartDate,
		workitemState,
		workitemStatus,
		workitemSubscriptions,
		workitemSummary,
		workitemTag,
		workitemTags,
		workitemTarget,
		workitemTargetEnd,
		workitemTargetStart,
		workitemTeamArea,
		workitemTimeSpent,
		workitemType
	}
}
