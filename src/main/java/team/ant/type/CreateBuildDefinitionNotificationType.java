/*
 * The position set with setItem and an attribute name form the stored property name. Every
 * attribute has a static getNameX(item), which builds that name for any position, and an instance
 * getNameX(), which uses this criterion's item. The three list attributes add toX(commaSeparated),
 * which normalizes their text, and the boolean ones add toX(), which gives "true" or "false".
 * setDebugger must precede every setter. setItem must precede the instance name getters, otherwise
 * they build names for position 0.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.util.NLS;

import org.apache.tools.ant.Project;

/**
 * The "notification" element: one e-mail notification criterion of a build definition, stored as
 * the properties build.email.criteria.N.ATTRIBUTE of its e-mail element, N being its position. The
 * addresses, roles and users to notify are lists separated by commas or white space, stored
 * separated by commas with commaSeparated, else by spaces.
 */
public class CreateBuildDefinitionNotificationType {

	/**
	 * Bound into the validation messages so that they name this element.
	 */
	private static final String rule = Messages.CBD_TYPE_NOTIFICATION;
	private IDebugger dbg;
	private final String simpleName = getClass().getSimpleName();

	// position among the criteria, set by the task
	private int item;

	/**
	 * Null until set; it is the only attribute that validate checks.
	 */
	private String name;
	/**
	 * Raw attribute text, kept as given; toList does the splitting and joining only when the value
	 * is read.
	 */
	private String emailsToNotify;
	private String rolesToNotify;
	private String usersToNotify;
	/**
	 * enabled and notifyOnBuildCompleted start true and the other flags start false; the matching
	 * toX methods return these defaults when no setter was called.
	 */
	private boolean enabled = true;
	private boolean includePersonalBuilds = false;
	private boolean notifyOnBuildCompleted = true;
	private boolean notifyOnBuildCompletedAlways = false;
	private boolean notifyOnBuildAbandoned = false;
	private boolean notifyOnBuildAbandonedAlways = false;
	private boolean notifyUsersWhoDelivered = false;
	private boolean notifyBuildRequestor = false;

	/**
	 * @return the name of the stored property of an attribute of the criterion at a position
	 */
	private static String getName(final int item, final String attribute) {
		// Example: item 2 and attribute "enabled" give build.email.criteria.2.enabled.
		return "build.email.criteria." + item + "." + attribute;
	}

	/**
	 * @return the list, separated by commas with commaSeparated, else by spaces
	 */
	private static String toList(final String list, final Boolean commaSeparated) {
		return String.join(commaSeparated ? "," : " ", Verification.toNonNull(list).trim().split("[,\\s]+"));
	}

