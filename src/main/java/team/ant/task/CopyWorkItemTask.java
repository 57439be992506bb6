/*
 * Copies chosen attributes from one work item to another in the repository. The task first checks
 * its inputs and turns both numeric IDs into handles. It connects each handle with the full
 * profile to get a working copy, then walks the value rules in the order they were added. Each
 * rule's name is mapped to a WorkitemAttribute constant, and that attribute is copied from source
 * to target. If store rules were added, a CopyUpdateWorkItemTask gets this task's connection
 * settings and the target working copy and runs before the target is saved; the source working
 * copy is only read.
 */
package team.ant.task;

import com.ibm.team.build.extensions.client.util.CCMAttributeId;
import com.ibm.team.build.extensions.client.util.CCMWorkItem;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTeamTask;
import com.ibm.team.links.common.IReference;
import com.ibm.team.links.common.registry.IEndPointDescriptor;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContributorHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.workitem.client.IDetailedStatus;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.client.IWorkItemWorkingCopyManager;
import com.ibm.team.workitem.client.WorkItemWorkingCopy;
import com.ibm.team.workitem.common.model.IApproval;
import com.ibm.team.workitem.common.model.IApprovalDescriptor;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.IAttributeHandle;
import com.ibm.team.workitem.common.model.IComment;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import team.ant.type.StoreWorkItemType;
import team.ant.type.ValueWorkItemType;

public class CopyWorkItemTask extends AbstractExtensionsTeamTask {

	private ITeamRepository repo;
	private IWorkItemClient workItemClient;
	private IWorkItem fromWorkItem;
	private IWorkItemHandle fromWorkItemHandle;
	/**
	 * Assigned in doProcess from the same getWorkItemWorkingCopyManager call on the client as the
	 * manager for the target item.
	 */
	private IWorkItemWorkingCopyManager fromWorkItemCopyManager;
	private WorkItemWorkingCopy fromWorkItemWorkingCopy;
	private IWorkItem toWorkItem;
	private IWorkItemHandle toWorkItemHandle;
	private IWorkItemWorkingCopyManager toWorkItemCopyManager;
	private WorkItemWorkingCopy toWorkItemWorkingCopy;

	/**
	 * Parsed from fromWorkItemId in doProcess; the string form stays in use for error messages
	 * about custom attributes.
	 */
	private Integer fromItemId;
   	private String fromWorkItemId;

   	/**
   	 * fromCustomFetched makes the custom attribute list load at most once per task run.
   	 * fromCustomDefined becomes true only when that list is non-empty.
   	 */
   	private Boolean fromCustomDefined = false;
   	private Boolean fromCustomFetched = false;
   	private List<IAttribute> fromCustomAttributeList = new ArrayList<IAttribute>();
   	
   	private Integer toItemId;
   	private String toWorkItemId;

   	/**
   	 * Mirror of the source-side flags, caching the custom attributes of the target work item.
   	 */
   	private Boolean toCustomDefined = false;
   	private Boolean toCustomFetched = false;
   	private List<IAttribute> toCustomAttributeList = new ArrayList<IAttribute>();
   	
   	/**
   	 * Store rules are optional and are handed whole to CopyUpdateWorkItemTask. Value rules are
   	 * required, and doProcess fails when none were added.
   	 */
   	private final List<StoreWorkItemType> storeWorkItemRuleList = new ArrayList<StoreWorkItemType>();
	private final List<ValueWorkItemType> valueWorkItemRuleList = new ArrayList<ValueWorkItemType>();

