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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsMst;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigMstData;

/**
 * One nested MSTest build property. validateName checks the name against
 * BuildConfigurationDetailsMst, and only a name that passes every check is recorded in the data
 * collector.
 */
public class CreateBuildDefinitionConfigMstType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty {

	/**
	 * MSTest rule.
	 */
	private static final String rule = Messages.CBD_TYPE_MSTBUILDPROPERTY;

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

	/**
	 * The project is kept for addText, which expands property references in nested text.
	 */
	public CreateBuildDefinitionConfigMstType(Project project) {
		super();
		this.project = project;
	}

	/**
	 * Validate build property "name".
	 * 
	 * @param dataCollector Data collector.
	 */
	public final boolean validateName(IBuildDefinitionDataCollector dataCollector) {

		// The collector must be a CreateBuildDefinitionConfigMstData; with any other collector
		// this cast throws ClassCastException.
		CreateBuildDefinitionConfigMstData dataCollectorMst = (CreateBuildDefinitionConfigMstData) dataCollector;

		// Name must be non blank
		if ((name == null) || name.equals("")) { //$NON-NLS-1$
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return false;
		}

		// Name must not be an ANT property
		if (name.startsWith("${") || name.startsWith("$${")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Ant leaves an unset property reference as literal text, so a name starting this way
			// means the reference did not resolve.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must not contain white space
		Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
		// Blank above means null or empty only. A name made of spaces gets past that check and is
		// caught here.
		Matcher m = p.matcher(name);
		if (m.find()) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Name must be a valid property
		if (!BuildConfigurationDetailsMst.getName().contains(name)) {
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Set internal kind attribute
		kindEnum = BuildConfigurationDetailsMst.getKind().get(name);
		
		// Determine if kind can be defined
		if (isKindNotDefinable()) {
			// kindEnum is assigned only once the name is known to be in the table, so getKindEnum
			// stays null for a name rejected earlier.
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
			// This fails only when the property is not visible and override is false; setting
			// override admits a hidden property.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(name)), Project.MSG_ERR);
			return false;
		}

		// Save attribute
		dataCollectorMst.getPropertySpecified().put(name, this);

		// The put above runs only after every check, so a rejected name never reaches
		// propertySpecified. A later property with the same name replaces an earlier one, so the
		// last one wins.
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
			// BuildConfigurationElementItem.validate calls this only after validateName passed,
			// and that call is what assigns kindEnum.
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
		return BuildConfigurationDetailsMst.getAlias().get(name);
	}

	public final String getDefault() {
		return BuildConfigurationDetailsMst.getDefaults().get(name);
	}

	@Override
	public final String getElement() {
		return BuildConfigurationDetailsMst.getElement().get(name);
	}

	@Override
	public final String getKind() {
		return BuildConfigurationDetailsMst.getKind().get(name).getKind(null);
	}

	@Override
	public final String getElementId() {
		return "com.ibm.team.build.mstest.config"; //$NON-NLS-1$
	}

	@Override
	public final Boolean isVisible() {
		return BuildConfigurationDetailsMst.getVisible().get(name);
	}
	
	@Override
	public final Boolean isInclude() {
		return BuildConfigurationDetailsMst.getInclude().get(name);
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
		// The debugger goes to the superclass, and this class keeps its own reference for its
		// setters and validate methods.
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
		// setDebugger must run before any setter, since each one dereferences dbg.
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
		// Nested text is expanded here because Ant expands only attribute values itself. Whichever
		// of setValue and addText runs last decides the value.
		this.value = project.replaceProperties(text);
		if (dbg.isFlow()) {
			Debug.inout(dbg, simpleName, new MethodName() {
			}.getName(), this.value);
		}
	}

}
