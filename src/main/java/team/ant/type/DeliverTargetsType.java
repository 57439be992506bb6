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
 * The "deliverTarget" data type element collection.
 * <p>
 * Multiple targets may be added to this collection.
 * 
 */
public class DeliverTargetsType extends DataType {

    /**
     * The local debug object.
     */
    private IDebugger dbg;

    /**
     * Simple name of the class.
     */
    private final String simpleName;

    // Internal fields.
    private final List<DeliverTargetType> deliverTargets = new ArrayList<DeliverTargetType>();

    /**
     * Get the list of nested elements.
     * 
     * @return The list of child elements.
     */
    public final List<DeliverTargetType> getDeliverTargets() {
        // This returns the live list, so changes made by a caller alter this collection.
        if (dbg.isFlow()) {
            Debug.inout(dbg, simpleName, new MethodName() {}.getName(),
                    LogString.valueOf(deliverTargets));
        }
        return deliverTargets;
    }

    public final boolean isValid() throws TeamRepositoryException {
        // Targets are checked in the order they were added, and the first blank name throws. An
        // empty collection returns true. Failure is reported only by exception, never by returning
        // false.
        for (DeliverTargetType deliverTarget : deliverTargets) {
            if (!Verification.isNonBlank(deliverTarget.getName())) {
                throw new TeamRepositoryException(Messages.ASS_REQUIRED_NAME);
            }
            // Components are checked only for targets that have a components element, because
            // isComponentsValid dereferences it.
            if (deliverTarget.getComponents() != null) {
                deliverTarget.isComponentsValid();
            }
        }
        return true;
    }

    /**
     * Constructor.
     */
    public DeliverTargetsType(final Project project) {
        this.simpleName = getClass().getSimpleName();
    }

    /**
     * Set the debugger for this container.
     * 
     * @param dbg
     *            The debug object.
     */
    public final void setDebugger(final IDebugger dbg) {
        this.dbg = dbg;
    }

    /**
     * Add the build target object after copying the debugger to it.
     * 
     * @param deliverTarget
     *            the deliver target complex data type
     * 
     * @throws TeamRepositoryException
     */
    public final void add(final DeliverTargetType deliverTarget)
            throws TeamRepositoryException {
        // The debugger is copied before the target is stored so that the target's setters, which
        // dereference it, can log. Duplicates are kept, and the order of addition is preserved.
        deliverTarget.setDebugger(dbg);
        deliverTargets.add(deliverTarget);
    }
}
