package team.ant.type;

import com.ibm.team.build.extensions.common.BuildDefinitionDetailsTeam;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionProperty;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionPropertyTeamData;

/**
 * Property definition for a name already known to the team build definition details. Only name,
 * value and override come from the Ant element. Every other attribute is read from the details
 * maps keyed by name, and the matching setters do nothing.
 */
public class CreateBuildDefinitionPropertyTeamType extends BuildDefinitionProperty implements IBuildDefinitionProperty {

	private static final String rule = Messages.CBD_TYPE_BUILDPROPERTYTEAM;
	private IDebugger dbg;
	private final String simpleName;

	private String name;
	private String value;
	private Boolean override = false;

	private BuildDefinitionDetailsTeam buildDefinitionDetailsTeam;

	/**
	 * The project argument is not kept. The debugger is not set here either, so setDebugger must
	 * be called before setName, setValue or setOverride, which log through it.
	 */
	public CreateBuildDefinitionPropertyTeamType(final Project project) {
		simpleName = getClass().getSimpleName();
	}

	@Override
	final public boolean validateName(final IBuildDefinitionDataCollector dataCollector) {

		IBuildDefinitionTask task = dataCollector.getTask();
		// The collector must be a CreateBuildDefinitionPropertyTeamData. Any other implementation
		// fails this cast with a ClassCastException.
		CreateBuildDefinitionPropertyTeamData dataCollectorTeam = (CreateBuildDefinitionPropertyTeamData) dataCollector;

		// Every getter below reads this field, so validateName must run before validateValue,
		// getKindEnum or any attribute getter. Until then they fail on a null reference.
		buildDefinitionDetailsTeam = dataCollectorTeam.getTask().getBuildDefinitionDetailsTeam();

		// A null name is rejected here before the tests below dereference it. An empty name is
		// rejected as blank.
		if (name == null || name.equals("")) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK,
					rule), Project.MSG_ERR);
			return false;
		}

		// property references are not allowed as names
		if (name.startsWith("${")
				|| name
						.startsWith("$${")) {
			dbg.log(
					NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// whitespaces are not allowed in the name
		final Pattern p = Pattern.compile("\\s");
		final Matcher m = p.matcher(name);
		if (m.find()) {
			dbg.log(
					NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// must be found in list of all properties
		if (!buildDefinitionDetailsTeam.getName().contains(name)) {
			dbg.log(
					NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// get kind enum
		kindEnum = buildDefinitionDetailsTeam.getKind().get(name);

		if (isKindNotDefinable()) {
			dbg.log(
					NLS.bind(Messages
							.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		if (isKindNotSupported()) {
			dbg.log(
					NLS.bind(Messages
							.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// no update of internal properties
		if (!isVisible() & !isOverride())
		{
			dbg.log(
					NLS.bind(Messages
							.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// the uDeploy element must be supported by the build definition
		if (getElement() != null && getElement().equals("com.ibm.team.build.udeploy") && !dataCollectorTeam.getTask().getBuildDefinitionDetails().getSupportedElements().contains("com.ibm.team.build.udeploy"))
		{
			dbg.log(
					NLS.bind(Messages
							.CBD_INVALID_ATTRIBUTE_NAME_NOELEMENT,
							rule, LogString.valueOf(name), getElement()),
					Project.MSG_ERR);
			return false;
		}

		// all succeeded so cache the property specified
		dataCollectorTeam.getPropertySpecified().put(name, this);

		// record the configuration element required by this property
		if (getElement() != null) {
			// Also reached only on success. A property with no element adds nothing.
			task.getRequiredConfigurationElements().add(getElement());
		}

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString
					.valueOf(name));
		}

		return true;
	}

	/**
	 * Validate the property definition value.
	 * 
	 * @param dataCollector
	 *            the build definition being modified
	 * @return true if validation succeeds; false if not
	 */
	@Override
	final public boolean validateValue(
			final IBuildDefinitionDataCollector dataCollector) {

		// cannot be null
		if (value == null) {
			dbg.log(
					NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// if kind is boolean, then the value must be true, false or
		// blank
		if (isKindBoolean() && !Verification.isTrueFalseEmpty(value)) {
			dbg.log(
					NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN,
							rule, LogString.valueOf(name),
							LogString.valueOf(value)),
					Project.MSG_ERR);
			return false;
		}

		// if kind is integer, then the value must be integer
		if (isKindInteger() && !(Numerics.isInteger(value))) {
			dbg.log(
					NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER,
							rule, LogString.valueOf(name),
							LogString.valueOf(value)),
					Project.MSG_ERR);
			return false;
		}

		// additional validation that may occur depending on the property
		if (buildDefinitionDetailsTeam.getValidate().containsKey(name)
				&& !buildDefinitionDetailsTeam.getValidate().get(name).validate(name, value, rule, dataCollector, dbg)) {
			return false;
		}

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString
					.valueOf(name));
		}
		return true;
	}

	/**
	 * Get the kind enum for the property definition.
	 * 
	 * @return Kind a kind element
	 */
	@Override
	final public IBuildPropertyKindEnumeration.Kind getKindEnum() {

		// if the kind is custom then the final type out is on the custom kind
		if (buildDefinitionDetailsTeam.getKind().get(name).isKindCustom()) {
			return buildDefinitionDetailsTeam
					.getKindCustom().get(name).getKindEnum();
		} else {
			return kindEnum;
		}

	}

	/**************************************************************************
	 * START property definitions
	 */

	/**
	 * Get the element for the property definition.
	 * 
	 * @return String the element
	 */
	@Override
	final public String getElement() {
		return buildDefinitionDetailsTeam.getElement().get(name);
	}

	/**
	 * Get the kind string for the property definition.
	 * 
	 * @return String the kind
	 */
	@Override
	final public String getKind() {
		// Same custom-kind redirection as getKindEnum, so the two agree for custom kinds.
		if (buildDefinitionDetailsTeam.getKind().get(name).isKindCustom()) {
			return buildDefinitionDetailsTeam
					.getKindCustom().get(name).getKind(true);
		} else {
			return buildDefinitionDetailsTeam.getKind().get(name).getKind(true);
		}
	}

	/**
	 * Get the description for the property definition.
	 * 
	 * @return String the description
	 */
	@Override
	final public String getDescription() {
		return buildDefinitionDetailsTeam.getDescription().get(name);
	}

	/**
	 * Get the label for the property definition.
	 * 
	 * @return String the label
	 */
	@Override
	final public String getLabel() {
		return buildDefinitionDetailsTeam.getLabel().get(name);
	}

	/**
	 * @return required
	 */
	@Override
	final public Boolean getRequired() {
		return buildDefinitionDetailsTeam.getRequired().get(name);
	}

	/**
	 * @return genericEditAllowed
	 */
	@Override
	final public Boolean getGenericEditAllowed() {
		return buildDefinitionDetailsTeam.getGenericEditAllowed().get(name);
	}

	/**
	 * @return wellKnown
	 */
	@Override
	final public Boolean getWellKnown() {
		return buildDefinitionDetailsTeam.getWellKnown().get(name);
	}

	/**
	 * @return scheduleOverride
	 */
	@Override
	final public Boolean getScheduleOverride() {
		return buildDefinitionDetailsTeam.getScheduleOverride().get(name);
	}

	/**
	 * @return visible
	 */
	@Override
	final public Boolean isVisible() {
		// Returns null when the visible map has no entry for the name. validateName unboxes this
		// result.
		return buildDefinitionDetailsTeam.getVisible().get(name);
	}

	/**
	 * @return include
	 */
	@Override
	final public Boolean isInclude() {
		return buildDefinitionDetailsTeam.getInclude().get(name);
	}

	/**
	 * Get the alias string for the property definition.
	 * 
	 * @return String the alias
	 */
	final public String getAlias() {
		return buildDefinitionDetailsTeam.getAlias().get(name);
	}

	/**
	 * Get the separator string for the property definition.
	 * 
	 * @return String the separator
	 */
	@Override
	final public String getSeparator() {
		return buildDefinitionDetailsTeam.getSeparator().get(name);
	}

	/**
	 * Get the default string for the property definition.
	 * 
	 * @return default the default value
	 */
	final public String getDefault() {
		return buildDefinitionDetailsTeam.getDefaults().get(name);
	}

	/**
	 * @return required
	 */
	final public Boolean isRequired() {
		return buildDefinitionDetailsTeam.getRequired().get(name);
	}

	/**
	 * @return genericEditAllowed
	 */
	final public Boolean isGenericEditAllowed() {
		return buildDefinitionDetailsTeam.getGenericEditAllowed().get(name);
	}

	/**
	 * @return wellKnown
	 */
	final public Boolean isWellKnown() {
		return buildDefinitionDetailsTeam.getWellKnown().get(name);
	}

	/**
	 * @return scheduleOverride
	 */
	final public Boolean isScheduleOverride() {
		return buildDefinitionDetailsTeam.getScheduleOverride().get(name);
	}

	/**
	 * @return override
	 */
	final public Boolean isOverride() {
		// Defaults to false, so internal properties stay rejected unless override is set to true.
		return override;
	}

	/**
	 * Set description attribute. This attribute is not used by this data type
	 * 
	 * @param description
	 *            set the property definition description
	 * @return void
	 */
	@Override
	public void setDescription(final String description) {
		// no-op - not supported in this class
	}

	/**
	 * Set kind attribute. This attribute is not used by this data type.
	 * 
	 * @param kind
	 *            set the property definition kind
	 * @return void
	 */
	@Override
	public void setKind(final String kind) {
		// no-op - not supported in this class
	}

	/**
	 * Set label attribute. This attribute is not used by this data type.
	 * 
	 * @param label
	 *            set the property definition label
	 * @return void
	 */
	@Override
	public void setLabel(final String label) {
		// no-op - not supported in this class
	}

	/**
	 * Set required attribute. This attribute is not used by this data type.
	 * 
	 * @param required
	 */
	@Override
	public void setRequired(final Boolean required) {
		// no-op - not supported in this class
	}

	/**
	 * Set genericEditAllowed attribute. This attribute is not used by this data
	 * type.
	 * 
	 * @param genericEditAllowed
	 */
	@Override
	public void setGenericEditAllowed(final Boolean genericEditAllowed) {
		// no-op - not supported in this class
	}

	/**
	 * Set wellknown attribute. This attribute is not used by this data type.
	 * 
	 * @param wellKnown
	 */
	@Override
	public void setWellKnown(final Boolean wellKnown) {
		// no-op - not supported in this class
	}

	/**
	 * Set schedule override attribute. This attribute is not used by this data
	 * type.
	 * 
	 * @param scheduleOverride
	 */
	@Override
	public void setScheduleOverride(final Boolean scheduleOverride) {
		// no-op - not supported in this class
	}

	/**
	 * END property definitions
	 **************************************************************************/

	@Override
	public final void setDebugger(final IDebugger dbg) {
		super.setDebugger(dbg);
		this.dbg = dbg;
	}

	/**
	 * @return name
	 */
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * @param name
	 *            set the property definition name attribute
	 * @return void
	 */
	@Override
	public final void setName(final String name) {
		this.name = name;
		// Dereferences dbg, which is only assigned by setDebugger.
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.name);
		}
	}

	/**
	 * @return value
	 */
	@Override
	public final String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            set the property definition value attribute
	 * @return void
	 */
	@Override
	public final void setValue(final String value) {
		this.value = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

	/**
	 * @return override
	 */
	final public Boolean getOverride() {
		return override;
	}

	/**
	 * @param override
	 *            set the property definition override attribute
	 * @return void
	 */
	final public void setOverride(final Boolean override) {
		this.override = override;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean
					.toString(this.override));
		}
	}
}
