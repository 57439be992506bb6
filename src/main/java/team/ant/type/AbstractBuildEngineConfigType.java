package team.ant.type;

import com.ibm.team.build.extensions.common.IBuildEngineDataCollector;
import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration;
import com.ibm.team.build.extensions.common.debug.Debug;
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

/**
 * One declared property of a configuration element of a build engine. Only name, value and
 * override come from the Ant element. The name must be a property of the element, and every other
 * attribute is read from the element's description of it; the matching setters do nothing.
 */
public abstract class AbstractBuildEngineConfigType extends BuildEngineProperty implements IBuildEngineProperty {

	/**
	 * Identifies the declaring rule in every error message.
	 */
	private final String rule;
	private final String simpleName;
	private final Project project;

	private String name;
	private String value;
	private Boolean override = false;

	/** The element's description of the property of the name, set by validateName. */
	private IBuildEngineProperty configProperty;

	protected AbstractBuildEngineConfigType(final Project project, final String rule) {
		// The runtime class name, so debug output names the concrete subclass.
		this.simpleName = getClass().getSimpleName();
		this.project = project;
		this.rule = rule;
	}

	/** @return the element's description of a property, null when the element has no property of the name */
	protected abstract IBuildEngineProperty createConfigProperty(String name);

	/** Keeps the property, which passed validation, in the collector of its element. */
	protected abstract void collect(IBuildEngineDataCollector<?> dataCollector);

	@Override
	final public boolean validateName(final IBuildEngineDataCollector<?> dataCollector) {

		// The checks run in order and stop at the first failure, each logged at error level with
		// the rule. Only a name passing all of them sets kindEnum and is collected. A name of only
		// spaces is not empty here; the whitespace check refuses it.
		if (name == null || name.equals("")) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// property references are not allowed as names
		if (name.startsWith("${") || name.startsWith("$${")) {
			// The escaped form "$${" is refused as well.
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// whitespaces are not allowed in the name
		final Pattern p = Pattern.compile("\\s");
		// The name is not trimmed, so leading or trailing whitespace also fails.
		final Matcher m = p.matcher(name);
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// must be a property of the element
		configProperty = createConfigProperty(name);
		// On this failure configProperty stays null, and the getters that delegate to it cannot be
		// used.
		if (configProperty == null) {
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// the kind comes from the element, so it needs no check
		kindEnum = configProperty.getKindEnum();

		// no update of internal properties
		if (!isVisible() & !isOverride()) {
			// Properties that are not visible are accepted only with override set to true.
			dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// all succeeded so cache the property specified
		collect(dataCollector);

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		// True only after collect has run, so a rejected name is never collected.
		return true;
	}

	@Override
	final public boolean validateValue(final IBuildEngineDataCollector<?> dataCollector) {

		// cannot be null
		if (value == null) {
			// Only null is refused; an empty value passes here.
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

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;
	}

	@Override
	final public IBuildEnginePropertyKindEnumeration.Kind getKindEnum() {
		// Null until validateName has found the property.
		return kindEnum;
	}

	/**************************************************************************
	 * START property definitions
	 */

	@Override
	final public String getElement() {
		// These getters delegate to configProperty, so they may be called only after validateName
		// has found the property. Before that they throw NullPointerException.
		return configProperty.getElement();
	}

	@Override
	final public String getKind() {
		return configProperty.getKind();
	}

	@Override
	final public String getDescription() {
		return configProperty.getDescription();
	}

	@Override
	final public String getLabel() {
		return configProperty.getLabel();
	}

	@Override
	final public Boolean getRequired() {
		return configProperty.getRequired();
	}

	@Override
	final public Boolean getGenericEditAllowed() {
		return configProperty.getGenericEditAllowed();
	}

	@Override
	final public Boolean getWellKnown() {
		return configProperty.getWellKnown();
	}

	@Override
	final public Boolean getScheduleOverride() {
		return configProperty.getScheduleOverride();
	}

	@Override
	final public Boolean isVisible() {
		return configProperty.isVisible();
	}

	@Override
	final public Boolean isInclude() {
		return configProperty.isInclude();
	}

	/**
	 * @return override
	 */
	final public Boolean isOverride() {
		// Defaults to false, so internal properties stay rejected unless override is set to true.
		return override;
	}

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

	final public void setOverride(final Boolean override) {
		this.override = override;
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), Boolean.toString(this.override));
		}
	}

	/**
	 * Sets the value from the element's text, with Ant properties replaced; multi-line values are
	 * exported as text.
	 */
	public void addText(final String text) {
		// Overwrites any value from setValue, with Ant property references resolved by the
		// project.
		this.value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}
}