	/**
	 * Users name these constants without the "workitem" prefix and in any letter case. Several
	 * pairs share one copy action in doProcess: Duration and Estimate, Category and FiledAgainst,
	 * Owner and OwnedBy, Target and PlannedFor, Resolver and ResolvedBy, Modified and
	 * ModifiedDate, ContextId and RestrictedAccess.
	 */
	public enum WorkitemAttribute {
		workitemApprovals, 
		workitemCategory, 
		workitemComments, 
		workitemContextId, 
		workitemCorrectedEstimate, 
		workitemCustom, 
		workitemDescription, 
		workitemDueDate,
		workitemDuration,
		workitemEstimate, // handled like workitemDuration
		workitemFiledAgainst, 
		workitemFoundIn, 
		workitemLinks, 
		workitemModified, 
		workitemModifiedBy, 
		workitemModifiedDate,
		workitemOwnedBy, 
		workitemOwner, 
		workitemPlannedFor, 
		workitemPriority, 
		workitemResolution, 
		workitemResolutionDate, 
		workitemResolvedBy, 
		workitemResolver, 
		workitemRestrictedAccess, 
		workitemSeverity, 
		workitemStartDate, 
		workitemSubscriptions, 
		workitemSummary,
		workitemTags, 
		workitemTarget, 
		workitemTimeSpent
		};

	/**
	 * Holds the user-facing keys in enum declaration order, for example workitemDueDate becomes
	 * "duedate". Position i here matches position i in WorkitemAttributeString, which is what lets
	 * setWorkitemAttribute turn a key index into a constant name.
	 */
	private static List<String> WorkitemAttributeSearch = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;

