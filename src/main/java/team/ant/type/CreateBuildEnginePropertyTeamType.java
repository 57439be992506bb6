package team.ant.type;

import com.ibm.team.build.extensions.common.BuildEngineDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.util.BuildEngineProperty;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildEnginePropertyTeamData;

/**
 * Property definition for a name already known to the team properties of the engine template.
 * Only name, value and override come from the Ant element. Every other attribute is read from the
 * template's property of that name, and the matching setters do nothing.
 */
public class CreateBuildEnginePropertyTeamType extends BuildEngineProperty implements IBuildEngineProperty {

	private static final String rule = Messages.CBE_TYPE_ENGINEPROPERTYTEAM;
	private IDebugger dbg;
	private final String simpleName;

	private String name;
	private String value;
	private Boolean override = false;

	private BuildEngineDetailsTeam buildEngineDetailsTeam;

	/**
	 * The project argument is not kept. The debugger is not set here either, so setDebugger must
	 * be called before setName, setValue or setOverride, which log through it.
	 */
	public CreateBuildEnginePropertyTeamType(final Project project) {
		simpleName = getClass().getSimpleName();
	}

	@Override
	final public boolean validateName(final IBuildEngineDataCollector dataCollector) {

		// The collector must be a CreateBuildEnginePropertyTeamData. Any other implementation
		// fails this cast with a ClassCastException.
		CreateBuildEnginePropertyTeamData dataCollectorTeam = (CreateBuildEnginePropertyTeamData) dataCollector;

		// Every getter below reads this field, so validateName must run before validateValue,
		// getKindEnum or any attribute getter.
		buildEngineDetailsTeam = dataCollectorTeam.getTask().getBuildEngineDetailsTeam();

		// Only null and the empty string fail here. A name made of spaces passes and is caught by
		// the white space check below.
		if (name == null || name.equals("")) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// property references are not allowed as names
		if (name.startsWith("${") || name.startsWith("$${")) {
			// Names starting with ${ or $${ are rejected, so a property reference left in the name
			// never reaches the template lookup.
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// whitespaces are not allowed in the name
		final Pattern p = Pattern.compile("\\s");
		final Matcher m = p.matcher(name);
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// must be found in list of all properties
		if (!buildEngineDetailsTeam.getName().contains(name)) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// the kind comes from the template, so it needs no check
		kindEnum = template().getKindEnum();

		// no update of internal properties
		if (!isVisible() & !isOverride()) {
			// Reached when the template marks the property not visible and override is false. The
			// single & evaluates both sides and both unbox, so a null from isVisible or a null
			// override throws here instead of logging.
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// all succeeded so cache the property specified
		dataCollectorTeam.getPropertySpecified().put(name, this);

		// This trace is written at debug level, and only after the property has been cached in the
		// collector.
		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;
	}

	@Override
	final public boolean validateValue(final IBuildEngineDataCollector dataCollector) {

		// cannot be null
		if (value == null) {
			// Only null is rejected. An empty value passes this check, and for a boolean kind it
			// also passes the next one.
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_VALUE_NONNULL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// if kind is boolean, then the value must be true, false or blank
		if (isKindBoolean() && !Verification.isTrueFalseEmpty(value)) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN, rule, LogString.valueOf(name), LogString.valueOf(value)), Project.MSG_ERR);
			return false;
		}

		// if kind is integer, then the value must be integer
		if (isKindInteger() && !(Numerics.isInteger(value))) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_VALUE_NOTINTEGER, rule, LogString.valueOf(name), LogString.valueOf(value)), Project.MSG_ERR);
			return false;
		}

		// Kinds other than boolean and integer accept any non-null value.
		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;
	}

	/** @return the template's property of this name */
	private IBuildEngineProperty template() {
		// buildEngineDetailsTeam stays null until validateName runs, so this method and every
		// getter that delegates to it throw NullPointerException before then. Each call looks the
		// name up again, and nothing is cached.
		return buildEngineDetailsTeam.getProperty(name);
	}

	@Override
	final public IBuildEnginePropertyKindEnumeration.Kind getKindEnum() {
		// kindEnum is assigned only in validateName, and only after the name passes the blank,
		// reference, white space and lookup checks. After an earlier failure this returns whatever
		// the field held before.
		return kindEnum;
	}

	/**************************************************************************
	 * START property definitions
	 */

	@Override
	final public String getElement() {
		return template().getElement();
	}

	@Override
	final public String getKind() {
		return template().getKind();
	}

	@Override
	final public String getDescription() {
		return template().getDescription();
	}

	@Override
	final public String getLabel() {
		return template().getLabel();
	}

	@Override
	final public Boolean getRequired() {
		return template().getRequired();
	}

	@Override
	final public Boolean getGenericEditAllowed() {
		return template().getGenericEditAllowed();
	}

	@Override
	final public Boolean getWellKnown() {
		return template().getWellKnown();
	}

	@Override
	final public Boolean getScheduleOverride() {
		return template().getScheduleOverride();
	}

	@Override
	final public Boolean isVisible() {
		return template().isVisible();
	}

	@Override
	final public Boolean isInclude() {
		return template().isInclude();
	}

	/**
	 * @return override
	 */
	final public Boolean isOverride() {
		// Defaults to false, so internal properties stay rejected unless override is set to true.
		return override;
	}

	/**
	 * A kind, label or other such attribute given on the Ant element is dropped without an error,
	 * and its getter still answers from the template.
	 */
	@Override
	public void setDescription(final String description) {
		// no-op - not supported in this class
	}

	@Override
	public void setKind(final String kind) {
		// no-op - not supported in this class
	}

	@Override
	public void setLabel(final String label) {
		// no-op - not supported in this class
	}

	@Override
	public void setRequired(final Boolean required) {
		// no-op - not supported in this class
	}

	@Override
	public void setGenericEditAllowed(final Boolean genericEditAllowed) {
		// no-op - not supported in this class
	}

	@Override
	public void setWellKnown(final Boolean wellKnown) {
		// no-op - not supported in this class
	}

	@Override
	public void setScheduleOverride(final Boolean scheduleOverride) {
		// no-op - not supported in this class
	}

	/**
	 * END property definitions
	 **************************************************************************/

	@Override
	public final void setDebugger(final IDebugger dbg) {
		// Both copies are kept. The base class gets the debugger through super, while this class's
		// setters and validators read the local field.
		super.setDebugger(dbg);
		this.dbg = dbg;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setName(final String name) {
		this.name = name;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.name);
		}
	}

	@Override
	public final String getValue() {
		return value;
	}

	@Override
	public final void setValue(final String value) {
		this.value = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

	/**
	 * A null override is stored, but Boolean.toString then throws when flow tracing is on, and
	 * validateName throws when it unboxes isOverride.
	 */
	final public void setOverride(final Boolean override) {
		this.override = override;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.override));
		}
	}
}
