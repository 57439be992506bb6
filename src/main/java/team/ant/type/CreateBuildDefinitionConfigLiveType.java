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
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.util.BuildConfigurationDetailsLive;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

import team.ant.data.CreateBuildDefinitionConfigLiveData;

/**
 * One Ant nested element naming a single Live build configuration property and its value. The name
 * is the key for every lookup in the BuildConfigurationDetailsLive tables, so the descriptive
 * getters only make sense once validateName has accepted it.
 */
public class CreateBuildDefinitionConfigLiveType extends AbstractBuildDefinitionConfigType
                                                 implements IBuildDefinitionProperty {

    
    //  =========================================================================
    //
    //                          V A R I A B L E S
    //                         I M M U T A B L E  
    //
    //  =========================================================================
    
    /**
     *  Identifier of the rule, used in the validation messages.
     */
    private static final String rule = Messages.CBD_TYPE_LIVEBUILDPROPERTY;
    
    /**
     *  The debugger.
     */
    private IDebugger dbg;
    
    /**
     *  The simple name of the this class.
     */
    private final String simpleName;
    
    /**
     *  top-level project
     */
    private final Project project;

    
    //  =========================================================================
    //  
    //                              V A R I A B L E S
    //                               M U T A B L E
    //    
    //  =========================================================================
    
    /**
     *  Name or alias. Specify the name or alias of a Live Build property to be 
     *  specified for the live Build configuration.
     */
    private String name;
    
    /**
     *  Value. Specify a string value for one or more of the available 
     *  Live build properties supported by Build Toolkit.
     */
    private String value;
    
    /**
     *  Override. Boolean "true" overrides the inclusion check of the selected
     *  Live build property; needed for "hidden" rtc internal Live build 
     *  properties.
     */
    private Boolean override;
    
    
    //  =========================================================================
    //
    //                          C O N S T R U C T O R S
    //
    //  =========================================================================
    
    /**
     * Constructor
     * 
     * @param project
     *          the top-level project 
     */
    public CreateBuildDefinitionConfigLiveType(Project project) {
        simpleName = getClass().getSimpleName();
        // Starts false, so when the buildfile gives no override attribute, hidden properties are
        // rejected by validateName.
        override = false;
        // Kept so addText can expand Ant property references in nested text against this project.
        this.project = project;
    }

    
    //  =========================================================================
    //
    //                              M E T H O D S  
    //
    //  =========================================================================
    
    /**
     * Validate the name specified. Return an indicator of validity.
     * 
     * @param data
     *          The data collector
     *          
     * @return
     *          The boolean indicator of validity
     */
    public final boolean validateName(IBuildDefinitionDataCollector data) {
        // The collector must be the Live data class. Any other collector type fails this cast
        // before any check runs.
        CreateBuildDefinitionConfigLiveData dc = (CreateBuildDefinitionConfigLiveData)data;

        // Check non-blank name.
        if (name == null || name.equals("")) {
            // Null and empty names stop here, before the later checks dereference the name or use
            // it as a lookup key.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NONBLANK, rule, new Object[] {}), Project.MSG_ERR);
            return false;
        }

        // Check if it's an expandable property.
        if (name.startsWith("${") || name.startsWith("$${")) {
            // A name still beginning with "${" or "$${" is an unresolved property reference, not a
            // literal property name. It is reported here instead of as not found.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_PROPERTY, rule, new Object[] {LogString.valueOf(name)}), Project.MSG_ERR);
            return false;
        }

        // Check for white space; whitespace is not allowed.
        Pattern p = Pattern.compile("\\s");
        // Any whitespace character anywhere fails, including leading or trailing blanks, so "
        // name" and "a b" are both rejected.
        Matcher m = p.matcher(name);
        if (m.find()) {
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_WHITESPC, rule, new Object[] {LogString.valueOf(name)}), Project.MSG_ERR);
            return false;
        }

        // Check if match to supported property names.
        if (! BuildConfigurationDetailsLive.getName().contains(name)) {
            // Only names in the supported Live table pass. The kind and visibility lookups below,
            // and the getters, all assume the name is present.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND, rule, new Object[] {LogString.valueOf(name)}),  Project.MSG_ERR);
            return false;
        }

        // Check liveKind is valid.  
        kindEnum = BuildConfigurationDetailsLive.getKind().get(name);
        
        // kindEnum, assigned just above, is the inherited field the isKind checks read, so it must
        // be set before them. It stays set even if a later check fails.
        if (isKindNotDefinable()) {
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD, rule, new Object[] {LogString.valueOf(name)}),  Project.MSG_ERR);
            return false;
        }
        if (isKindNotSupported()) {
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_NOTVALID, rule, new Object[] {LogString.valueOf(name)}),  Project.MSG_ERR);
            return false;
        }

        // Check if "hidden" (visible = false) and override not requested; if so error.
        // These are internal-to-RTC properties that are not meant to be seen by 
        // the user.  If visible is false, we must have an override. Otherwise flag error.
        if (! isVisible() &  ! isOverride()) {
            // Reached only when the table marks the property as not visible and override is not
            // true.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_NAME_INTERNAL, rule, new Object[] {LogString.valueOf(name)}), Project.MSG_ERR);
            return false;
        }


        // If we pass all checks, we have a valid name and set of other properties to 
        // associate with the name.
        dc.getPropertySpecified().put(name,  this);
        // The property is recorded in the collector under its name only after every check has
        // passed, so rejected names never reach it.
        if (dbg.isDebug())  Debug.inout(dbg, simpleName, new MethodName(){}.getName(), LogString.valueOf(name));
        return true;
    }

    
    /**
     * Validate the value.
     * 
     * @param data
     *          The data collector
     *          
     * @return
     *          The boolean indicator of validity
     */
    public final boolean validateValue(IBuildDefinitionDataCollector data) {
        
        // Check if value is null.
        if (value == null) {
            // A null value means neither the value attribute nor nested text was given. An empty
            // string passes this check.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NONNULL, rule, new Object[] {LogString.valueOf(name)}), Project.MSG_ERR);
            return false;
        }

        // Check if liveKind is boolean and value is boolean: "true" or "false"
        // or empty.  If it's something else, then the value in the buildfile 
        // is wrong.
        if (isKindBoolean() && (! Verification.isTrueFalseEmpty(value))) {
            // The kind checks read kindEnum, which validateName sets, so validateName must run
            // first. Boolean kinds accept only "true", "false" or empty.
            dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN, rule, new Object[] {LogString.valueOf(name), LogString.valueOf(value)}),  Project.MSG_ERR);
            return false;
        }


        // Validate type as integer based on liveKind representing a Java
        // "Int".
        if (isKindInteger()) {
            // For integer kinds a value such as "abc" is rejected. Kinds that are neither boolean
            // nor integer accept any non-null string.
            if (! Numerics.isInteger(value)) {
                dbg.log(NLS.bind(Messages.CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER, rule, new Object[] {LogString.valueOf(name), LogString.valueOf(value)}), Project.MSG_ERR);
                return false;
            }
        }

        if (dbg.isDebug()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), LogString.valueOf(name));
        return true;
    }
    
        
    /**
     *  Return an indicator of the kind of the property.
     *
     * @return
     *          a valid Kind
     */
    public final IBuildPropertyKindEnumeration.Kind getKindEnum() {
        // Null until validateName has looked up the kind for the name.
        return kindEnum;
    }
    
    
    /**
     * Return the alias property.
     *
     * @return
     *          a string denoting the alias property
     */
    public final String getAlias() {
        return BuildConfigurationDetailsLive.getAlias().get(name);
    }
    
    
    /**
     *  @return element (string) - the default value to be applied by the 
     *          build engine at build time if the property is unspecified. 
     *          Otherwise null is returned.
     */
    public final String getDefault() {
        return BuildConfigurationDetailsLive.getDefaults().get(name);
    }
  
    
    /**
     *  @return element (string) - the name of the replicated configuration 
     *               element to which the property will be assigned when the 
     *               property is saved in the build engine during processing. 
     *               The absence of this element indicates that the property 
     *               should not be replicated into the default build 
     *               configuration element.   If not defined, then null is 
     *               returned.
     */
    public final String getElement() {
        return BuildConfigurationDetailsLive.getElement().get(name);
    }
    
    
    /**
     *  @return the get or set string for the property (for example, get="true")
     *          for use in Ant.
     */
    public final String getKind() {
        return BuildConfigurationDetailsLive.getKind().get(name).getKind(null);
    }
    
    
    /**
     * Return the Element Id in which to add the property.
     *
     * @return
     *          a string denoting the element ID
     */
    public final String getElementId() {
        // The same element id for every property of this type, whatever the name.
        return "com.ibm.team.build.logging.ILiveLogBuildConfigurationElement";
    }
    

    /** 
     *  @return visible (boolean) - whether the property value can be explicitly 
     *          set by the user when the build definition is created or modified 
     *          in the build engine.  Otherwise, null is returned.
     */
    public final Boolean isVisible() {
        return BuildConfigurationDetailsLive.getVisible().get(name);
    }
      

    /** 
     *  @return include (boolean) - whether the property is included (or 
     *           excluded) for the Live build configuration.  Otherwise, 
     *           null is returned.
     */
    public final Boolean isInclude() {
        return BuildConfigurationDetailsLive.getInclude().get(name);
    }
    
    
    /** 
     *  @return override (boolean) - whether the property is overriding the
     *           default included (or excluded) for the Live build configuration.  
     *           Default is false.
     */
    public final Boolean isOverride() {
        return override;
    }
      

    /**
     * Method used to set the debugger on the property.
     */
    public final void setDebugger(IDebugger dbg) {
        super.setDebugger(dbg);
        // Both the superclass and this class keep the debugger. It must be set before any setter,
        // addText or validation runs, because they all call it without a null check.
        this.dbg = dbg;
    }

    
    /**
     * Return the name of the property.
     * 
     * @return
     *          name of the property
     */
    public final String getName() {
        return name;
    }


    /**
     * Specify the Live build property name to be included in the build
     * configuration.  
     * 
     * @param name
     *          value of name
     */
    public final void setName(String name) {
        this.name = name;
        if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.name);
    }

    
    /**
     * Return the value of the property.
     * 
     * @return
     *          the value of the property
     */
    public final String getValue() {
        return value;
    }


    /**
     * Specify the value of the property.  Required.
     * 
     * @param value
     *          the value of the value attribute
     */
    public final void setValue(String value) {
        this.value = value;
        // Stored as given, without the property expansion that addText applies.
        if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.value);
    }
  
    
    /**
     * Return the override boolean (optional attribute).  Used to override 
     * properties not meant to be included by default (e.g. "hidden" system 
     * properties).
     * 
     * @return
     *          the override attribute value
     */
    public final Boolean getOverride() {
        return override;
    }


    /**
     * Specify the override of the build property (optional attribute).  
     *  
     * @param override
     *          the override value (boolean)
     */
    public final void setOverride(Boolean override) {
        this.override = override;
        if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(),  Boolean.toString(this.override));
    }
    
    
    /**
     * Add text used as the property value for the property.  For example, 
     * the
     *   <tt>&lt;value&gt;jvm&lt;/value&gt; </tt>
     * element of the buildfile or the
     *   <tt>&lt;livebuildproperty value="jvm" /&gt;</tt> attribute.
     * 
     * @param text
     *          text indicating valid value
     */
 	public void addText(String text) {
		// Ant property references in the text are expanded first. This replaces any value set
		// earlier through setValue, so the last call wins.
		this.value = this.project.replaceProperties(text);
        if (dbg.isFlow()) Debug.inout(dbg, simpleName, new MethodName(){}.getName(), this.value);
	}

}
