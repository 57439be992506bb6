package team.ant.type;

import com.ibm.team.build.common.builddefinition.EnvironmentVariablePolicy;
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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsCmd;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigCmdData;

/**
 * One nested command-line build property. Names are checked against BuildConfigurationDetailsCmd,
 * and the environment variable policy property also has its value limited to the known policies.
 */
public class CreateBuildDefinitionConfigCmdType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty {

	/**
	 * Ant rule.
	 */
	private static final String rule = Messages.CBD_TYPE_CMDBUILDPROPERTY;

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

	public CreateBuildDefinitionConfigCmdType(Project project) {
		super();
		this.project = project;
	}

	@Override
	public final boolean validateName(IBuildDefinitionDataCollector dataCollector) {

		// The collector must be a CreateBuildDefinitionConfigCmdData, or this cast throws
		// ClassCastException.
		CreateBuildDefinitionConfigCmdData dataCollectorCmd = (CreateBuildDefinitionConfigCmdData) dataCollector;

		// Name must be non blank
		if ((name == null) || name.equals("")) { //$NON-NLS-1$
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// Name must not be an ANT property
		if (name.startsWith("${") || name.startsWith("$${")) { //$NON-NLS-1$ //$NON-NLS-2$
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must not contain white space
		Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
		Matcher m = p.matcher(name);
		// Any whitespace character fails, wherever it is. A name of only blanks passes the empty
		// check and is rejected here.
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must be a valid property
		if (!BuildConfigurationDetailsCmd.getName().contains(name)) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Set internal kind attribute
		kindEnum = BuildConfigurationDetailsCmd.getKind().get(name);

		// Determine if kind can be defined
		if (isKindNotDefinable()) {
			// kindEnum is taken from the kind map only once the name is known to be listed. The
			// kind checks here and in validateValue depend on it.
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
			// Both operands are evaluated and unboxed, because & does not short-circuit. A listed
			// name without a visibility entry, or a null override, throws NullPointerException. A
			// hidden property needs override set to true.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Save attribute
		dataCollectorCmd.getPropertySpecified().put(name, this);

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
			// Only null is refused here, so an empty value continues. validateValue relies on the
			// kindEnum that validateName sets, so call validateName first.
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

		/*
		 * Environment variable policy must be one of the known policies or empty
		 */
		if ("com.ibm.team.build.cmdline.environmentVariablePolicy".equals(name) //$NON-NLS-1$
				&& !EnvironmentVariablePolicy.ADD.toString().equals(value)
				&& !EnvironmentVariablePolicy.NONE.toString().equals(value)
				&& !EnvironmentVariablePolicy.OVERRIDE.toString().equals(value)
				&& !EnvironmentVariablePolicy.REPLACE.toString().equals(value) && !"".equals(value)) { //$NON-NLS-1$
			// This applies only to the environment variable policy property. Its value must equal
			// the toString of ADD, NONE, OVERRIDE or REPLACE exactly, or be empty. Other property
			// names skip this check.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTTRIGGER, rule, LogString.valueOf(name), LogString.valueOf(value)), Project.MSG_ERR);
			return false;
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
		return BuildConfigurationDetailsCmd.getAlias().get(name);
	}

	public final String getDefault() {
		return BuildConfigurationDetailsCmd.getDefaults().get(name);
	}

	@Override
	public final String getElement() {
		return BuildConfigurationDetailsCmd.getElement().get(name);
	}

	@Override
	public final String getKind() {
		return BuildConfigurationDetailsCmd.getKind().get(name).getKind(null);
	}

	@Override
	public final String getElementId() {
		return "com.ibm.team.build.cmdline"; //$NON-NLS-1$
	}

	@Override
	public final Boolean isVisible() {
		return BuildConfigurationDetailsCmd.getVisible().get(name);
	}

	@Override
	public final Boolean isInclude() {
		return BuildConfigurationDetailsCmd.getInclude().get(name);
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
		// The superclass gets the same debugger, so both keep one reference.
		this.dbg = dbg;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
		// dbg is null until setDebugger runs, so calling this setter first throws
		// NullPointerException.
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
			// Boolean.toString unboxes override, so setOverride(null) throws here when flow
			// tracing is on.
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
		// The text replaces any value set before, including through setValue. Ant property
		// references are expanded against the project's properties at this moment.
		this.value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

}