		{
			WorkitemAttribute[] workitemAttributes = WorkitemAttribute.values();
			for (int i = 0; i < workitemAttributes.length; i++) {
				add(workitemAttributes[i].name().replace("workitem", "").toLowerCase());
			}
		}
	};
	
	/**
	 * Full constant names in the same order as WorkitemAttributeSearch, so an index found in that
	 * list picks the matching name here.
	 */
	private static List<String> WorkitemAttributeString = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;

		{
			WorkitemAttribute[] workitemAttributes = WorkitemAttribute.values();
			for (int i = 0; i < workitemAttributes.length; i++) {
				add(workitemAttributes[i].name());
			}
		}
	};
	
	/**
	 * Checks inputs, opens both work items, applies every value rule and then any store rules to
	 * the target, and saves the target. Any failure ends in a TeamRepositoryException before the
	 * save, so an error leaves the target unsaved.
	 */
	@Override
	protected void doProcess() throws TeamRepositoryException {

		// The method name is computed only when debugging is on; otherwise mnm stays null and is
		// only passed to debug calls guarded by dbg checks.
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

        // Ensure the required parameters were specified
        if (!Verification.isNonBlank(fromWorkItemId)) {
            // The checks run in order: source ID, then target ID, then value rules. A missing
            // input fails before any repository connection is made.
            throw new TeamRepositoryException(Common.COMMON_REQUIRED_WORKITEM_ID_FROM);
        }
        if (!Verification.isNonBlank(toWorkItemId)) {
            throw new TeamRepositoryException(Common.COMMON_REQUIRED_WORKITEM_ID_TO);
        }
        // Store rules alone are not enough; at least one value element must be given.
        if (valueWorkItemRuleList.size() == 0) {
            throw new TeamRepositoryException(Common.COMMON_REQUIRED_VALUEELEMENT);
        }

        if (dbg.isTimerOn()) {
			  Statistics.logTiming(Common.COMMON_TIMING_SIMPLE_INIT, dbg);
        }
		
		// Connect to the repository and get the work item client
        repo = getTeamRepository();
        workItemClient = (IWorkItemClient)repo.getClientLibrary(IWorkItemClient.class);
        // Both manager fields hold managers from the same client, one for each side.
        fromWorkItemCopyManager = workItemClient.getWorkItemWorkingCopyManager();
        toWorkItemCopyManager = workItemClient.getWorkItemWorkingCopyManager();

        // Get the source work item
    	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Convert fromWorkItemId"), dbg);
    	}   	
    	try {
        	// Integer.valueOf accepts only a plain decimal, so an ID such as "12a" or " 12" is
        	// reported as an invalid integer.
        	fromItemId = Integer.valueOf(fromWorkItemId);
    	} catch (NumberFormatException e) {
    		throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_INTEGER, fromWorkItemId));
    	}
     	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Get the from wi handle"), dbg);
    	}   	
        fromWorkItemHandle = CCMWorkItem.getWorkItemHandle(workItemClient,
        												   fromItemId, 
														   monitor, 
														   dbg);
        // A null handle means no work item with that number was found.
        if (fromWorkItemHandle == null) {
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM, fromItemId));
        }
     	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Get the from work item"), dbg);
    	}   	
        // connect must come before getWorkingCopy. The full profile loads all attributes, which
        // the getValue calls below rely on.
        fromWorkItemCopyManager.connect(fromWorkItemHandle, IWorkItem.FULL_PROFILE, monitor);
        try {
        	// Any failure while reading the working copy is wrapped in a general exception that
        	// names this task and keeps the cause.
        	fromWorkItemWorkingCopy = fromWorkItemCopyManager.getWorkingCopy(fromWorkItemHandle);
        	fromWorkItem = fromWorkItemWorkingCopy.getWorkItem();
        } catch (Exception e) {
        	throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_GENERAL, simpleName), e);
        }
        
        // Get the target work item
    	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Convert toWorkItemId"), dbg);
    	}   	
    	try {
        	toItemId = Integer.valueOf(toWorkItemId);
    	} catch (NumberFormatException e) {
    		throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_INTEGER, toWorkItemId));
    	}
     	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Get the to wi handle"), dbg);
    	}   	
        toWorkItemHandle = CCMWorkItem.getWorkItemHandle(workItemClient, 
        												 toItemId,
        												 monitor,
        												 dbg);
        if (toWorkItemHandle == null) {
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM, toItemId));
        }
     	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Get the to work item"), dbg);
    	}   	
        // Same connect-then-read sequence as for the source, on the target's own manager.
        toWorkItemCopyManager.connect(toWorkItemHandle, IWorkItem.FULL_PROFILE, monitor);
        try {
        	toWorkItemWorkingCopy = toWorkItemCopyManager.getWorkingCopy(toWorkItemHandle);	
        	toWorkItem = toWorkItemWorkingCopy.getWorkItem();
        } catch (Exception e) {
         	throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_GENERAL, simpleName), e);
		}

        // Update the target work item
    	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Set WI properties"), dbg);
    	}   	
        // Rules apply in the order they were added, so if two rules name the same attribute, the
        // later one's copy is what gets saved. validate runs before the name is mapped.
        // setWorkitemAttribute stores the constant on the rule, and the switch then reads it back.
        for (ValueWorkItemType valueWorkItemRule : valueWorkItemRuleList) {
        	valueWorkItemRule.validate();
        	setWorkitemAttribute(valueWorkItemRule);
            if (dbg.isItems()) {
   				Debug.items(dbg, new String[] { simpleName, mnm, "workitem", valueWorkItemRule.getWorkitemAttribute().toString() });
            }
            // Each case copies one value from fromWorkItem into the target. Only the target's
            // in-memory working copy changes until save.
            switch (valueWorkItemRule.getWorkitemAttribute()) {
				// Replaces the target's approvals rather than merging them.
				case workitemApprovals:
					setApprovals(toWorkItem, fromWorkItem);
 					break;
				case workitemCategory:
					toWorkItem.setCategory(fromWorkItem.getCategory());
					break;
				case workitemComments:
					// Merges comments: only source comments missing from the target are appended.
					setComments(toWorkItem, fromWorkItem);
					break;
				case workitemContextId:
					toWorkItem.setContextId(fromWorkItem.getContextId());
					break;
				case workitemCorrectedEstimate:
					// Attributes without a dedicated setter go through fetchAttribute. That call
					// resolves the ID in each item's own project area and checks that each item's
					// type defines it.
					toWorkItem.setValue(fetchAttribute("correctedEstimate", toWorkItem), 
						       			fromWorkItem.getValue(fetchAttribute("correctedEstimate", fromWorkItem)));
					break;
				case workitemCustom:
					// The two custom identifiers may differ, so a value can move between
					// differently named fields as long as their attribute types match.
					IAttribute fromAttribute = fetchFromCustomAttribute(valueWorkItemRule.getFromCustom());
					IAttribute toAttribute = fetchToCustomAttribute(valueWorkItemRule.getToCustom());
					checkCustomAttribute(toAttribute, fromAttribute);
					toWorkItem.setValue(toAttribute,
										fromWorkItem.getValue(fromAttribute));
					break;
				case workitemDescription:
					toWorkItem.setHTMLDescription(fromWorkItem.getHTMLDescription());
					break;
				case workitemDueDate:
					toWorkItem.setDueDate(fromWorkItem.getDueDate());
					break;
				case workitemDuration:
					toWorkItem.setDuration(fromWorkItem.getDuration());
					break;
				// Estimate is copied through the duration setter, exactly like workitemDuration.
				case workitemEstimate:
					toWorkItem.setDuration(fromWorkItem.getDuration());
					break;
				case workitemFiledAgainst:
					toWorkItem.setCategory(fromWorkItem.getCategory());
					break;
				case workitemFoundIn:
					toWorkItem.setValue(fetchAttribute("foundIn", toWorkItem), 
							fromWorkItem.getValue(fetchAttribute("foundIn", fromWorkItem)));
					break;
				case workitemLinks:
					// Links are copied on the working copies, because references belong to the
					// working copy and not to the IWorkItem.
					setReferences(toWorkItemWorkingCopy, fromWorkItemWorkingCopy);
					break;
				case workitemModified:
					toWorkItem.setValue(fetchAttribute("modified", toWorkItem), 
							fromWorkItem.getValue(fetchAttribute("modified", fromWorkItem)));
 					break;
				case workitemModifiedBy:
					toWorkItem.setValue(fetchAttribute("modifiedBy", toWorkItem), 
							fromWorkItem.getValue(fetchAttribute("modifiedBy", fromWorkItem)));
 					break;
				case workitemModifiedDate:
					// ModifiedDate and Modified both copy the attribute with ID "modified".
					toWorkItem.setValue(fetchAttribute("modified", toWorkItem), 
							fromWorkItem.getValue(fetchAttribute("modified", fromWorkItem)));
 					break;
				case workitemOwnedBy:
					toWorkItem.setOwner(fromWorkItem.getOwner());
					break;
				case workitemOwner:
					toWorkItem.setOwner(fromWorkItem.getOwner());
					break;
				case workitemPlannedFor:
					toWorkItem.setTarget(fromWorkItem.getTarget());
					break;
				case workitemPriority:
					toWorkItem.setPriority(fromWorkItem.getPriority());
					break;
				case workitemResolution:
					toWorkItem.setResolution2(fromWorkItem.getResolution2());
 					break;
				case workitemResolutionDate:
					toWorkItem.setValue(fetchAttribute("resolutionDate", toWorkItem), 
							fromWorkItem.getValue(fetchAttribute("resolutionDate", fromWorkItem)));
 					break;
				case workitemResolvedBy:
					// ResolvedBy and Resolver both copy the attribute with ID "resolver".
					toWorkItem.setValue(fetchAttribute("resolver", toWorkItem),
							fromWorkItem.getValue(fetchAttribute("resolver", fromWorkItem)));
 					break;
				case workitemResolver:
					toWorkItem.setValue(fetchAttribute("resolver", toWorkItem),
										fromWorkItem.getValue(fetchAttribute("resolver", fromWorkItem)));
 					break;
				case workitemRestrictedAccess:
					// RestrictedAccess copies the context ID, the same as workitemContextId.
					toWorkItem.setContextId(fromWorkItem.getContextId());
					break;
				case workitemSeverity:
					toWorkItem.setSeverity(fromWorkItem.getSeverity());
 					break;
				case workitemStartDate:
					// Copied through the attribute id
					toWorkItem.setValue(fetchAttribute(CCMAttributeId.STARTDATE, toWorkItem),
							            fromWorkItem.getValue(fetchAttribute(CCMAttributeId.STARTDATE, fromWorkItem)));
 					break;
				case workitemSubscriptions:
					// Replaces the target's subscriber set with the source's.
					setSubscriptions(toWorkItem, fromWorkItem);
					break;
				case workitemSummary:
					toWorkItem.setHTMLSummary(fromWorkItem.getHTMLSummary());					
					break;
				case workitemTags:
					toWorkItem.setTags2(fromWorkItem.getTags2());
					break;
				case workitemTarget:
					toWorkItem.setTarget(fromWorkItem.getTarget());
					break;
				case workitemTimeSpent:
					toWorkItem.setValue(fetchAttribute("timeSpent", toWorkItem),
							            fromWorkItem.getValue(fetchAttribute("timeSpent", fromWorkItem)));
 					break;
            	default:
        			// Reached only if a constant is added to WorkitemAttribute without a matching
        			// case here.
        			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM_ATTRIBUTENAME, 
        					valueWorkItemRule.getWorkitemAttribute().toString()));
            }
        }
        
    	// The child task runs after every value rule, so it sees the copied values, and before
    	// this task's save. It is given this task's repository, client, manager and target working
    	// copy rather than logging in again.
    	if (storeWorkItemRuleList.size() > 0) {
    		CopyUpdateWorkItemTask copyUpdateWorkItemTask = new CopyUpdateWorkItemTask();
    		copyUpdateWorkItemTask.setAuthenticationPolicy(getAuthenticationPolicy());
    		copyUpdateWorkItemTask.setCertificateFile(getCertificateFile());
    		copyUpdateWorkItemTask.setDescription(getDescription());
    		copyUpdateWorkItemTask.setFailOnError(shouldFailOnError());
    		copyUpdateWorkItemTask.setLocation(getLocation());
    		copyUpdateWorkItemTask.setOwningTarget(getOwningTarget());
    		copyUpdateWorkItemTask.setPassword(getPassword());
    		copyUpdateWorkItemTask.setPasswordFile(getPasswordFile());
    		copyUpdateWorkItemTask.setProject(getProject());
    		copyUpdateWorkItemTask.setRepositoryAddress(getRepositoryAddress());
    		copyUpdateWorkItemTask.setRepositoriesFile(getRepositoriesFile());
    		copyUpdateWorkItemTask.setSmartCard(isSmartCard());
    		copyUpdateWorkItemTask.setTaskName(getTaskName());
    		copyUpdateWorkItemTask.setTaskType(getTaskType());
    		copyUpdateWorkItemTask.setUserId(getUserId());
    		copyUpdateWorkItemTask.setVerbose(isVerbose());
    		copyUpdateWorkItemTask.setStoreWorkItemRuleList(storeWorkItemRuleList);
    		copyUpdateWorkItemTask.setTeamRepository(repo);
    		copyUpdateWorkItemTask.setWorkItem(toWorkItem);
    		copyUpdateWorkItemTask.setWorkItemClient(workItemClient);
    		copyUpdateWorkItemTask.setWorkItemCopyManager(toWorkItemCopyManager);
    		copyUpdateWorkItemTask.setWorkItemWorkingCopy(toWorkItemWorkingCopy);
    		copyUpdateWorkItemTask.execute();
    	}
    	
        // Save the target work item
    	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Save updated work item"), dbg);
    	}   	
        // Only the target is saved; the source working copy is never saved.
        IDetailedStatus workItemSaveStatus = toWorkItemWorkingCopy.save(monitor);
     	if (dbg.isTimerOn()) {
			Statistics.logTiming(Statistics.getStep("Check the save results"), dbg);
    	}   	
        // On failure the status message is logged first. The exception then carries the target's
        // ID and the status exception as its cause.
        if (!workItemSaveStatus.isOK()) {
        	log(workItemSaveStatus.getMessage());
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_EXCEPTION_WORKITEMSAVE, toWorkItem.getId()), workItemSaveStatus.getException());
        }

        if (dbg.isTimerOn()) {
			  Statistics.logTiming(Common.COMMON_TIMING_SIMPLE_TERM, dbg);
        }

		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
		return;
	}
	
	/**
	 * Rejects a custom copy when the two attributes have different attribute types, for example an
	 * integer source and a string target, naming both identifiers in the error. Equal types pass
	 * silently.
	 */
	private void checkCustomAttribute(IAttribute toAttribute,
			IAttribute fromAttribute) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		if (!(fromAttribute.getAttributeType().equals(toAttribute.getAttributeType()))) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_ATTRIBUTE_MISMATCH,
				   fromAttribute.getIdentifier(), toAttribute.getIdentifier()));
		}
		
		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
	}

	/**
	 * Looks the attribute ID up in the given item's project area, so source and target are
	 * resolved separately and may sit in different areas. It fails if the ID is unknown there, or
	 * if the item's type does not carry the attribute, naming the item's ID.
	 */
	private IAttribute fetchAttribute(String attributeId, IWorkItem workItem) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		IAttribute attribute = workItemClient.findAttribute(workItem.getProjectArea(), attributeId, monitor);
		if (attribute == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTE, attributeId));
		}
		if (!(workItem.hasAttribute(attribute))) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attributeId, workItem.getId()));
		}
		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
		return attribute;
	}

	/**
	 * Finds a custom attribute of the source item by exact identifier. A null identifier fails
	 * before anything is fetched. The item's custom attributes are loaded on the first call and
	 * reused afterwards. An identifier that is not found, including when the item has no custom
	 * attributes, fails with fromWorkItemId in the message.
	 */
	private IAttribute fetchFromCustomAttribute(String attributeId) throws TeamRepositoryException {

		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		if (attributeId == null) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_CUSTOMATTRIBUTE);
		}
		
		IAttribute fromCustomAttribute = null;

		if (!fromCustomFetched) {
			// The flag is set before the fetch, so later calls never fetch again in this run.
			fromCustomFetched = true;
			fromCustomAttributeList = fetchCustomAttributes(fromWorkItem);
			if (fromCustomAttributeList.size() > 0) {
				fromCustomDefined = true;
			} 
		} 
		// With an empty list this loop is skipped, and the null result reaches the error below.
		if (fromCustomDefined) {
			for (IAttribute customAttribute : fromCustomAttributeList) {
    			if (customAttribute.getIdentifier().equals(attributeId)) {
    				fromCustomAttribute = customAttribute;
    				break;
    			}
			}
		} 

		if (fromCustomAttribute == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attributeId, fromWorkItemId));
		}

		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });

		return fromCustomAttribute;
	}

	/**
	 * Target-side twin of fetchFromCustomAttribute, using the toCustom cache and toWorkItemId in
	 * its not-defined error.
	 */
	private IAttribute fetchToCustomAttribute(String attributeId) throws TeamRepositoryException {

		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		if (attributeId == null) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_CUSTOMATTRIBUTE);
		}
		
		IAttribute toCustomAttribute = null;

		// Same load-once guard as on the source side.
		if (!toCustomFetched) {
			toCustomFetched = true;
			toCustomAttributeList = fetchCustomAttributes(toWorkItem);
			if (toCustomAttributeList.size() > 0) {
				toCustomDefined = true;
			} 
		} 
		if (toCustomDefined) {
			for (IAttribute customAttribute : toCustomAttributeList) {
    			if (customAttribute.getIdentifier().equals(attributeId)) {
    				toCustomAttribute = customAttribute;
    				break;
    			}
			}
		} 

		if (toCustomAttribute == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attributeId, toWorkItemId));
		}

		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });

		return toCustomAttribute;
	}

	/**
	 * Turns the item's custom attribute handles into full attribute items in one
	 * fetchCompleteItems call. Handles alone do not carry the identifiers that the callers match
	 * on.
	 */
	private List<IAttribute> fetchCustomAttributes(IWorkItem workItem) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		List<IAttributeHandle> customAttributeHandles = workItem.getCustomAttributes();
		List<IAttribute> customAttributes = repo.itemManager()
											    .fetchCompleteItems(customAttributeHandles, 
											    					0, 
											    					monitor);
		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
		
		return customAttributes;
	}

	/**
	 * Makes the target's approvals equal to the source's: existing approvals and their descriptors
	 * are removed, then the source's descriptors and approvals are added. Descriptors are removed
	 * only when the target has approvals, and added only when the source has approvals.
	 */
	private void setApprovals(IWorkItem toWorkItem, 
			  				  IWorkItem fromWorkItem) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// Remove existing approvals
		if (toWorkItem.getApprovals().getContents().size() > 0) {
			for (IApproval approval : toWorkItem.getApprovals().getContents()) {
		        toWorkItem.getApprovals().remove(approval);
			}
			for (IApprovalDescriptor approvalDescriptor : toWorkItem.getApprovals().getDescriptors()) {
		        toWorkItem.getApprovals().remove(approvalDescriptor);
			}
		}
		// Add from approvals to to
		if (fromWorkItem.getApprovals().getContents().size() > 0) {
			// Descriptors are added before the approvals, the reverse of the removal order above.
			for (IApprovalDescriptor approvalDescriptor : fromWorkItem.getApprovals().getDescriptors()) {
		        toWorkItem.getApprovals().add(approvalDescriptor);
			}	
			for (IApproval approval : fromWorkItem.getApprovals().getContents()) {
		        toWorkItem.getApprovals().add(approval);
			}
		}

        if (dbg.isFlow()) {
			Debug.leave(dbg, new String[] { simpleName, mnm });
        }
	}

	/**
	 * Appends each source comment that the target does not already hold and keeps every comment
	 * the target has. Two comments count as the same only when both creation date and HTML content
	 * are equal. For example, if the source has A and B and the target has A, only B is appended.
	 */
	private void setComments(IWorkItem toWorkItem, 
			  				 IWorkItem fromWorkItem) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// Add non-duplicate comments to "to" from "from"
		if (fromWorkItem.getComments().getContents().length > 0) {
			IComment[] fromComment = fromWorkItem.getComments().getContents();
			for (int i=0; i < fromComment.length; i++) {
 				// The target list is re-read on each pass, so a comment appended earlier in this
 				// loop is also checked for. An identical second copy in the source is therefore
 				// skipped.
 				IComment[] toComment = toWorkItem.getComments().getContents();
 				boolean bFound = false;
 				for (int j=0; j < toComment.length; j++) {
 					if ((toComment[j].getCreationDate().equals(fromComment[i].getCreationDate())) 
 							&& toComment[j].getHTMLContent().equals(fromComment[i].getHTMLContent())) {
 						bFound = true;
 						break;
 					} 
 				}
 				if (!bFound) {
 					toWorkItem.getComments().append(fromComment[i]);
 				}
			}
		}

        if (dbg.isFlow()) {
			Debug.leave(dbg, new String[] { simpleName, mnm });
        }
	}

	/**
	 * Clears every reference of every endpoint type on the target working copy. It then adds each
	 * source reference under the same endpoint descriptor it had in the source. Either side's
	 * references being null skips that half.
	 */
	private void setReferences(WorkItemWorkingCopy toWorkItemWorkingCopy, 
			                   WorkItemWorkingCopy fromWorkItemWorkingCopy) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// Remove existing references
		if ((toWorkItemWorkingCopy.getReferences() != null) 
				&& (toWorkItemWorkingCopy.getReferences().getTypes().size() > 0)){

			// References are listed per endpoint type, because removal and addition work on
			// individual references grouped by type.
			List<IEndPointDescriptor> endPointDescriptors = toWorkItemWorkingCopy.getReferences().getTypes();
			for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
				List<IReference> referenceList = toWorkItemWorkingCopy.getReferences().getReferences(endPointDescriptor);
				for (IReference reference : referenceList) {
					toWorkItemWorkingCopy.getReferences().remove(reference);
				}
	        }
 		}

		// Add from references to to
		if ((fromWorkItemWorkingCopy.getReferences() != null)
				&& (fromWorkItemWorkingCopy.getReferences().getTypes().size() > 0)) {

		    List<IEndPointDescriptor> endPointDescriptors = fromWorkItemWorkingCopy.getReferences().getTypes();
		    for (IEndPointDescriptor endPointDescriptor : endPointDescriptors) {
		        List<IReference> referenceList = fromWorkItemWorkingCopy.getReferences().getReferences(endPointDescriptor);
			    for (IReference reference : referenceList) {
		        	toWorkItemWorkingCopy.getReferences().add(endPointDescriptor, reference);
			    }
		    }
        }

        if (dbg.isFlow()) {
			Debug.leave(dbg, new String[] { simpleName, mnm });
        }
	}

	/**
	 * Replaces the target's subscribers with the source's: all current subscribers are removed,
	 * then each source subscriber is added.
	 */
	private void setSubscriptions(IWorkItem toWorkItem, 
			  				      IWorkItem fromWorkItem) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// Remove existing subscriptions
		if (toWorkItem.getSubscriptions().getContents().length > 0) {
			// The contents array is taken once before removal starts, so the loop walks a fixed
			// list while the subscriptions change.
			IContributorHandle[] contributorHandles = toWorkItem.getSubscriptions().getContents();
			for (int i=0; i < contributorHandles.length; i++) {
		        toWorkItem.getSubscriptions().remove(contributorHandles[i]);
			}
		}
		// Add from subscriptions to to
		if (fromWorkItem.getSubscriptions().getContents().length > 0) {
			IContributorHandle[] contributorHandles = fromWorkItem.getSubscriptions().getContents();
			for (int i=0; i < contributorHandles.length; i++) {
		        toWorkItem.getSubscriptions().add(contributorHandles[i]);
			}
		}
		if (dbg.isFlow()) {
			Debug.leave(dbg, new String[] { simpleName, mnm });
        }
	}
	
	/**
	 * Maps the rule's name to a constant without regard to case. For example, "DueDate" becomes
	 * "duedate", found at index 7, which gives "workitemDueDate" and then
	 * WorkitemAttribute.workitemDueDate. An unknown name fails with the name as the user wrote it.
	 */
	private void setWorkitemAttribute(ValueWorkItemType valueWorkItemRule) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

    	if (!WorkitemAttributeSearch.contains(valueWorkItemRule.getName().toLowerCase())) {
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, 
 					  valueWorkItemRule.getName()));
    	}
    	try {
 			// The name is lowercased here too, so the index matches the lowercased keys checked
 			// above.
 			String workitemAttribute = WorkitemAttributeString.get(WorkitemAttributeSearch.indexOf(valueWorkItemRule.getName().toLowerCase()));
  			valueWorkItemRule.setWorkitemAttribute(WorkitemAttribute.valueOf(workitemAttribute));
    	} catch (Exception e) {
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, 
					  valueWorkItemRule.getName()));
    	}

        if (dbg.isFlow()) {
    		Debug.leave( dbg, new String[] { simpleName, mnm });
        }
	}

	protected final String getFromWorkItemId() {
		
		return fromWorkItemId;
	}

	/**
	 * Ant calls this setter for the fromWorkItemId attribute. The value stays a string until
	 * doProcess parses it.
	 */
	public final void setFromWorkItemId(final String fromWorkItemId) {
		
		this.fromWorkItemId = fromWorkItemId;
		if (dbg.isFlow()) {
			Debug.inout(dbg, new String[] { simpleName, new Mnm() { }.get(), LogString.valueOf(this.fromWorkItemId) });
		}
	}

	protected final String getToWorkItemId() {
		
		return toWorkItemId;
	}

	/**
	 * Ant calls this setter for the toWorkItemId attribute; doProcess requires it to be non-blank
	 * and an integer.
	 */
	public final void setToWorkItemId(final String toWorkItemId) {
		
		this.toWorkItemId = toWorkItemId;
		if (dbg.isFlow()) {
			Debug.inout(dbg, new String[] { simpleName, new Mnm() { }.get(), LogString.valueOf(this.toWorkItemId) });
		}
	}

	/**
	 * Ant calls this for each nested store element. The rule gets this task's debugger, and rules
	 * are kept in document order for the child task.
	 */
	public void add(StoreWorkItemType storeWorkItemRule) throws TeamRepositoryException {
		
		storeWorkItemRule.setDebugger(dbg);
		storeWorkItemRuleList.add(storeWorkItemRule);
	}
	
	/**
	 * Ant calls this for each nested value element. The rule shares this task's debugger and is
	 * applied in the order added.
	 */
	public void add(ValueWorkItemType valueWorkItemRule) throws TeamRepositoryException {
		
		valueWorkItemRule.setDebugger(dbg);
		valueWorkItemRuleList.add(valueWorkItemRule);
	}
	
}
