package team.ant.type;

import com.ibm.team.build.extensions.common.BuildEnginePropertyKind;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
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
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;

/**
 * A build engine property data type element.
 * <p>
 * Instantiation: constructor, attributes, and nested text.
 * 
 */
public class CreateBuildEnginePropertyType extends BuildEngineProperty
        implements IBuildEngineProperty {

    /**
     * Class for the rule for which this code is used.
     */
    private static final String rule = Messages.CBE_TYPE_ENGINEPROPERTY;

    /**
     * The local debug object.
     */
    private IDebugger dbg;

    /**
     * Simple name of the class.
     */
    private final String simpleName;

    /**
     * The Ant project.
     */
    private final Project project;

    // Internal fields for parsing.
    // These are valued based on the attributes in the task definition document.
    private String name;
    /**
     * value starts null and stays null until setValue or addText runs; validateValue rejects that
     * state.
     */
    private String value;
    /**
     * description and kind start as empty strings. A missing description attribute therefore
     * passes validateAttr, while a missing kind fails it.
     */
    private String description = ""; //$NON-NLS-1$
    private String kind = ""; //$NON-NLS-1$
    private String label;
    /**
     * These Booleans default to required false, genericEditAllowed true and the other three false.
     * A setter can still store null in any of them.
     */
    private Boolean required = false;
    private Boolean genericEditAllowed = true;
    private Boolean wellKnown = false;
    private Boolean scheduleOverride = false;
    private Boolean override = false;

    /**
     * Constructor.
     */
    public CreateBuildEnginePropertyType(Project project) {
        this.simpleName = getClass().getSimpleName();
        // The project is kept only so that addText can expand Ant property references in nested
        // text.
        this.project = project;
    }

    /**
     * Validate the complete set of attributes.
     * <ul>
     * <li>Explicitly check for null in case someone overrides the default
     * constructor value.
     * </ul>
     * 
     * @param dataCollector
     *            The build engine data collector implementation.
     * 
     * @return True if the attributes are valid.
     * 
     * @throws TeamRepositoryException
     */
    public final boolean validateAttr(
            final IBuildEngineDataCollector dataCollector)
            throws TeamRepositoryException {
        // Step through the attributes.

        if (description == null) {
            // description defaults to "", so this fires only when a setter stored null.
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_DESC_NONNULL, rule,
                    LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // The name field is checked in the separate validateName method
        if ((kind == null) || kind.equals("")) {
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_KIND_NONBLANK,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // Check if the kind has a valid value, then perform additional
        // kind-specific tests.
        kindEnum = BuildEnginePropertyKind.getKind(kind);
        // An unknown kind string stops validation here, so the reserved and supported checks below
        // never run with a null kindEnum.
        if (kindEnum == null) {
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_KIND_NOTFOUND,
                    rule, LogString.valueOf(name), LogString.valueOf(kind)),
                    Project.MSG_ERR);
            return false;
        }
        // The attribute text is replaced by the string the enumeration reports for the kind. After
        // a successful lookup, getKind() returns that form rather than what the task wrote.
        kind = kindEnum.getKind(null);
        // Cannot add a parameter to a kind that is used as a reserved or
        // internal parameter already.
        if (isKindNotDefinable()) {
            // Reserved kinds are rejected before engine support is checked. A kind that is both
            // reserved and unsupported gets the NOTRSRVD message.
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NOTRSRVD,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // Cannot add a parameter that is not supported by this type of build
        // engine.
        if (isKindNotSupported()) {
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NOTVALID,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // Reaching this point means every check passed; the trace is written only in debug mode.
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.valueOf(name));
        }
        return true;
    }

    /**
     * Validate the name attribute.
     * 
     * @param dataCollector
     *            The build engine data collector implementation.
     * 
     * @return True if the name is valid.
     */
    @Override
    public final boolean validateName(
            final IBuildEngineDataCollector dataCollector) {
        // Blank is not acceptable.
        if ((name == null) || name.equals("")) {
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_NONBLANK,
                    rule), Project.MSG_ERR);
            return false;
        }
        // Cannot add something that is a defined or build variable.
        if (name.startsWith("${") || name.startsWith("$${")) { //$NON-NLS-1$ //$NON-NLS-2$
            // Only the start of the name is tested, so a name such as "a${b}" gets past this
            // check. "$${" is Ant's escaped form of "${".
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_PROPERTY,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // Whitespace is not allowed in the name.
        Pattern p = Pattern.compile("\\s"); //$NON-NLS-1$
        // \s matches any whitespace character anywhere in the name, including tabs and line
        // breaks; find() stops at the first one.
        Matcher m = p.matcher(name);
        if (m.find()) {
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_NAME_WHITESPC,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.valueOf(name));
        }
        return true;
    }

    /**
     * Validate the value attribute.
     * 
     * @param dataCollector
     *            The build engine data collector implementation.
     * 
     * @return True if the value is valid.
     */
    @Override
    public final boolean validateValue(
            final IBuildEngineDataCollector dataCollector) {
        // Null, specifically, is not acceptable.
        if (value == null) {
            // Only null fails here. An empty string passes unless a kind check below rejects it.
            dbg.log(NLS.bind(Messages.CBE_INVALID_ATTRIBUTE_VALUE_NONNULL,
                    rule, LogString.valueOf(name)), Project.MSG_ERR);
            return false;
        }
        // Special behaviour for Boolean/Integer parameters.
        // The value is only checked here, not converted.
        if (isKindBoolean()) {
            // For Boolean kinds the value must satisfy Verification.isTrueFalseEmpty; it is left
            // as a String either way.
            if (!Verification.isTrueFalseEmpty(value)) {
                dbg.log(NLS.bind(
                        Messages.CBE_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN, rule,
                        LogString.valueOf(name), LogString.valueOf(value)),
                        Project.MSG_ERR);
                return false;
            }
        }
        if (isKindInteger()) {
            // For Integer kinds the value must satisfy Numerics.isInteger; it is not converted.
            if (!Numerics.isInteger(value)) {
                dbg.log(NLS.bind(
                        Messages.CBE_INVALID_ATTRIBUTE_VALUE_NOTINTEGER, rule,
                        LogString.valueOf(name), LogString.valueOf(value)),
                        Project.MSG_ERR);
                return false;
            }
        }
        if (dbg.isDebug()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.valueOf(name));
        }
        return true;
    }

    /**
     * Get the actual kind enumeration (type-safe).
     * 
     * @return The kind enumeration, set during attribute validation.
     */
    @Override
    public final IBuildEnginePropertyKindEnumeration.Kind getKindEnum() {
        // In this class kindEnum is assigned only in validateAttr, so this reflects the last
        // lookup made there.
        return kindEnum;
    }

    /**
     * Not supported.
     */
    public final String getAlias() {
        // Alias and default always come back as empty strings from this class.
        return ""; //$NON-NLS-1$
    }

    /**
     * Not supported.
     */
    public final String getDefault() {
        return ""; //$NON-NLS-1$
    }

    /**
     * Not supported.
     */
    @Override
    public final String getElement() {
        // The element is always the SETTING_NULL constant.
        return IBuildEngineConstants.SETTING_NULL;
    }

    /**
     * Not supported.
     */
    @Override
    public final Boolean isVisible() {
        // Visible and include are fixed at false for this type.
        return false;
    }

    /**
     * Not used.
     */
    @Override
    public final Boolean isInclude() {
        return false;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#required
     */
    public final Boolean isRequired() {
        // isRequired and getRequired read the same field, and the same holds for each is/get pair
        // below.
        return required;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#genericEditAllowed
     */
    public final Boolean isGenericEditAllowed() {
        return genericEditAllowed;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#wellKnown
     */
    public final Boolean isWellKnown() {
        return wellKnown;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#scheduleOverride
     */
    public final Boolean isScheduleOverride() {
        return scheduleOverride;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#override
     */
    public final Boolean isOverride() {
        return override;
    }

    /**
     * Setter for the debugger.
     * 
     * @param dbg
     *            The debugger for this task.
     */
    @Override
    public final void setDebugger(final IDebugger dbg) {
        // The debugger goes to the superclass as well as to the local field that this class's
        // logging reads. Every setter dereferences dbg, so this must run before any attribute is
        // set.
        super.setDebugger(dbg);
        this.dbg = dbg;
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#name
     */
    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(final String name) {
        this.name = name;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.name);
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#value
     */
    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final void setValue(final String value) {
        this.value = value;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.value);
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#description
     */
    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final void setDescription(final String description) {
        this.description = description;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.description);
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#kind
     */
    @Override
    public final String getKind() {
        return kind;
    }

    @Override
    public final void setKind(final String kind) {
        this.kind = kind;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.kind);
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#label
     */
    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final void setLabel(final String label) {
        this.label = label;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(), this.label);
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#required
     */
    @Override
    public final Boolean getRequired() {
        return required;
    }

    @Override
    public final void setRequired(final Boolean required) {
        this.required = required;
        if (dbg.isFlow()) {
            // Boolean.toString unboxes the field, so a null argument throws here when flow tracing
            // is on. The other Boolean setters behave the same way.
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.required));
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#genericEditAllowed
     */
    @Override
    public final Boolean getGenericEditAllowed() {
        return genericEditAllowed;
    }

    @Override
    public final void setGenericEditAllowed(
            final Boolean genericEditAllowed) {
        this.genericEditAllowed = genericEditAllowed;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.genericEditAllowed));
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#wellKnown
     */
    @Override
    public final Boolean getWellKnown() {
        return wellKnown;
    }

    @Override
    public final void setWellKnown(final Boolean wellKnown) {
        this.wellKnown = wellKnown;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.wellKnown));
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#scheduleOverride
     */
    @Override
    public final Boolean getScheduleOverride() {
        return scheduleOverride;
    }

    @Override
    public final void setScheduleOverride(final Boolean scheduleOverride) {
        this.scheduleOverride = scheduleOverride;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.scheduleOverride));
        }
    }

    /**
     * @see team.ant.type.CreateBuildEnginePropertyType#override
     */
    public final Boolean getOverride() {
        return override;
    }

    public final void setOverride(final Boolean override) {
        this.override = override;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    Boolean.toString(this.override));
        }
    }

    /**
     * Nested text.
     * <p>
     * Run the text through the Ant property replacement code to substitute any
     * named properties in the text.
     * 
     * @param text
     *            The nested text.
     */
    public void addText(final String text) {
        // Each call replaces value instead of appending to it, and it overwrites any value
        // attribute set earlier. ${...} references are expanded against the Ant project first.
        this.value = this.project.replaceProperties(text);
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    this.value);
        }
    }
}
