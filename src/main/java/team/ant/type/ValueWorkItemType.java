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

import team.ant.task.CopyWorkItemTask;

/**
 * Value work item DataType used as nested element
 */
public class ValueWorkItemType extends DataType {

    /**
     * This must be set through setDebugger before any attribute setter or validate runs.
     */
    private IDebugger dbg;

    final private String simpleName;

    /**
     * fromCustom and toCustom are the custom attribute ids on the source and the target, used by
     * the custom rule only. name is required, and validate enforces it.
     */
    private String name;

    private String fromCustom;

    private String toCustom;

    private CopyWorkItemTask.WorkitemAttribute workitemAttribute;

    public ValueWorkItemType(Project project) {

        // simpleName tags every Debug call from this element.
        simpleName = getClass().getSimpleName();
    }

    /**
     * Reports an error if the required name attribute is missing.
     * 
     * @throws TeamRepositoryException
     */
    final public void validate() throws TeamRepositoryException {
        // As in validate elsewhere, the method name is looked up only when debugging is on, since
        // every lookup creates an anonymous Mnm subclass.
        String mnm = (dbg.isOn()) ? new Mnm() {}.get() : null;
        if (dbg.isFlow()) {
            Debug.enter(dbg, simpleName, mnm);
        }

        // An empty name is rejected like an absent one. The throw bypasses Debug.leave.
        if (name == null || name.equals("")) {
            throw new TeamRepositoryException(NLS.bind(Common.COMMON_REQUIRED_ATTRIBUTE, Common.COMMON_ATTRIBUTE_NAME, new Object[] {}));
        }

        if (dbg.isFlow()) {
            Debug.leave(dbg, simpleName, mnm);
        }
    }

    final public CopyWorkItemTask.WorkitemAttribute getWorkitemAttribute() {
        return workitemAttribute;
    }

    final public void setWorkitemAttribute(CopyWorkItemTask.WorkitemAttribute workitemAttribute) {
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

    final public String getFromCustom() {
        return fromCustom;
    }

    /**
     * Neither custom id is checked by validate, so a missing one shows up only where the custom
     * rule uses it.
     */
    final public void setFromCustom(String fromCustom) {
        this.fromCustom = fromCustom;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(fromCustom));
        }
    }

    final public String getToCustom() {
        return toCustom;
    }

    /**
     * Unlike the store element, this class has no addText method, so Ant rejects non-blank nested
     * text inside it.
     */
    final public void setToCustom(String toCustom) {
        this.toCustom = toCustom;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new Mnm() {}.get(), LogString.valueOf(toCustom));
        }
    }
}
