package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.internal.scmutilities.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * The components of a deliver target, in the order given.
 */
public class ComponentsType extends DataType {

    private IDebugger dbg;
    private final String simpleName;

    // Internal fields.
    private final List<ComponentType> components = new ArrayList<ComponentType>();

    /**
     * The project is not kept.
     */
    public ComponentsType(final Project project) {
        this.simpleName = getClass().getSimpleName();
    }

    /**
     * This returns the live list, not a copy, so a caller's changes reach this object. Call
     * setDebugger first.
     */
    public final List<ComponentType> getComponents() {
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.valueOf(components));
        }
        return components;
    }

    /**
     * The first component without a name throws; failure is never reported by returning false.
     */
    public final boolean isValid() throws TeamRepositoryException {
        for (ComponentType component : components) {
            if (!Verification.isNonBlank(component.getName())) {
                throw new TeamRepositoryException(Messages.ASS_REQUIRED_COMPONENT_NAME);
            }
        }
        // An empty list also passes.
        return true;
    }

    /**
     * Call this before add; a component added earlier is given a null debugger, and its setName
     * then throws.
     */
    public final void setDebugger(final IDebugger dbg) {
        this.dbg = dbg;
    }

    public final void add(final ComponentType component) {
        // The debugger is copied before the component is stored so that its setters can log.
        component.setDebugger(dbg);
        components.add(component);
    }
}
