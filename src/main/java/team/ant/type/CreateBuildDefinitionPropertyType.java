package team.ant.type;

import com.ibm.team.build.extensions.common.BuildPropertyKind;
import com.ibm.team.build.extensions.common.IBuildDefinitionConstants;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildPropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Numerics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildDefinitionProperty;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

/**
 * Property definition whose attributes are set directly on the Ant element.
 * These are not derived/cached and do not come from the build definition
 * details.
 */
public class CreateBuildDefinitionPropertyType extends BuildDefinitionProperty implements IBuildDefinitionProperty {

	private static final String rule = Messages.CBD_TYPE_BUILDPROPERTY;
	private IDebugger dbg;
	private final String simpleName;

	/**
	 * Kept only for addText, which expands Ant property references against it.
	 */
	private final Project project;

	private String name;
	private String value;
	/**
	 * Description starts as "", so validateAttr accepts it unless it is explicitly set to null.
	 */
	private String description = "";
	/**
	 * Kind starts blank, so validateAttr fails until a kind is given.
	 */
	private String kind = "";
	private String label;
	private Boolean required = false;
	/**
	 * Edit is allowed by default. Required, wellKnown, scheduleOverride and override all default
	 * to false. Label has no default and stays null.
	 */
	private Boolean genericEditAllowed = true;
	private Boolean wellKnown = false;
	private Boolean scheduleOverride = false;
	private Boolean override = false;

	public CreateBuildDefinitionPropertyType(final Project project) {
		simpleName = getClass().getSimpleName();
		this.project = project;
	}

	/**
	 * Validate the description and kind attributes for the property
	 * definition.
	 * 
	 * @param dataCollector
	 *            the build definition being modified
	 * @return true if validation succeeds; false if not
	 * @throws TeamRepositoryException
	 */
	final public boolean validateAttr(
			final IBuildDefinitionDataCollector dataCollector) throws TeamRepositoryException {

		// ensure description is not null
		if (description == null) {
			dbg.log(
					NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_DESC_NONNULL,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// ensure kind is not blank
		if (kind == null || kind.equals("")) {
			dbg.log(NLS.bind(
					Messages.CBD_INVALID_ATTRIBUTE_KIND_NONBLANK,
					rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		// ensure kind is in valid set
		kindEnum = BuildPropertyKind.getKind(kind);
		if (kindEnum == null) {
			dbg.log(NLS.bind(
					Messages.CBD_INVALID_ATTRIBUTE_KIND_NOTFOUND,
					rule, LogString.valueOf(name), LogString.valueOf(kind)),
					Project.MSG_ERR);
			return false;
		}

		// set the transformed kind attribute
		kind = kindEnum.getKind(null);

		// Reached only with a recognised kind. A kind that exists but cannot be defined, or is not
		// supported, still fails.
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
					NLS.bind(
							Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID,
							rule, LogString.valueOf(name)),
					Project.MSG_ERR);
			return false;
		}

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString
					.valueOf(name));
		}
		return true;
	}

	@Override
	final public boolean validateName(final IBuildDefinitionDataCollector dataCollector) {
		// Unlike the team type, a name here is not looked up in any list. Any nonblank name
		// without a leading property reference or whitespace passes.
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
	final public boolean validateValue(final IBuildDefinitionDataCollector dataCollector) {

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

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString
					.valueOf(name));
		}
		return true;
	}

	/**
	 * Get the kind enum for the property definition, as set by validateAttr.
	 * 
	 * @return Kind a kind element
	 */
	@Override
	final public IBuildPropertyKindEnumeration.Kind getKindEnum() {

		// Null until validateAttr has found the kind. The kind here always comes from the kind
		// attribute, never from build definition details.
		return kindEnum;
	}

	/**************************************************************************
	 * START property definitions
	 */

	/**
	 * Get the alias string for the property definition.
	 * 
	 * @return String the alias
	 */
	final public String getAlias() {
		// Always empty, as is the default below. These properties carry no alias or default.
		return "";
	}

	/**
	 * Get the default string for the property definition.
	 * 
	 * @return default the default value
	 */
	final public String getDefault() {
		return "";
	}

