/*
 * Holds the options of one nested Ant element: which work item attribute to fetch, the property
 * that receives it, and how the value is formatted. Most options form groups of mutually exclusive
 * Boolean flags. In two-flag groups the setters write the flags as complements. In larger groups,
 * setting a flag true clears its siblings. validate() restores a group's defaults when the group
 * does not hold exactly one true flag. setDebugger must be called before the traced setters or
 * validate(), because they read dbg.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

import team.ant.task.GetWorkItemTask;

/**
 * Fetch work item DataType used as nested element
 */
public class FetchWorkItemType extends DataType {

    /**
     * Single-element list holding false. removeAll(falseList) strips every false entry from a
     * group list, so the remaining size is the number of true flags. It is shared by all instances
     * and is only read.
     */
    private static List<Boolean> falseList = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { false }));

    /**
     * Tracing hook from setDebugger. validate() and every set method other than setDebugger,
     * setWorkitemAttribute, setCsvOnly and setJsonOnly call it without a null check, so it must be
     * set first.
     */
    private IDebugger dbg;

    /**
     * Simple class name, passed to the Debug enter, leave and inout calls as the trace source.
     */
    final private String simpleName;

    /**
     * Defaults for the output format pair: json is on and csv is off, so the pair starts with
     * exactly one true flag.
     */
    private static Boolean default_csv = false;

    private static Boolean default_json = true;

    /**
     * Current format flags. They are kept as Boolean objects so validate() can drop them into a
     * list; setCsv and setJson always write them as complements.
     */
    private Boolean csv = default_csv;

    private Boolean json = default_json;

    /**
     * Defaults for the approval descriptor pair, with the map form selected.
     */
    private static Boolean default_approvalList = false;

    private static Boolean default_approvalMap = true;

    private Boolean approvalList = default_approvalList;

    private Boolean approvalMap = default_approvalMap;

    /**
     * Approvals group defaults: only approvalsName is true. validate() restores this state when
     * the group has zero or several true flags.
     */
    private static Boolean default_approvalsApprover = false;

    private static Boolean default_approvalsArray = false;

    private static Boolean default_approvalsCumState = false;

    private static Boolean default_approvalsDueDate = false;

    private static Boolean default_approvalsJson = false;

    private static Boolean default_approvalsName = true;

    private static Boolean default_approvalsState = false;

    private static Boolean default_approvalsType = false;

    /**
     * Approvals flags. Setting one true clears the other seven; setting one false touches only
     * itself and can leave the group with no flag set.
     */
    private Boolean approvalsApprover = default_approvalsApprover;

    private Boolean approvalsArray = default_approvalsArray;

    private Boolean approvalsCumState = default_approvalsCumState;

    private Boolean approvalsDueDate = default_approvalsDueDate;

    private Boolean approvalsJson = default_approvalsJson;

    private Boolean approvalsName = default_approvalsName;

    private Boolean approvalsState = default_approvalsState;

    private Boolean approvalsType = default_approvalsType;

    /**
     * Comments group defaults, with only commentsText true.
     */
    private static Boolean default_commentsArray = false;

    private static Boolean default_commentsAuthor = false;

    private static Boolean default_commentsDate = false;

    private static Boolean default_commentsJson = false;

    private static Boolean default_commentsText = true;

    /**
     * Comments flags; the setters keep at most one of them on when a flag is turned on.
     */
    private Boolean commentsArray = default_commentsArray;

    private Boolean commentsAuthor = default_commentsAuthor;

    private Boolean commentsDate = default_commentsDate;

    private Boolean commentsJson = default_commentsJson;

    private Boolean commentsText = default_commentsText;

    /**
     * Contributor group defaults: userid is the only flag on.
     */
    private static Boolean default_email = false;

    private static Boolean default_userid = true;

    private static Boolean default_username = false;

    private Boolean email = default_email;

    private Boolean userid = default_userid;

    private Boolean username = default_username;

    /**
     * Date group defaults: date alone is on; dateTime, dateLong and time are off.
     */
    private static Boolean default_date = true;

    private static Boolean default_dateTime = false;

    private static Boolean default_dateLong = false;

    private static Boolean default_time = false;

    private Boolean date = default_date;

    private Boolean dateTime = default_dateTime;

    private Boolean dateLong = default_dateLong;

    private Boolean time = default_time;

    /**
     * Duration pair defaults, with units selected and msecs off.
     */
    private static Boolean default_msecs = false;

    private static Boolean default_units = true;

    private Boolean msecs = default_msecs;

    private Boolean units = default_units;

    /**
     * Enumeration pair defaults, with label selected over id.
     */
    private static Boolean default_id = false;

    private static Boolean default_label = true;

    private Boolean id = default_id;

    private Boolean label = default_label;

    /**
     * Link group defaults: linkComment is the only flag on.
     */
    private static Boolean default_linkArray = false;

    private static Boolean default_linkComment = true;

    private static Boolean default_linkEndPoint = false;

    private static Boolean default_linkJson = false;

    private static Boolean default_linkType = false;

    private Boolean linkArray = default_linkArray;

    private Boolean linkComment = default_linkComment;

    private Boolean linkEndPoint = default_linkEndPoint;

    private Boolean linkJson = default_linkJson;

    private Boolean linkType = default_linkType;

    /**
     * Text pair defaults, with plainText selected over xmlText.
     */
    private static Boolean default_plainText = true;

    private static Boolean default_xmlText = false;

    private Boolean plainText = default_plainText;

    private Boolean xmlText = default_xmlText;

    /**
     * Type pair defaults, with typeId selected over typeName.
     */
    private static Boolean default_typeId = true;

    private static Boolean default_typeName = false;

    private Boolean typeId = default_typeId;

    private Boolean typeName = default_typeName;

    /**
     * Optional attachment path. It stays null unless set, and isSetAttachmentFile reports whether
     * it was given.
     */
    private String attachmentFile;

    /**
     * Optional attachment id. Null means unset, which is what isSetAttachmentId tests.
     */
    private Integer attachmentId;

    /**
     * Required name; validate() throws if it is null or empty.
     */
    private String name;

    /**
     * Optional custom value, tested through isSetCustom.
     */
    private String custom;

    /**
     * Required property; validate() throws if it is null or empty.
     */
    private String property;

    /**
     * Set by setWorkitemAttribute and handed back unchanged by getWorkitemAttribute; validate()
     * does not check it.
     */
    private GetWorkItemTask.WorkitemAttribute workitemAttribute;

    /**
     * Records only the simple class name. The project argument is not kept, and dbg stays null
     * until setDebugger is called.
     */
    public FetchWorkItemType(Project project) {

        simpleName = getClass().getSimpleName();
    }

    /**
     * Reports an error if the required name or property attribute is missing. Each group of mutually exclusive options that does
     * not have exactly one option set is reset to its defaults.
     * 
     * @throws TeamRepositoryException
     */
    final public void validate() throws TeamRepositoryException {
        // mnm is computed only when dbg.isOn(); otherwise it stays null for the enter and leave
        // trace calls.
        String mnm = (dbg.isOn()) ? new Mnm() {}.get() : null;
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, mnm);
        }

        // The required checks run before any group is normalised, so a missing name or property
        // throws with every flag left as it was. Name is checked first, so when both are missing
        // the error names the name attribute.
        if (name == null || name.equals("")) {
            throw new TeamRepositoryException(NLS.bind(Common.COMMON_REQUIRED_ATTRIBUTE, Common.COMMON_ATTRIBUTE_NAME, new Object[] {}));
        }
        if (property == null || property.equals("")) {
            throw new TeamRepositoryException(NLS.bind(Common.COMMON_REQUIRED_ATTRIBUTE, Common.COMMON_ATTRIBUTE_PROPERTY, new Object[] {}));
        }

        // Each group below follows the same rule: copy its flags into a fresh list, remove the
        // false entries, and reset the whole group to its defaults if the count of true entries is
        // not one. For example, csv true and json true leaves two entries, which becomes csv false
        // and json true.
        List<Boolean> formatOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { csv, json }));
        formatOptions.removeAll(falseList);
        if (formatOptions.size() != 1) {
            csv = default_csv;
            json = default_json;
        }
        // Approval descriptor pair, normalised the same way; a bad count falls back to
        // approvalMap.
        List<Boolean> approvalDescriptorsOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { approvalList, approvalMap }));
        approvalDescriptorsOptions.removeAll(falseList);
        if (approvalDescriptorsOptions.size() != 1) {
            approvalList = default_approvalList;
            approvalMap = default_approvalMap;
        }
        // Eight-flag approvals group. After setApprovalsName(false) with no other approvals flag
        // set, removeAll leaves an empty list; size 0 differs from 1, so approvalsName is switched
        // back on.
        List<Boolean> approvalsOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { approvalsApprover, approvalsArray,
                approvalsCumState, approvalsDueDate, approvalsJson, approvalsName, approvalsState, approvalsType }));
        approvalsOptions.removeAll(falseList);
        if (approvalsOptions.size() != 1) {
            approvalsApprover = default_approvalsApprover;
            approvalsArray = default_approvalsArray;
            approvalsCumState = default_approvalsCumState;
            approvalsDueDate = default_approvalsDueDate;
            approvalsJson = default_approvalsJson;
            approvalsName = default_approvalsName;
            approvalsState = default_approvalsState;
            approvalsType = default_approvalsType;
        }
        // Five-flag comments group; zero or several true flags restore commentsText as the only
        // choice.
        List<Boolean> commentOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { commentsArray, commentsAuthor, commentsDate,
                commentsJson, commentsText }));
        commentOptions.removeAll(falseList);
        if (commentOptions.size() != 1) {
            commentsArray = default_commentsArray;
            commentsAuthor = default_commentsAuthor;
            commentsDate = default_commentsDate;
            commentsJson = default_commentsJson;
            commentsText = default_commentsText;
        }
        // Contributor group; a count other than one falls back to userid alone.
        List<Boolean> contributorOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { email, userid, username }));
        contributorOptions.removeAll(falseList);
        if (contributorOptions.size() != 1) {
            email = default_email;
            userid = default_userid;
            username = default_username;
        }
        // Date group; a count other than one falls back to date alone. setDateTime(true) followed
        // by setDate(false) keeps dateTime, because the date setter's false branch only clears
        // date and the count stays one.
        List<Boolean> dateOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { date, dateTime, dateLong, time }));
        dateOptions.removeAll(falseList);
        if (dateOptions.size() != 1) {
            date = default_date;
            dateTime = default_dateTime;
            dateLong = default_dateLong;
            time = default_time;
        }
        // Duration pair; a count other than one falls back to units.
        List<Boolean> durationOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { msecs, units }));
        durationOptions.removeAll(falseList);
        if (durationOptions.size() != 1) {
            msecs = default_msecs;
            units = default_units;
        }
        // Enumeration pair; a count other than one falls back to label.
        List<Boolean> enumerationOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { id, label }));
        enumerationOptions.removeAll(falseList);
        if (enumerationOptions.size() != 1) {
            id = default_id;
            label = default_label;
        }
        // Link group; a count other than one falls back to linkComment alone.
        List<Boolean> linkOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { linkArray, linkComment, linkEndPoint, linkJson,
                linkType }));
        linkOptions.removeAll(falseList);
        if (linkOptions.size() != 1) {
            linkArray = default_linkArray;
            linkComment = default_linkComment;
            linkEndPoint = default_linkEndPoint;
            linkJson = default_linkJson;
            linkType = default_linkType;
        }
        // Text pair; a count other than one falls back to plainText.
        List<Boolean> textOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { plainText, xmlText }));
        textOptions.removeAll(falseList);
        if (textOptions.size() != 1) {
            plainText = default_plainText;
            xmlText = default_xmlText;
        }
        // Type pair; a count other than one falls back to typeId.
        List<Boolean> typeOptions = new ArrayList<Boolean>(Arrays.asList(new Boolean[] { typeId, typeName }));
        typeOptions.removeAll(falseList);
        if (typeOptions.size() != 1) {
            typeId = default_typeId;
            typeName = default_typeName;
        }

        // The leave trace is reached only when both required checks passed, since the throws above
        // exit before it.
        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, mnm);
        }
    }

    /**
     * Returns null until setWorkitemAttribute has been called.
     */
    final public GetWorkItemTask.WorkitemAttribute getWorkitemAttribute() {
        return workitemAttribute;
    }

    /**
     * The is... accessors unbox the current flag. Every flag starts from a non-null default and is
     * only ever assigned primitive booleans, so none holds null here.
     */
    final public boolean isCsv() {
        return csv.booleanValue();
    }

    final public boolean isJson() {
        return json.booleanValue();
    }

    final public boolean isApprovalList() {
        return approvalList.booleanValue();
    }

    final public boolean isApprovalMap() {
        return approvalMap.booleanValue();
    }

    /**
     * Reports the approvals flags as the setters left them; call validate() first to be sure
     * exactly one of the eight is true.
     */
    final public boolean isApprovalsApprover() {
        return approvalsApprover.booleanValue();
    }

    final public boolean isApprovalsArray() {
        return approvalsArray.booleanValue();
    }

    final public boolean isApprovalsCumState() {
        return approvalsCumState.booleanValue();
    }

    final public boolean isApprovalsDueDate() {
        return approvalsDueDate.booleanValue();
    }

    final public boolean isApprovalsJson() {
        return approvalsJson.booleanValue();
    }

    final public boolean isApprovalsName() {
        return approvalsName.booleanValue();
    }

    final public boolean isApprovalsState() {
        return approvalsState.booleanValue();
    }

    final public boolean isApprovalsType() {
        return approvalsType.booleanValue();
    }

    /**
     * Comments accessors; like the other multi-flag groups, they can all read false before
     * validate() runs.
     */
    final public boolean isCommentsArray() {
        return commentsArray.booleanValue();
    }

    final public boolean isCommentsAuthor() {
        return commentsAuthor.booleanValue();
    }

    final public boolean isCommentsDate() {
        return commentsDate.booleanValue();
    }

    final public boolean isCommentsJson() {
        return commentsJson.booleanValue();
    }

    final public boolean isCommentsText() {
        return commentsText.booleanValue();
    }

    /**
     * Contributor accessors; after validate() exactly one of email, userid and username is true.
     */
    final public boolean isEmail() {
        return email.booleanValue();
    }

    final public boolean isUserid() {
        return userid.booleanValue();
    }

    final public boolean isUsername() {
        return username.booleanValue();
    }

    /**
     * Date accessors; after validate() exactly one of date, dateTime, dateLong and time is true.
     */
    final public boolean isDate() {
        return date.booleanValue();
    }

    final public boolean isDateTime() {
        return dateTime.booleanValue();
    }

    final public boolean isDateLong() {
        return dateLong.booleanValue();
    }

    final public boolean isTime() {
        return time.booleanValue();
    }

    final public boolean isMsecs() {
        return msecs.booleanValue();
    }

    final public boolean isUnits() {
        return units.booleanValue();
    }

    final public boolean isId() {
        return id.booleanValue();
    }

    final public boolean isLabel() {
        return label.booleanValue();
    }

    /**
     * Link accessors; after validate() exactly one of the five link flags is true.
     */
    final public boolean isLinkArray() {
        return linkArray.booleanValue();
    }

    final public boolean isLinkComment() {
        return linkComment.booleanValue();
    }

    final public boolean isLinkEndPoint() {
        return linkEndPoint.booleanValue();
    }

    final public boolean isLinkJson() {
        return linkJson.booleanValue();
    }

    final public boolean isLinkType() {
        return linkType.booleanValue();
    }

    final public boolean isPlainText() {
        return plainText.booleanValue();
    }

    final public boolean isXmlText() {
        return xmlText.booleanValue();
    }

    final public boolean isTypeId() {
        return typeId.booleanValue();
    }

    final public boolean isTypeName() {
        return typeName.booleanValue();
    }

    /**
     * Delegates the test of attachmentFile to Verification.isNonBlank.
     */
    final public boolean isSetAttachmentFile() {
        return Verification.isNonBlank(attachmentFile);
    }

    /**
     * Any non-null id counts as set, including zero or a negative number.
     */
    final public boolean isSetAttachmentId() {
        if (attachmentId != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates the test of custom to Verification.isNonBlank, the same check used for
     * attachmentFile.
     */
    final public boolean isSetCustom() {
        return Verification.isNonBlank(custom);
    }

    /**
     * Forces the csv format without going through setCsv. No trace is written and dbg is not read,
     * so this can run before setDebugger.
     */
    final public void setCsvOnly() {
        csv = true;
        json = false;
    }

    /**
     * Counterpart of setCsvOnly that selects json, also without tracing.
     */
    final public void setJsonOnly() {
        csv = false;
        json = true;
    }

    /**
     * Stores the reference as given; a null is accepted and later returned by
     * getWorkitemAttribute.
     */
    final public void setWorkitemAttribute(GetWorkItemTask.WorkitemAttribute workitemAttribute) {
        this.workitemAttribute = workitemAttribute;
    }

    /**
     * Must run before the traced setters and validate(), which all call dbg.isFlow().
     */
    final public void setDebugger(IDebugger dbg) {
        this.dbg = dbg;
    }

    /**
     * The get... accessors return the same value as the matching is... accessor, through
     * auto-unboxing.
     */
    final public boolean getCsv() {
        return csv;
    }

    /**
     * Two-flag groups are written as complements, so after any call exactly one of csv and json is
     * true; setCsv(false) selects json.
     */
    final public void setCsv(boolean csv) {
        this.csv = csv;
        this.json = !csv;
        // The trace logs the value passed in, not the resulting pair, and the method name lookup
        // runs only when flow tracing is on.
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(csv));
        }
    }

    final public boolean getJson() {
        return json;
    }

    /**
     * Mirror of setCsv: setJson(false) turns csv on.
     */
    final public void setJson(boolean json) {
        this.csv = !json;
        this.json = json;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(json));
        }
    }

    final public boolean getApprovalList() {
        return approvalList;
    }

    /**
     * Complement setter: setApprovalList(false) selects the map form.
     */
    final public void setApprovalList(boolean approvalList) {
        this.approvalList = approvalList;
        this.approvalMap = !approvalList;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalList));
        }
    }

    final public boolean getApprovalMap() {
        return approvalMap;
    }

    /**
     * Complement setter for the same pair: setApprovalMap(false) selects the list form.
     */
    final public void setApprovalMap(boolean approvalMap) {
        this.approvalList = !approvalMap;
        this.approvalMap = approvalMap;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalMap));
        }
    }

    final public boolean getApprovalsApprover() {
        return approvalsApprover;
    }

    /**
     * Multi-flag setter. True clears every sibling so the group holds just this flag; false clears
     * only this flag and leaves the others alone.
     */
    final public void setApprovalsApprover(boolean approvalsApprover) {
        if (approvalsApprover) {
            this.approvalsApprover = approvalsApprover;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            // Turning off the only active flag leaves the group empty until validate() puts the
            // defaults back.
            this.approvalsApprover = approvalsApprover;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsApprover));
        }
    }

    final public boolean getApprovalsArray() {
        return approvalsArray;
    }

    /**
     * Same pattern as setApprovalsApprover, selecting the array form and clearing the other seven.
     */
    final public void setApprovalsArray(boolean approvalsArray) {
        if (approvalsArray) {
            this.approvalsApprover = false;
            this.approvalsArray = approvalsArray;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            this.approvalsArray = approvalsArray;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsArray));
        }
    }

    final public boolean getApprovalsCumState() {
        return approvalsCumState;
    }

    final public void setApprovalsCumState(boolean approvalsCumState) {
        if (approvalsCumState) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = approvalsCumState;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            this.approvalsCumState = approvalsCumState;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsCumState));
        }
    }

    final public boolean getApprovalsDueDate() {
        return approvalsDueDate;
    }

    final public void setApprovalsDueDate(boolean approvalsDueDate) {
        if (approvalsDueDate) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = approvalsDueDate;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            this.approvalsDueDate = approvalsDueDate;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsDueDate));
        }
    }

    final public boolean getApprovalsJson() {
        return approvalsJson;
    }

    final public void setApprovalsJson(boolean approvalsJson) {
        if (approvalsJson) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = approvalsJson;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            this.approvalsJson = approvalsJson;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsJson));
        }
    }

    final public boolean getApprovalsName() {
        return approvalsName;
    }

    /**
     * approvalsName is the group default, so validate() undoes setApprovalsName(false) when no
     * other approvals flag is on.
     */
    final public void setApprovalsName(boolean approvalsName) {
        if (approvalsName) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = approvalsName;
            this.approvalsState = false;
            this.approvalsType = false;
        } else {
            this.approvalsName = approvalsName;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsName));
        }
    }

    final public boolean getApprovalsState() {
        return approvalsState;
    }

    final public void setApprovalsState(boolean approvalsState) {
        if (approvalsState) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = approvalsState;
            this.approvalsType = false;
        } else {
            this.approvalsState = approvalsState;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsState));
        }
    }

    final public boolean getApprovalsType() {
        return approvalsType;
    }

    final public void setApprovalsType(boolean approvalsType) {
        if (approvalsType) {
            this.approvalsApprover = false;
            this.approvalsArray = false;
            this.approvalsCumState = false;
            this.approvalsDueDate = false;
            this.approvalsJson = false;
            this.approvalsName = false;
            this.approvalsState = false;
            this.approvalsType = approvalsType;
        } else {
            this.approvalsType = approvalsType;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(approvalsType));
        }
    }

    final public boolean getCommentsArray() {
        return commentsArray;
    }

    /**
     * Comments setters clear the other four comment flags on true and change only their own flag
     * on false.
     */
    final public void setCommentsArray(boolean commentsArray) {
        if (commentsArray) {
            this.commentsArray = commentsArray;
            this.commentsAuthor = false;
            this.commentsDate = false;
            this.commentsJson = false;
            this.commentsText = false;
        } else {
            this.commentsArray = commentsArray;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(commentsArray));
        }
    }

    final public boolean getCommentsAuthor() {
        return commentsAuthor;
    }

    final public void setCommentsAuthor(boolean commentsAuthor) {
        if (commentsAuthor) {
            this.commentsArray = false;
            this.commentsAuthor = commentsAuthor;
            this.commentsDate = false;
            this.commentsJson = false;
            this.commentsText = false;
        } else {
            this.commentsAuthor = commentsAuthor;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(commentsAuthor));
        }
    }

    final public boolean getCommentsDate() {
        return commentsDate;
    }

    final public void setCommentsDate(boolean commentsDate) {
        if (commentsDate) {
            this.commentsArray = false;
            this.commentsAuthor = false;
            this.commentsDate = commentsDate;
            this.commentsJson = false;
            this.commentsText = false;
        } else {
            this.commentsDate = commentsDate;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(commentsDate));
        }
    }

    final public boolean getCommentsJson() {
        return commentsJson;
    }

    final public void setCommentsJson(boolean commentsJson) {
        if (commentsJson) {
            this.commentsArray = false;
            this.commentsAuthor = false;
            this.commentsDate = false;
            this.commentsJson = commentsJson;
            this.commentsText = false;
        } else {
            this.commentsJson = commentsJson;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(commentsJson));
        }
    }

    final public boolean getCommentsText() {
        return commentsText;
    }

    /**
     * commentsText is the comments default, so validate() reverts turning it off when no other
     * comment flag is on.
     */
    final public void setCommentsText(boolean commentsText) {
        if (commentsText) {
            this.commentsArray = false;
            this.commentsAuthor = false;
            this.commentsDate = false;
            this.commentsJson = false;
            this.commentsText = commentsText;
        } else {
            this.commentsText = commentsText;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(commentsText));
        }
    }

    final public boolean getEmail() {
        return email;
    }

    /**
     * Contributor setters clear the other two flags on true; setEmail(false) changes only email.
     */
    final public void setEmail(boolean email) {
        if (email) {
            this.email = email;
            this.userid = false;
            this.username = false;
        } else {
            this.email = email;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(email));
        }
    }

    final public boolean getUserid() {
        return userid;
    }

    /**
     * userid is the contributor default; switching it off without choosing email or username lets
     * validate() turn it back on.
     */
    final public void setUserid(boolean userid) {
        if (userid) {
            this.email = false;
            this.userid = userid;
            this.username = false;
        } else {
            this.userid = userid;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(userid));
        }
    }

    final public boolean getUsername() {
        return username;
    }

    final public void setUsername(boolean username) {
        if (username) {
            this.email = false;
            this.userid = false;
            this.username = username;
        } else {
            this.username = username;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(username));
        }
    }

    final public boolean getDate() {
        return date;
    }

    /**
     * Date setters clear the other three date flags on true and touch only their own flag on
     * false.
     */
    final public void setDate(boolean date) {
        if (date) {
            this.date = date;
            this.dateTime = false;
            this.dateLong = false;
            this.time = false;
        } else {
            this.date = date;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(date));
        }
    }

    final public boolean getDateTime() {
        return dateTime;
    }

    final public void setDateTime(boolean dateTime) {
        if (dateTime) {
            this.date = false;
            this.dateTime = dateTime;
            this.dateLong = false;
            this.time = false;
        } else {
            this.dateTime = dateTime;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(dateTime));
        }
    }

    final public boolean getDateLong() {
        return dateLong;
    }

    final public void setDateLong(boolean dateLong) {
        if (dateLong) {
            this.date = false;
            this.dateTime = false;
            this.dateLong = dateLong;
            this.time = false;
        } else {
            this.dateLong = dateLong;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(dateLong));
        }
    }

    final public boolean getTime() {
        return time;
    }

    /**
     * time is not a default, so setTime(false) with nothing else on leaves an empty group that
     * validate() resets to date.
     */
    final public void setTime(boolean time) {
        if (time) {
            this.date = false;
            this.dateTime = false;
            this.dateLong = false;
            this.time = time;
        } else {
            this.time = time;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(time));
        }
    }

    final public boolean getMsecs() {
        return msecs;
    }

    /**
     * Complement setter: setMsecs(true) turns units off, and setMsecs(false) turns units on.
     */
    final public void setMsecs(boolean msecs) {
        this.msecs = msecs;
        this.units = !msecs;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(msecs));
        }
    }

    final public boolean getUnits() {
        return units;
    }

    /**
     * Mirror of setMsecs: setUnits(false) selects msecs.
     */
    final public void setUnits(boolean units) {
        this.msecs = !units;
        this.units = units;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(units));
        }
    }

    final public boolean getId() {
        return id;
    }

    /**
     * Complement setter: setId(false) selects label.
     */
    final public void setId(boolean id) {
        this.id = id;
        this.label = !id;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(id));
        }
    }

    final public boolean getLabel() {
        return label;
    }

    /**
     * Mirror of setId: setLabel(false) selects id.
     */
    final public void setLabel(boolean label) {
        this.id = !label;
        this.label = label;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(label));
        }
    }

    final public boolean getLinkArray() {
        return linkArray;
    }

    /**
     * Link setters clear the other four link flags on true and touch only their own flag on false.
     */
    final public void setLinkArray(boolean linkArray) {
        if (linkArray) {
            this.linkArray = linkArray;
            this.linkComment = false;
            this.linkEndPoint = false;
            this.linkJson = false;
            this.linkType = false;
        } else {
            this.linkArray = linkArray;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(linkArray));
        }
    }

    final public boolean getLinkComment() {
        return linkComment;
    }

    /**
     * linkComment is the link default, so validate() reverts turning it off when no other link
     * flag is on.
     */
    final public void setLinkComment(boolean linkComment) {
        if (linkComment) {
            this.linkArray = false;
            this.linkComment = linkComment;
            this.linkEndPoint = false;
            this.linkJson = false;
            this.linkType = false;
        } else {
            this.linkComment = linkComment;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(linkComment));
        }
    }

    final public boolean getLinkEndPoint() {
        return linkEndPoint;
    }

    final public void setLinkEndPoint(boolean linkEndPoint) {
        if (linkEndPoint) {
            this.linkArray = false;
            this.linkComment = false;
            this.linkEndPoint = linkEndPoint;
            this.linkJson = false;
            this.linkType = false;
        } else {
            this.linkEndPoint = linkEndPoint;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(linkEndPoint));
        }
    }

    final public boolean getLinkJson() {
        return linkJson;
    }

    final public void setLinkJson(boolean linkJson) {
        if (linkJson) {
            this.linkArray = false;
            this.linkComment = false;
            this.linkEndPoint = false;
            this.linkJson = linkJson;
            this.linkType = false;
        } else {
            this.linkJson = linkJson;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(linkJson));
        }
    }

    final public boolean getLinkType() {
        return linkType;
    }

    final public void setLinkType(boolean linkType) {
        if (linkType) {
            this.linkArray = false;
            this.linkComment = false;
            this.linkEndPoint = false;
            this.linkJson = false;
            this.linkType = linkType;
        } else {
            this.linkType = linkType;
        }
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(linkType));
        }
    }

    final public boolean getPlainText() {
        return plainText;
    }

    /**
     * Complement setter: setPlainText(false) selects xmlText.
     */
    final public void setPlainText(boolean plainText) {
        this.plainText = plainText;
        this.xmlText = !plainText;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(plainText));
        }
    }

    final public boolean getXmlText() {
        return xmlText;
    }

    /**
     * Mirror of setPlainText: setXmlText(false) selects plainText.
     */
    final public void setXmlText(boolean xmlText) {
        this.plainText = !xmlText;
        this.xmlText = xmlText;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(xmlText));
        }
    }

    final public boolean getTypeId() {
        return typeId;
    }

    /**
     * Complement setter: setTypeId(false) selects typeName.
     */
    final public void setTypeId(boolean typeId) {
        this.typeId = typeId;
        this.typeName = !typeId;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(typeId));
        }
    }

    final public boolean getTypeName() {
        return typeName;
    }

    /**
     * Mirror of setTypeId: setTypeName(false) selects typeId.
     */
    final public void setTypeName(boolean typeName) {
        this.typeId = !typeName;
        this.typeName = typeName;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(typeName));
        }
    }

    /**
     * Returns null when no file was set.
     */
    final public String getAttachmentFile() {
        return attachmentFile;
    }

    final public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(attachmentFile));
        }
    }

    /**
     * Returns null when no id was set.
     */
    final public Integer getAttachmentId() {
        return attachmentId;
    }

    /**
     * Accepts null, which makes isSetAttachmentId report false again.
     */
    final public void setAttachmentId(Integer attachmentId) {
        this.attachmentId = attachmentId;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(attachmentId));
        }
    }

    final public String getName() {
        return name;
    }

    /**
     * Stored as given; validate() checks it for null or empty later.
     */
    final public void setName(String name) {
        this.name = name;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(name));
        }
    }

    final public String getCustom() {
        return custom;
    }

    /**
     * Stored as given; isSetCustom decides whether it counts as set.
     */
    final public void setCustom(String custom) {
        this.custom = custom;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(custom));
        }
    }

    final public String getProperty() {
        return property;
    }

    /**
     * Stored as given; validate() rejects a null or empty value.
     */
    final public void setProperty(String property) {
        this.property = property;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(property));
        }
    }
}
