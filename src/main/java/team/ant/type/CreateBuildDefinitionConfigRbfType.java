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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsRbf;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigRbfData;

/**
 * One Build Forge build property read from an Ant element. The name is checked against the
 * BuildConfigurationDetailsRbf tables, and the value against the kind those tables give for it.
 */
public class CreateBuildDefinitionConfigRbfType extends AbstractBuildDefinitionConfigType implements IBuildDefinitionProperty {
	private static final String rule = Messages.CBD_TYPE_RBFBUILDPROPERTY;
	private IDebugger dbg;
	final private String simpleName;
	final private Project project;
	private String name, value;
	/**
	 * Defaults to false, so a property marked not visible is rejected unless the build file sets
	 * override explicitly.
	 */
	private Boolean override = false;

	public CreateBuildDefinitionConfigRbfType(Project p) {
		super();
		this.simpleName = this.getClass().getSimpleName();
		// The project is kept so that addText can expand Ant property references in the element
		// text.
		this.project = p;
	}


	/**
	 * Validates the property name and registers the property with the data collector
	 * 
	 * @return success
	 */
	@Override
	final public boolean validateName(IBuildDefinitionDataCollector dataCollector) {
		// This cast throws ClassCastException unless the collector passed in is a
		// CreateBuildDefinitionConfigRbfData.
		CreateBuildDefinitionConfigRbfData dataCollectorRbf = (CreateBuildDefinitionConfigRbfData) dataCollector; 

		// Null and empty are tested first, so the string checks below never see a null name.
		if ((this.name == null) || (this.name.equals("")))
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule), Project.MSG_ERR);
			return(false);	
		}
		
		// The property name must not itself be a property reference (starts '${' )
		if (name.startsWith("${") || (name.startsWith("$${")))
		{
			// Both prefixes are tested because "$${x}", Ant's escaped form, does not start with
			// "${".
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);	
		}
		
		// Whitespace check
		Pattern p = Pattern.compile("\\s");  
		Matcher m = p.matcher(this.name);  
		// find() matches whitespace anywhere in the name, so "a b" and a trailing tab are both
		// rejected.
		if (m.find())
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);	
		}
		
		// Now validate the property name exists in the legal set
		if (!BuildConfigurationDetailsRbf.getName().contains(this.name))
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);
		}

		// Now we know it's a property, we can assign the property 'kind' 
		this.kindEnum = BuildConfigurationDetailsRbf.getKind().get(this.name);

		// Reject properties whose kind cannot be defined by the user
		if (isKindNotDefinable())
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);	
		}
		
		// Check the property's 'kind' is one of the legal 'types'
		if (isKindNotSupported())
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);	
		}
		
		// Internal (not visible) properties are only accepted when overridden
		if ( (!isVisible() & !isOverride()) )
		{
			// Reached when the table marks the name as not visible and override was not set to
			// true.
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, LogString.valueOf(this.name)), Project.MSG_ERR);			
			return(false);	
		}
		
		// All checks passed, add it to the list of Properties to amend the Build Config
		dataCollectorRbf.getPropertySpecified().put(this.name, this);
		
		// The name is registered only after every check has passed, so a rejected property never
		// reaches the collector.
		if (dbg.isDebug()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(this.name));
		return(true);
}

	/**
	 * Validates the property value
	 * 
	 * @return success
	 */
	@Override
	final public boolean validateValue(IBuildDefinitionDataCollector dataCollector) {
		// Only null is rejected here. An empty string passes, and for a Boolean kind it is also
		// accepted. Kinds other than Boolean and integer accept any non-null value.
		if ( this.value == null)
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL, rule, LogString.valueOf(this.name)), Project.MSG_ERR);
			return(false);	
		}
		
		// Check if kind is Boolean that the value is true, false or empty
		if ((this.isKindBoolean()) && (!Verification.isTrueFalseEmpty(this.value)) )
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN, rule, LogString.valueOf(this.name), LogString.valueOf(this.value)), Project.MSG_ERR);
			return(false);	
		}
		
		// Check if kind is integer that the value is a valid integer
		if ((this.isKindInteger()) && (!Numerics.isInteger(this.value)) )
		{
			dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER, rule, LogString.valueOf(this.name), LogString.valueOf(this.value)), Project.MSG_ERR);
			return(false);	
		}
		
		if (dbg.isDebug()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), LogString.valueOf(this.name));
		return(true);
	}

	@Override
	final public IBuildPropertyKindEnumeration.Kind getKindEnum() {
		// kindEnum is assigned only in validateName, and only after the name is found in the legal
		// set.
		return kindEnum;
	}

	/**
	 * Returns alias for this build property
	 * @return String the alias for this build property
	 */
	final public String getAlias() {
		return BuildConfigurationDetailsRbf.getAlias().get(this.name);
	}

	/**
	 * Returns default value for this build property
	 * @return String the default value for this build property
	 */
	final public String getDefault() {
		return BuildConfigurationDetailsRbf.getDefaults().get(this.name);
	}

	@Override
	final public String getElement() {
		return BuildConfigurationDetailsRbf.getElement().get(this.name);
	}

	/**
	 * Returns the kind of this build property
	 * @return String the kind of this build property
	 */
	@Override
	final public String getKind() {
		// Call this only for a name that validateName has accepted, because the table result is
		// dereferenced without a check.
		return BuildConfigurationDetailsRbf.getKind().get(this.name).getKind(null);
	}

	/**
	 * element id is a fixed value per configuration element and not per property
	 * @return String the fixed value of the elementId
	 */
	@Override
	final public String getElementId() {
		// The same id is returned for every Build Forge property, whatever its name.
		return "com.ibm.rational.connector.buildforge";
	}

	@Override
	final public Boolean isVisible() {
		return BuildConfigurationDetailsRbf.getVisible().get(this.name);	}

	@Override
	final public Boolean isInclude() {
		return BuildConfigurationDetailsRbf.getInclude().get(this.name);
	}
	
	final public Boolean isOverride() {
		return this.override;
	}

	/**
	 * @param debugger 
	 */
	@Override
	final public void setDebugger(IDebugger debugger) {
		super.setDebugger(debugger);
		// This must be called before setName, setValue, setOverride, addText or either validate
		// method, since all of them dereference dbg.
		this.dbg = debugger;
	}

	@Override
	final public String getName() {
		return name;
	}

	@Override
	final public void setName(String name) {
		this.name = name;
		if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.name);
	}

	@Override
	final public String getValue() {
		return value;
	}

	@Override
	final public void setValue(String value) {
		this.value = value;
		if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.value);
	}

	final public Boolean getOverride() {
		return this.override;
	}

	final public void setOverride(Boolean override) {
		this.override = override;
		if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), Boolean.toString(override));
		return;
	}
	
	/**
	 * Sets the value from the element's text, with Ant properties replaced.
	 * 
	 * @param text text value of the element
	 */
	public void addText(String text) {
		/*
		 * Do the text property replacement ourselves, as this is a text Element.
		*/
		this.value = this.project.replaceProperties(text);
		// The expanded text replaces any value set through setValue, so whichever is called last
		// wins.
		if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.value);
		return;
	}

}
