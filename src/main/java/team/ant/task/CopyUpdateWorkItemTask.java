/*
 * Sets attributes of a work item from text rules. doProcess walks the rule list, and for each rule
 * setWorkitemAttribute maps the rule's name onto a WorkitemAttribute constant and records it on
 * the rule. A switch on that constant then converts the text with getDate, getDuration, getList,
 * getLiteral or getCustomValue, checks lookups through resolve, and writes the result to workItem.
 * The repository, client and work item are shared fields that the setters must fill before
 * doProcess runs. Any bad name or value throws TeamRepositoryException and stops the loop, leaving
 * the attributes set by earlier rules in place on the work item.
 */
package team.ant.task;

import com.ibm.team.build.extensions.client.util.CCMAttribute;
import com.ibm.team.build.extensions.client.util.CCMAttributeId;
import com.ibm.team.build.extensions.client.util.CCMContributor;
import com.ibm.team.build.extensions.client.util.CCMEnumeration;
import com.ibm.team.build.extensions.client.util.CCMIteration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.toolkit.ant.AbstractExtensionsTeamTask;
import com.ibm.team.foundation.common.text.XMLString;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.client.IWorkItemWorkingCopyManager;
import com.ibm.team.workitem.client.WorkItemWorkingCopy;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.ILiteral;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.Identifier;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.ant.type.StoreWorkItemType;

/**
 * Applies the store rules of CopyWorkItemTask, in order, to the target working copy that task has
 * connected. Each rule sets one attribute from text; nothing is saved here, the copy task saves.
 */
public class CopyUpdateWorkItemTask extends AbstractExtensionsTeamTask {

	/**
	 * Repository used for contributor, iteration and custom attribute lookups; with workItemClient
	 * and workItem it must be set before doProcess, which dereferences all three.
	 */
	private ITeamRepository repo;
	private IWorkItemClient workItemClient;
	private IWorkItem workItem;
	private IWorkItemWorkingCopyManager workItemCopyManager;
	private WorkItemWorkingCopy workItemWorkingCopy;

	/**
	 * Starts empty, so doProcess does nothing until setStoreWorkItemRuleList supplies rules.
	 */
	private List<StoreWorkItemType> storeWorkItemRuleList = new ArrayList<StoreWorkItemType>();

	/**
	 * The attributes a store rule can set, named as value rules name them. Declaration order
	 * matters as in CopyWorkItemTask: both lookup lists below are built from values() by index.
	 */
	public enum WorkitemAttribute {
		workitemCategory, 
		workitemCorrectedEstimate, 
		workitemCustom, 
		workitemDescription, 
		workitemDueDate,
		workitemDuration,
		workitemEstimate, // handled like workitemDuration
		workitemFiledAgainst, 
		workitemOwnedBy, 
		workitemOwner, 
		workitemPlannedFor, 
		workitemPriority, 
		workitemSeverity, 
		workitemStartDate, 
		workitemSummary,
		workitemTags, 
		workitemTarget, 
		workitemTimeSpent
		};

	/**
	 * Lower-case search keys, index-aligned with WorkitemAttributeString: workitemFiledAgainst
	 * becomes "filedagainst" at index 7.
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
	 * Full constant names at the same indexes as WorkitemAttributeSearch, so an index found in one
	 * list names the constant in the other.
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
	 * A duration is a number of milliseconds, or amounts of days, hours, minutes and seconds such
	 * as "1d 2h 30m" (a day is 24 hours).
	 */
	private static final Pattern DURATION_UNITS = Pattern.compile("(\\d+)([dhms])");
	/**
	 * Milliseconds per day, hour, minute and second, in the same order as the letters "dhms" used
	 * to index this array.
	 */
	private static final long[] DURATION_SIZES = { 86400000L, 3600000L, 60000L, 1000L };