	/**
	 * The criterion needs a name, which must not be an Ant property reference.
	 */
	public final boolean validate() {
		// Failure is logged at error level and reported as false rather than thrown, so the caller
		// decides how to stop.
		if (!Verification.isNonBlank(name)) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}
		// The first prefix is an Ant property reference and the second is Ant's escaped form of
		// it, so either means the name was given as a property reference.
		if (name.startsWith("${") || name.startsWith("$${")) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}
		// Only the name is checked; the lists and flags are accepted as they are.
		return true;
	}

	/**
	 * Read by every instance getNameX, so a change of position renames all of this criterion's
	 * stored properties.
	 */
	public final void setItem(final int item) {
		this.item = item;
	}

	/**
	 * Must be called before any attribute is set, since every setter logs through it.
	 */
	public final void setDebugger(final IDebugger dbg) {
		this.dbg = dbg;
	}

	/**
	 * The static form lets a caller build the property name for any position without an instance,
	 * for example to read existing criteria.
	 */
	public static String getNameName(final int item) {
		return getName(item, "name");
	}

	public final String getNameName() {
		return getNameName(item);
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
		// Logs only when flow tracing is on, but dbg is dereferenced on every call, so setDebugger
		// has to run first.
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.name);
		}
	}

	public static String getNameEmailsToNotify(final int item) {
		return getName(item, "emailsToNotify");
	}

	public final String getNameEmailsToNotify() {
		return getNameEmailsToNotify(item);
	}

	/**
	 * The commaSeparated flag picks the separator for the stored text, for example "a,b" against
	 * "a b".
	 */
	public final String toEmailsToNotify(final Boolean commaSeparated) {
		return toList(emailsToNotify, commaSeparated);
	}

	public final void setEmailsToNotify(final String emailsToNotify) {
		this.emailsToNotify = emailsToNotify;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.emailsToNotify);
		}
	}

	public static String getNameRolesToNotify(final int item) {
		return getName(item, "rolesToNotify");
	}

	public final String getNameRolesToNotify() {
		return getNameRolesToNotify(item);
	}

	public final String toRolesToNotify(final Boolean commaSeparated) {
		return toList(rolesToNotify, commaSeparated);
	}

	public final void setRolesToNotify(final String rolesToNotify) {
		this.rolesToNotify = rolesToNotify;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.rolesToNotify);
		}
	}

	public static String getNameUsersToNotify(final int item) {
		return getName(item, "usersToNotify");
	}

	public final String getNameUsersToNotify() {
		return getNameUsersToNotify(item);
	}

	public final String toUsersToNotify(final Boolean commaSeparated) {
		return toList(usersToNotify, commaSeparated);
	}

	public final void setUsersToNotify(final String usersToNotify) {
		this.usersToNotify = usersToNotify;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.usersToNotify);
		}
	}

	public static String getNameEnabled(final int item) {
		return getName(item, "enabled");
	}

	public final String getNameEnabled() {
		return getNameEnabled(item);
	}

	/**
	 * Boolean.toString gives the stored property text "true" or "false".
	 */
	public final String toEnabled() {
		return Boolean.toString(enabled);
	}

	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.enabled));
		}
	}

	public static String getNameIncludePersonalBuilds(final int item) {
		return getName(item, "includePersonalBuilds");
	}

	public final String getNameIncludePersonalBuilds() {
		return getNameIncludePersonalBuilds(item);
	}

	public final String toIncludePersonalBuilds() {
		return Boolean.toString(includePersonalBuilds);
	}

	public final void setIncludePersonalBuilds(final boolean includePersonalBuilds) {
		this.includePersonalBuilds = includePersonalBuilds;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.includePersonalBuilds));
		}
	}

	public static String getNameNotifyOnBuildCompleted(final int item) {
		return getName(item, "notifyOnBuildCompleted");
	}

	public final String getNameNotifyOnBuildCompleted() {
		return getNameNotifyOnBuildCompleted(item);
	}

	public final String toNotifyOnBuildCompleted() {
		return Boolean.toString(notifyOnBuildCompleted);
	}

	public final void setNotifyOnBuildCompleted(final boolean notifyOnBuildCompleted) {
		this.notifyOnBuildCompleted = notifyOnBuildCompleted;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyOnBuildCompleted));
		}
	}

	/**
	 * Together with notifyOnBuildCompleted, this flag is stored as a separate property under the
	 * same position.
	 */
	public static String getNameNotifyOnBuildCompletedAlways(final int item) {
		return getName(item, "notifyOnBuildCompletedAlways");
	}

	public final String getNameNotifyOnBuildCompletedAlways() {
		return getNameNotifyOnBuildCompletedAlways(item);
	}

	public final String toNotifyOnBuildCompletedAlways() {
		return Boolean.toString(notifyOnBuildCompletedAlways);
	}

	public final void setNotifyOnBuildCompletedAlways(final boolean notifyOnBuildCompletedAlways) {
		this.notifyOnBuildCompletedAlways = notifyOnBuildCompletedAlways;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyOnBuildCompletedAlways));
		}
	}

	public static String getNameNotifyOnBuildAbandoned(final int item) {
		return getName(item, "notifyOnBuildAbandoned");
	}

	public final String getNameNotifyOnBuildAbandoned() {
		return getNameNotifyOnBuildAbandoned(item);
	}

	public final String toNotifyOnBuildAbandoned() {
		return Boolean.toString(notifyOnBuildAbandoned);
	}

	public final void setNotifyOnBuildAbandoned(final boolean notifyOnBuildAbandoned) {
		this.notifyOnBuildAbandoned = notifyOnBuildAbandoned;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyOnBuildAbandoned));
		}
	}

	public static String getNameNotifyOnBuildAbandonedAlways(final int item) {
		return getName(item, "notifyOnBuildAbandonedAlways");
	}

	public final String getNameNotifyOnBuildAbandonedAlways() {
		return getNameNotifyOnBuildAbandonedAlways(item);
	}

	public final String toNotifyOnBuildAbandonedAlways() {
		return Boolean.toString(notifyOnBuildAbandonedAlways);
	}

	public final void setNotifyOnBuildAbandonedAlways(final boolean notifyOnBuildAbandonedAlways) {
		this.notifyOnBuildAbandonedAlways = notifyOnBuildAbandonedAlways;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyOnBuildAbandonedAlways));
		}
	}

	public static String getNameNotifyUsersWhoDelivered(final int item) {
		return getName(item, "notifyUsersWhoDelivered");
	}

	public final String getNameNotifyUsersWhoDelivered() {
		return getNameNotifyUsersWhoDelivered(item);
	}

	public final String toNotifyUsersWhoDelivered() {
		return Boolean.toString(notifyUsersWhoDelivered);
	}

	public final void setNotifyUsersWhoDelivered(final boolean notifyUsersWhoDelivered) {
		this.notifyUsersWhoDelivered = notifyUsersWhoDelivered;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyUsersWhoDelivered));
		}
	}

	/**
	 * The last attribute, stored as build.email.criteria.N.notifyBuildRequestor like all the
	 * others.
	 */
	public static String getNameNotifyBuildRequestor(final int item) {
		return getName(item, "notifyBuildRequestor");
	}

	public final String getNameNotifyBuildRequestor() {
		return getNameNotifyBuildRequestor(item);
	}

	public final String toNotifyBuildRequestor() {
		return Boolean.toString(notifyBuildRequestor);
	}

	public final void setNotifyBuildRequestor(final boolean notifyBuildRequestor) {
		this.notifyBuildRequestor = notifyBuildRequestor;
		// The same flow-only logging as the other setters, which likewise needs the debugger set
		// first.
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.notifyBuildRequestor));
		}
	}
}
