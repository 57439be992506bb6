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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsAnt;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigAntData;

/**
 * One nested Ant build property. validateName checks the name against
 * BuildConfigurationDetailsAnt, and only a name that passes every check is recorded in the data
 * collector.
 */
public class CreateBuildDefinitionConfigAntType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty {

	/**
	 * Ant rule.
	 */
	private static final String rule = Messages.CBD_TYPE_ANTBUILDPROPERTY;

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

	public CreateBuildDefinitionConfigAntType(Project project) {
		super();
		this.project = project;
	}

	/**
	 * Validate build property "name".
	 * 
	 * @param dataCollector Data collector.
	 */
	public final boolean validateName(IBuildDefinitionDataCollector dataCollector) {

		// The collector must be a CreateBuildDefinitionConfigAntData. Any other implementation
		// makes this cast throw ClassCastException before any check runs.
		CreateBuildDefinitionConfigAntData dataCollectorAnt = (CreateBuildDefinitionConfigAntData) dataCollector;

		// Name must be non blank
		if ((name == null) || name.equals("")) { //$NON-NLS-1$
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// Name must not be an ANT property
		if (name.startsWith("${") || name.startsWith("$${")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Only the prefix is tested, so "${x}" and "$${x}" are rejected while "a${x}" goes on
			// to the later checks.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must not contain white space
		Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
		Matcher m = p.matcher(name);
		// This finds whitespace anywhere, so "a b" and a name with a trailing tab both fail. A
		// name of only spaces gets past the blank check and is rejected here.
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must be a valid property
		if (!BuildConfigurationDetailsAnt.getName().contains(name)) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Set internal kind attribute
		kindEnum = BuildConfigurationDetailsAnt.getKind().get(name);
		
		// Determine if kind can be defined
		if (isKindNotDefinable()) {
			// kindEnum is assigned only after the name is found in the list, so an unknown name
			// never changes it.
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
			// & does not short-circuit, so both values are unboxed. Every listed name needs a
			// visibility entry, and override must not be null. A hidden property is accepted only
			// when override is true.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Save attribute
		dataCollectorAnt.getPropertySpecified().put(name, this);

		if (dbg.isDebug()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), LogString.valueOf(name));
		}
		return true;

	}

	/**
	 * Validate build property "value".
	 * 
	 * @param dataCollector Data collector.
	 */
	public final boolean validateValue(IBuildDefinitionDataCollector dataCollector) {

		// Value must be non null
		if (value == null) {
			// An empty string passes; only a missing value is rejected. The kind checks below read
			// kindEnum, which this class sets only in validateName, so that method must run first.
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
		return BuildConfigurationDetailsAnt.getAlias().get(name);
	}

	public final String getDefault() {
		return BuildConfigurationDetailsAnt.getDefaults().get(name);
	}

	@Override
	public final String getElement() {
		return BuildConfigurationDetailsAnt.getElement().get(name);
	}

	@Override
	public final String getKind() {
		return BuildConfigurationDetailsAnt.getKind().get(name).getKind(null);
	}

	@Override
	public final String getElementId() {
		return "com.ibm.team.build.ant"; //$NON-NLS-1$
	}

	@Override
	public final Boolean isVisible() {
		return BuildConfigurationDetailsAnt.getVisible().get(name);
	}
	
	@Override
	public final Boolean isInclude() {
		return BuildConfigurationDetailsAnt.getInclude().get(name);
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
		// The same debugger goes to the superclass, so both levels log through one instance.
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
		// setDebugger must be called before this setter, or dbg is still null and this throws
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
	 * Determine if property must be overridden. If true, always pass the property
	 * to the engine.
	 * 
	 * @return True if it is!
	 */
	public final Boolean getOverride() {
		return override;
	}

	public final void setOverride(Boolean override) {
		this.override = override;
		if (dbg.isFlow()) {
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
		// This replaces any earlier value, including one from setValue, instead of appending. Ant
		// property references are expanded now, using the project's properties at this moment.
		this.value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

}