	@Override
	protected void doProcess() throws TeamRepositoryException {

		// The method name is computed only when debugging is on, since only debug output uses it.
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

        // Rules are applied in the order they were nested, so a later rule for the same attribute
        // overwrites an earlier one. The value is text; each attribute converts it to its type.
        for (StoreWorkItemType storeWorkItemRule : storeWorkItemRuleList) {
        	// The rule validates itself before its name is mapped or any attribute is set from it.
        	storeWorkItemRule.validate();
        	// Must come before the debug line and the switch below, both of which read the
        	// constant this call stores on the rule.
        	setWorkitemAttribute(storeWorkItemRule);
            if (dbg.isItems()) {
   				Debug.items(dbg, new String[] { simpleName, mnm, "workitem", storeWorkItemRule.getWorkitemAttribute().toString() });
            }
            // Both value and name go into the error messages, so a failure names the rule and the
            // text it carried.
            String value = storeWorkItemRule.getValue();
            String name = storeWorkItemRule.getName();
            switch (storeWorkItemRule.getWorkitemAttribute()) {
				case workitemCategory:
				case workitemFiledAgainst:
					// The whole value is trimmed and then split on "/", so "Team/Sub" looks up the
					// path [Team, Sub]; spaces around a slash stay in the segment names.
					workItem.setCategory(resolve(workItemClient.findCategoryByNamePath(workItem.getProjectArea(), 
							Arrays.asList(value.trim().split("/")), monitor), value, name));
					break;
				case workitemCorrectedEstimate:
					// Corrected estimate and time spent are set through lookups by attribute
					// identifier, so they fail when the work item's type does not define them.
					workItem.setValue(fetchAttribute("correctedEstimate"), getDuration(value, name));
					break;
				case workitemCustom:
					// Custom rules name the attribute in a separate field, and the value's
					// conversion depends on that attribute's declared type.
					IAttribute customAttribute = fetchCustomAttribute(storeWorkItemRule.getCustom());
					workItem.setValue(customAttribute, getCustomValue(customAttribute, value));
					break;
				case workitemDescription:
					workItem.setHTMLDescription(XMLString.createFromPlainText(value));
					break;
				case workitemDueDate:
					workItem.setDueDate(getDate(value, name));
					break;
				case workitemDuration:
				case workitemEstimate:
					workItem.setDuration(getDuration(value, name));
					break;
				case workitemOwnedBy:
				case workitemOwner:
					// A null result from the contributor lookup becomes an error through resolve
					// instead of clearing the owner.
					workItem.setOwner(resolve(CCMContributor.getContributorHandle(repo, value.trim(), monitor, dbg), value, name));
					break;
				case workitemPlannedFor:
				case workitemTarget:
					// The iteration is looked up within the work item's project area by the
					// trimmed value.
					workItem.setTarget(resolve(CCMIteration.getIterationHandle(repo, workItem.getProjectArea(), value.trim(), monitor, dbg), 
							value, name));
					break;
				case workitemPriority:
					// Priority and severity take the literal whose name equals the trimmed value,
					// case included.
					workItem.setPriority(getLiteral(CCMAttribute.getPriority(workItemClient, workItem.getProjectArea(), monitor, dbg), value, name));
					break;
				case workitemSeverity:
					workItem.setSeverity(getLiteral(CCMAttribute.getSeverity(workItemClient, workItem.getProjectArea(), monitor, dbg), value, name));
					break;
				case workitemStartDate:
					workItem.setValue(fetchAttribute(CCMAttributeId.STARTDATE), getDate(value, name));
					break;
				case workitemSummary:
					workItem.setHTMLSummary(XMLString.createFromPlainText(value));
					break;
				case workitemTags:
					// Tags take the comma-separated parts, so "a, b,,c" becomes [a, b, c].
					workItem.setTags2(getList(value));
					break;
				case workitemTimeSpent:
					workItem.setValue(fetchAttribute("timeSpent"), getDuration(value, name));
					break;
            	// Reached only for a constant that has no case above.
            	default:
        			throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTFOUND_WORKITEM_ATTRIBUTENAME, 
        					storeWorkItemRule.getWorkitemAttribute().toString()));
            }
        }

		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
		return;
	}

	/**
	 * Looks up the attribute in the work item's project area, as CopyWorkItemTask does.
	 */
	private IAttribute fetchAttribute(String attributeId) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// Fails when the project area has no attribute of the identifier, and again below when it
		// exists but this work item's type lacks it.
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
	 * Matches the identifier exactly, including case, among the work item's custom attributes.
	 */
	private IAttribute fetchCustomAttribute(String attributeId) throws TeamRepositoryException {

		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		// A custom rule without an identifier fails before any fetch.
		if (attributeId == null) {
			throw new TeamRepositoryException(Common.COMMON_REQUIRED_CUSTOMATTRIBUTE);
		}
		@SuppressWarnings("unchecked")
		List<IAttribute> customAttributes = repo.itemManager().fetchCompleteItems(workItem.getCustomAttributes(), 0, monitor);
		for (IAttribute customAttribute : customAttributes) {
			// The first attribute whose identifier matches exactly is returned; no match falls
			// through to the not-defined error.
			if (customAttribute.getIdentifier().equals(attributeId)) {
				if (dbg.isFlow())
					Debug.leave(dbg, new String[] { simpleName, mnm });
				return customAttribute;
			}
		}
		throw new TeamRepositoryException(NLS.bind(Common.COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE, attributeId, workItem.getId()));
	}

	/**
	 * Converts the text to the custom attribute's type. A list type takes comma-separated values,
	 * each converted as the single type.
	 */
	private Object getCustomValue(IAttribute attribute, String value) throws TeamRepositoryException {

		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

		String type = attribute.getAttributeType();
		String name = attribute.getIdentifier();
		Object result;
		// A type such as "enumerationList" is split on commas, and each part is converted as the
		// type with its last four characters removed, "enumeration".
		if (type.endsWith("List")) {
			List<Object> values = new ArrayList<Object>();
			for (String single : getList(value)) {
				values.add(getCustomSingle(attribute, type.substring(0, type.length() - 4), single, name));
			}
			result = values;
		} else if (type.equals("tags")) {
			result = getList(value);
		} else {
			result = getCustomSingle(attribute, type, value, name);
		}

		if (dbg.isFlow())
			Debug.leave(dbg, new String[] { simpleName, mnm });
		return result;
	}

	private Object getCustomSingle(IAttribute attribute, String type, String value, String name) throws TeamRepositoryException {

		// NumberFormatException from the integer, long and decimal conversions is reported as an
		// invalid value for the attribute, as other bad values are.
		try {
			switch (type) {
				case "boolean":
					// Only true or false in any case, after trimming, is accepted; anything else
					// is an invalid value rather than false.
					if (!value.trim().equalsIgnoreCase("true") && !value.trim().equalsIgnoreCase("false")) {
						throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
					}
					return Boolean.valueOf(value.trim());
				case "category":
					return resolve(workItemClient.findCategoryByNamePath(workItem.getProjectArea(), Arrays.asList(value.trim().split("/")), monitor), 
							value, name);
				case "contributor":
					return resolve(CCMContributor.getContributorHandle(repo, value.trim(), monitor, dbg), value, name);
				case "decimal":
					return new BigDecimal(value.trim());
				case "duration":
					return getDuration(value, name);
				case "enumeration":
					return getLiteral(attribute, value, name);
				case "integer":
					return Integer.valueOf(value.trim());
				case "interval":
					return resolve(CCMIteration.getIterationHandle(repo, workItem.getProjectArea(), value.trim(), monitor, dbg), value, name);
				case "long":
					return Long.valueOf(value.trim());
				case "timestamp":
					return getDate(value, name);
				case "html":
				case "mediumHtml":
				case "mediumString":
				case "smallString":
				case "string":
				case "wiki":
					// Text types keep the value exactly as given, untrimmed.
					return value;
				default:
					throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTETYPE, attribute.getAttributeType()));
			}
		} catch (NumberFormatException e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
		}
	}

	/**
	 * Takes a date as yyyy-MM-dd (at midnight) or yyyy-MM-dd HH:mm:ss.
	 */
	private Timestamp getDate(String value, String name) throws TeamRepositoryException {

		try {
			// A trimmed value of exactly 10 characters, the length of yyyy-MM-dd, gets a midnight
			// time appended; Timestamp.valueOf rejects other shapes with IllegalArgumentException,
			// reported as an invalid value.
			return Timestamp.valueOf(value.trim().length() == 10 ? value.trim() + " 00:00:00" : value.trim());
		} catch (IllegalArgumentException e) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
		}
	}

	private Long getDuration(String value, String name) throws TeamRepositoryException {

		// A number too large for a long throws NumberFormatException, which is caught so it gets
		// the same error as text that fits neither form.
		try {
			// Plain digits are milliseconds: "90" gives 90.
			if (value.trim().matches("\\d+")) {
				return Long.valueOf(value.trim());
			}
			// The whole trimmed text must be unit amounts, so "1d 2h 30m" passes but "1d x" or
			// "1.5h" does not.
			if (value.trim().matches("(\\d+[dhms]\\s*)+")) {
				long duration = 0;
				Matcher matcher = DURATION_UNITS.matcher(value);
				while (matcher.find()) {
					// Each amount times its unit size is added: "1d 2h 30m" is 86400000 + 7200000
					// + 1800000 = 95400000.
					duration += Long.parseLong(matcher.group(1)) * DURATION_SIZES["dhms".indexOf(matcher.group(2))];
				}
				return duration;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
	}

	/**
	 * Splits comma-separated text into its trimmed, non-empty parts.
	 */
	private List<String> getList(String value) {

		List<String> result = new ArrayList<String>();
		// Blank parts are dropped, so an empty value gives an empty list.
		for (String part : value.split(",")) {
			if (part.trim().length() > 0) {
				result.add(part.trim());
			}
		}
		return result;
	}

	/**
	 * Finds the literal of the enumeration attribute by its name, matching case.
	 */
	private Identifier<?> getLiteral(IAttribute attribute, String value, String name) throws TeamRepositoryException {

		// The literals come from the attribute's enumeration; a match returns the literal's
		// identifier, which is what the priority, severity and custom setters take.
		for (ILiteral literal : CCMEnumeration.getLiteral(workItemClient, attribute, monitor, dbg).getEnumerationLiterals()) {
			if (literal.getName().equals(value.trim())) {
				return literal.getIdentifier2();
			}
		}
		throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
	}

	/**
	 * Fails for the value when it did not resolve to an item.
	 */
	private <T> T resolve(T item, String value, String name) throws TeamRepositoryException {

		// Used for every lookup whose result could be null, so an unknown value fails with the
		// value and rule name rather than setting null.
		if (item == null) {
			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE, value, name));
		}
		return item;
	}

	/**
	 * Matches the rule name case-insensitively against the names without the prefix, as
	 * CopyWorkItemTask does for value rules.
	 */
	private void setWorkitemAttribute(StoreWorkItemType storeWorkItemRule) throws TeamRepositoryException {
		
		final String mnm = dbg.isOn() ? new Mnm() { }.get() : null;
		if (dbg.isFlow())
			Debug.enter(dbg, new String[] { simpleName, mnm });

    	// The name is matched without its "workitem" prefix and ignoring case, so "FiledAgainst"
    	// and "filedagainst" both name workitemFiledAgainst.
    	if (!WorkitemAttributeSearch.contains(storeWorkItemRule.getName().toLowerCase())) {
 			throw new TeamRepositoryException(NLS.bind(Common.COMMON_INVALID_WORKITEM_ATTRIBUTENAME, 
 					  storeWorkItemRule.getName()));
    	}
		// indexOf gives the position in the search list, and the same position in the name list
		// gives the constant name for valueOf: "filedagainst" at 7 gives workitemFiledAgainst.
		String workitemAttribute = WorkitemAttributeString.get(WorkitemAttributeSearch.indexOf(storeWorkItemRule.getName().toLowerCase()));
		// The constant is stored on the rule, where doProcess reads it for its switch.
		storeWorkItemRule.setWorkitemAttribute(WorkitemAttribute.valueOf(workitemAttribute));

        if (dbg.isFlow()) {
    		Debug.leave( dbg, new String[] { simpleName, mnm });
        }
	}

	/**
	 * Keeps the caller's list reference, and rules are applied in its order.
	 */
	public final void setStoreWorkItemRuleList(final List<StoreWorkItemType> storeWorkItemRuleList) {
		
		this.storeWorkItemRuleList = storeWorkItemRuleList;
	}

	public final void setTeamRepository(final ITeamRepository repo) {
		
		this.repo = repo;
	}

	public final void setWorkItem(final IWorkItem workItem) {
		
		this.workItem = workItem;
	}

	public final void setWorkItemClient(final IWorkItemClient workItemClient) {
		
		this.workItemClient = workItemClient;
	}

	public final void setWorkItemCopyManager(final IWorkItemWorkingCopyManager workItemCopyManager) {
		
		this.workItemCopyManager = workItemCopyManager;
	}

	public final void setWorkItemWorkingCopy(final WorkItemWorkingCopy workItemWorkingCopy) {
		
		this.workItemWorkingCopy = workItemWorkingCopy;
	}
}