	/**
	 * Get the element for the property definition.
	 * 
	 * @return String the element
	 */
	@Override
	final public String getElement() {
		// Always SETTING_NULL, so such a property names no configuration element.
		return IBuildDefinitionConstants.SETTING_NULL;
	}

	/**
	 * @return visible
	 */
	@Override
	final public Boolean isVisible() {
		// Always false, so these properties are neither visible nor included, whatever attributes
		// are set.
		return false;
	}

	/**
	 * @return include
	 */
	@Override
	final public Boolean isInclude() {
		return false;
	}

	/**
	 * @return required
	 */
	final public Boolean isRequired() {
		return required;
	}

	/**
	 * @return genericEditAllowed
	 */
	final public Boolean isGenericEditAllowed() {
		return genericEditAllowed;
	}

	/**
	 * @return wellKnown
	 */
	final public Boolean isWellKnown() {
		return wellKnown;
	}

	/**
	 * @return scheduleOverride
	 */
	final public Boolean isScheduleOverride() {
		return scheduleOverride;
	}

	/**
	 * @return override
	 */
	final public Boolean isOverride() {
		return override;
	}

	/**
	 * END property definitions
	 **************************************************************************/

	@Override
	public final void setDebugger(final IDebugger dbg) {
		super.setDebugger(dbg);
		// Kept locally as well. Every setter and validator logs through this field, so it must be
		// set before any of them runs.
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
	 * @return description
	 */
	@Override
	final public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            set the property definition description
	 * @return void
	 */
	@Override
	final public void setDescription(final String description) {
		this.description = description;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.description);
		}
	}

	/**
	 * @return kind
	 */
	@Override
	final public String getKind() {
		return kind;
	}

	/**
	 * @param kind
	 *            set the property definition kind
	 * @return void
	 */
	@Override
	final public void setKind(final String kind) {
		this.kind = kind;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.kind);
		}
	}

	/**
	 * @return label
	 */
	@Override
	final public String getLabel() {
		return label;
	}

	/**
	 * @param label
	 *            set the property definition label
	 * @return void
	 */
	@Override
	final public void setLabel(final String label) {
		this.label = label;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.label);
		}
	}

	/**
	 * @return required
	 */
	@Override
	final public Boolean getRequired() {
		return required;
	}

	/**
	 * @param required
	 *            set the property definition required attribute
	 * @return void
	 */
	@Override
	final public void setRequired(final Boolean required) {
		this.required = required;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean
					.toString(this.required));
		}
	}

	/**
	 * @return genericEditAllowed
	 */
	@Override
	final public Boolean getGenericEditAllowed() {
		return genericEditAllowed;
	}

	/**
	 * @param genericEditAllowed
	 *            set the property definition genericEditAllowed attribute
	 * @return void
	 */
	@Override
	final public void setGenericEditAllowed(final Boolean genericEditAllowed) {
		this.genericEditAllowed = genericEditAllowed;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean
					.toString(this.genericEditAllowed));
		}
	}

	/**
	 * @return wellKnown
	 */
	@Override
	final public Boolean getWellKnown() {
		return wellKnown;
	}

	/**
	 * @param wellKnown
	 *            set the property definition wellKnown attribute
	 * @return void
	 */
	@Override
	final public void setWellKnown(final Boolean wellKnown) {
		this.wellKnown = wellKnown;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean
					.toString(this.wellKnown));
		}
	}

	/**
	 * @return scheduleOverride
	 */
	@Override
	final public Boolean getScheduleOverride() {
		return scheduleOverride;
	}

	/**
	 * @param scheduleOverride
	 *            set the property definition scheduleOverride attribute
	 * @return void
	 */
	@Override
	final public void setScheduleOverride(final Boolean scheduleOverride) {
		this.scheduleOverride = scheduleOverride;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean
					.toString(this.scheduleOverride));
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

	/**
	 * Set the value from the element's nested text, with Ant property
	 * references replaced.
	 */
	public void addText(final String text) {
		// Ant sets attributes before nested text, so text given here replaces a value attribute.
		// Each call replaces the value rather than appending, the text is stored without trimming,
		// and a reference to an undefined property is left as written.
		value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), value);
		}
	}
}
