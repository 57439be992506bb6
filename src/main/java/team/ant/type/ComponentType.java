/*
 * Holds one component name, set from an Ant attribute. The name is logged through a debugger that
 * has to be supplied first.
 */
package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * A component of a deliver target, by name.
 */
public class ComponentType extends DataType {

    /**
     * Null until setDebugger is called; ComponentsType.add supplies it before storing the
     * component.
     */
    private IDebugger dbg;
    private final String simpleName;

    // Attribute.
    private String name;

    public ComponentType(final Project project) {
        this.simpleName = getClass().getSimpleName();
    }

    public final void setDebugger(final IDebugger dbg) {
        this.dbg = dbg;
    }

    /**
     * Null until setName has been called.
     */
    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
        // setDebugger must run before this setter, since it dereferences dbg.
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.value(name));
        }
    }
}
