package team.ant.type;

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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsHdsn;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigHdsnData;

/**
 * One nested Hudson build property. Names are checked against BuildConfigurationDetailsHdsn, and
 * only a name that passes every check is stored in the data collector.
 */
public class CreateBuildDefinitionConfigHdsnType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty {

	/**
	 * Ant rule.
	 */
	private static final String rule = Messages.CBD_TYPE_HDSNBUILDPROPERTY;

	/**
	 * Debugger.
	 */
	private IDebugger dbg;

	/**
	 * Class name.
	 */
	private final String simpleName = this.getClass().getSimpleName();

	/**
	 * ANT project.
	 */
	private final Project project;

	// Attributes
	/**
	 * Attribute "name".
	 */
	private String name;

	/**
	 * Attribute "value".
	 */
	private String value;

	/**
	 * Attribute "override".
	 */
	private Boolean override = false;

	public CreateBuildDefinitionConfigHdsnType(Project project) {
		super();
		this.project = project;
	}

	@Override
	public final boolean validateName(IBuildDefinitionDataCollector dataCollector) {

		// The collector must be a CreateBuildDefinitionConfigHdsnData, or this cast throws
		// ClassCastException.
		CreateBuildDefinitionConfigHdsnData dataCollectorHdsn = (CreateBuildDefinitionConfigHdsnData) dataCollector;

		// Name must be non blank
		if ((name == null) || name.equals("")) { //$NON-NLS-1$
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// Name must not be an ANT property
		if (name.startsWith("${") || name.startsWith("$${")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Only a leading "${" or "$${" is refused, so "a${b}" goes on to the later checks.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must not contain white space
		Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
		Matcher m = p.matcher(name);
		// Whitespace anywhere fails, for example "a b". A name of only spaces passes the empty
		// check and stops here.
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must be a valid property
		if (!BuildConfigurationDetailsHdsn.getName().contains(name)) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Set internal kind attribute
		kindEnum = BuildConfigurationDetailsHdsn.getKind().get(name);

		// Determine if kind can be defined
		if (isKindNotDefinable()) {
			// kindEnum was just set from the kind map, after the list lookup, so an unlisted name
			// leaves it unchanged.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Determine if kind is supported
		if (isKindNotSupported()) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Determine if property must be overridden
		if (!isVisible() & !isOverride()) {
			// & evaluates and unboxes both sides. A listed name needs a visibility entry, and
			// override must not be null. A property that is not visible is accepted only with
			// override true.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Save attribute
		dataCollectorHdsn.getPropertySpecified().put(name, this);

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;

	}

	@Override
	public final boolean validateValue(IBuildDefinitionDataCollector dataCollector) {

		// Value must be non null
		if (value == null) {
			// An empty string is allowed; only null fails. The kind checks read kindEnum, assigned
			// only in validateName, so run validateName first.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Value must be valid for a Boolean
		if (isKindBoolean()) {
			if (!Verification.isTrueFalseEmpty(value)) {
				dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN, rule, LogString.valueOf(name), LogString.valueOf(value)), Project.MSG_ERR);
				return false;
			}
		}

		// Value must be valid for an Integer
		if (isKindInteger()) {
			if (!Numerics.isInteger(value)) {
				dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER, rule, LogString.valueOf(name), LogString.valueOf(value)), Project.MSG_ERR);
				return false;
			}
		}

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;

	}

	@Override
	public final IBuildPropertyKindEnumeration.Kind getKindEnum() {
		return kindEnum;
	}

	public final String getAlias() {
		return BuildConfigurationDetailsHdsn.getAlias().get(name);
	}

	public final String getDefault() {
		return BuildConfigurationDetailsHdsn.getDefaults().get(name);
	}

	@Override
	public final String getElement() {
		return BuildConfigurationDetailsHdsn.getElement().get(name);
	}

	@Override
	public final String getKind() {
		return BuildConfigurationDetailsHdsn.getKind().get(name).getKind(null);
	}

	@Override
	public final String getElementId() {
		// The same element id is returned for every property of this type, whatever its name.
		return "com.ibm.rational.connector.hudson"; //$NON-NLS-1$
	}

	@Override
	public final Boolean isVisible() {
		return BuildConfigurationDetailsHdsn.getVisible().get(name);
	}

	@Override
	public final Boolean isInclude() {
		return BuildConfigurationDetailsHdsn.getInclude().get(name);
	}

	/**
	 * Determine if property is always passed to engine.
	 * 
	 * @return True if it is!
	 */
	public final Boolean isOverride() {
		return override;
	}

	@Override
	public final void setDebugger(IDebugger dbg) {
		super.setDebugger(dbg);
		this.dbg = dbg;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
		// setDebugger has to run before any setter, since dbg starts out null.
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
	public final void setValue(String value) {
		this.value = value;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

	/**
	 * Determine if property must be overridden. If true, always pass the property to
	 * the engine.
	 * 
	 * @return True if it is!
	 */
	public final Boolean getOverride() {
		return override;
	}

	public final void setOverride(Boolean override) {
		this.override = override;
		if (dbg.isFlow()) {
			// Unboxing override here makes setOverride(null) throw when flow tracing is on.
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.override));
		}
	}

	/**
	 * Set property value from nested text, with ANT properties replaced.
	 * 
	 * @param text Property value text.
	 */
	public void addText(String text) {
		// This replaces the value rather than appending to it. Ant property references are
		// expanded at this point from the project's current properties.
		this.value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

}
