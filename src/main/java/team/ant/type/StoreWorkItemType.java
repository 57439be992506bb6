package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.Mnm;
import com.ibm.team.build.extensions.common.nls.Common;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

import team.ant.task.CopyUpdateWorkItemTask;

/**
 * Store work item DataType used as nested element
 */
public class StoreWorkItemType extends DataType {

    /**
     * This must be set through setDebugger before any attribute setter or validate runs.
     */
    private IDebugger dbg;

    final private String simpleName;

    /**
     * custom is the custom attribute id, used by the custom rule only. name is required, and
     * validate enforces it. value is the text to store, from the value attribute or the nested
     * text, whichever is applied last; without either it is empty.
     */
    private String name;

    private String custom;

    private String value = "";

    private CopyUpdateWorkItemTask.WorkitemAttribute workitemAttribute;

    public StoreWorkItemType(Project project) {

        // simpleName is the tag passed to every Debug call made by this element.
        simpleName = getClass().getSimpleName();
    }

    /**
     * Reports an error if the required name attribute is missing.
     * 
     * @throws TeamRepositoryException
     */
    final public void validate() throws TeamRepositoryException {
        // The method name is looked up only when debugging is on, because each lookup creates an
        // instance of an anonymous subclass of Mnm.
        String mnm = (dbg.isOn()) ? new Mnm() {}.get() : null;
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, mnm);
        }

        // An empty name counts as missing, the same as an absent attribute. The throw skips
        // Debug.leave, so a failed validate logs an enter with no matching leave.
        if (name == null || name.equals("")) {
            throw new TeamRepositoryException(NLS.bind(Common.COMMON_REQUIRED_ATTRIBUTE, Common.COMMON_ATTRIBUTE_NAME, new Object[] {}));
        }

        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, mnm);
        }
    }

    final public CopyUpdateWorkItemTask.WorkitemAttribute getWorkitemAttribute() {
        return workitemAttribute;
    }

    final public void setWorkitemAttribute(CopyUpdateWorkItemTask.WorkitemAttribute workitemAttribute) {
        this.workitemAttribute = workitemAttribute;
    }

    final public void setDebugger(IDebugger dbg) {
        this.dbg = dbg;
    }

    final public String getName() {
        return name;
    }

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
     * Only stored here. validate does not check custom, so a missing id surfaces only where the
     * custom rule reads it.
     */
    final public void setCustom(String custom) {
        this.custom = custom;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(custom));
        }
    }

    final public String getValue() {
        return value;
    }

    /**
     * The value is stored as given. Ant has already replaced properties in attribute values before
     * calling a setter, so no replaceProperties call is needed here, unlike in addText.
     */
    final public void setValue(String value) {
        this.value = value;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(value));
        }
    }

    /**
     * Ant calls this for the nested text. Ant properties in it are replaced here, as Ant does not
     * replace them in nested text.
     */
    final public void addText(String text) {
        // replaceProperties leaves a reference to an undefined property as literal ${...} text
        // rather than failing.
        this.value = getProject().replaceProperties(text);
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(value));
        }
    }
}
