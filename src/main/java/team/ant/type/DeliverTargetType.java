package team.ant.type;

import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.LogString;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IComponentHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * Deliver build target child element. Consisting of:
 * <ul>
 * <li>components
 * <li>attributes
 * </ul>
 * 
 */
public class DeliverTargetType extends DataType {

    /**
     * The local debug object.
     */
    private IDebugger dbg;

    /**
     * Simple name of the class.
     */
    private final String simpleName;

    // Internal fields.
    private ComponentsType components;
    // Attributes.
    private String name;
    /**
     * current and defawlt stay false when their attributes are omitted.
     */
    private boolean current = false;
    // Optional attribute.
    private boolean defawlt = false;

    public final ComponentsType getComponents() {
        return components;
    }

    /**
     * If no components have been specified, then return an empty list.
     * <p>
     * Otherwise, convert the components list to a list of
     * {@code IComponentHandle}.
     * 
     * @param componentMap
     *            A deliverable component handle map, for component lookup.
     * 
     * @return The component handles.
     */
    public final List<IComponentHandle> getComponents(
            final Map<String, IComponentHandle> componentMap) {
        // A missing components element and an empty one both yield the immutable empty list.
        if ((components == null)
                || (components.getComponents().size() == 0)) {
            return Collections.emptyList();
        }
        List<IComponentHandle> result = new ArrayList<IComponentHandle>(
                components.getComponents().size());
        // The result keeps the order of the nested components. Map.get returns null for a name
        // with no mapping, and that null is added to the list.
        for (ComponentType component : components.getComponents()) {
            result.add(componentMap.get(component.getName()));
        }
        return result;
    }

    public final boolean isComponentsValid() throws TeamRepositoryException {
        // components must be non-null here; DeliverTargetsType checks getComponents() before
        // calling this.
        return components.isValid();
    }

    /**
     * Constructor.
     */
    public DeliverTargetType(final Project project) {
        this.simpleName = getClass().getSimpleName();
    }

    /**
     * Set the debugger for this element.
     * 
     * @param dbg
     *            The debug object.
     */
    public final void setDebugger(final IDebugger dbg) {
        this.dbg = dbg;
    }

    /**
     * @see team.ant.type.DeliverTargetType#name
     */
    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
        // setDebugger must run before any setter, since each one dereferences dbg.
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.value(name));
        }
    }

    /**
     * @see team.ant.type.DeliverTargetType#current
     */
    public final boolean getCurrent() {
        return current;
    }

    /**
     * getCurrent and isCurrent return the same field, as do getDefault and isDefault.
     */
    public final boolean isCurrent() {
        return current;
    }

    public final void setCurrent(final boolean current) {
        this.current = current;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.value(current));
        }
    }

    /**
     * @see team.ant.type.DeliverTargetType#defawlt
     */
    public final boolean getDefault() {
        return defawlt;
    }

    public final boolean isDefault() {
        return defawlt;
    }

    public final void setDefault(final boolean defawlt) {
        this.defawlt = defawlt;
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.value(defawlt));
        }
    }

    /**
     * Add the components element.
     * 
     * @param components
     *            The components object.
     * @throws TeamRepositoryException
     */
    public final void add(final ComponentsType components)
            throws TeamRepositoryException {
        // The debugger is passed down before the child is stored so that the child's logging has
        // it. A second components element replaces the first.
        components.setDebugger(dbg);
        this.components = components;
    }

}
