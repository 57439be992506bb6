// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * The base of the extension tasks: a debugging consumer, the class name for its trace, and
 * {@link #execute()} running the task's {@link #doExecute()}.
 */
public abstract class AbstractExtensionsTask extends Task {

	/** Common debugging consumer. */
	protected final DebuggerAnt dbg = new DebuggerAnt(this);
	/** Simple class name, for the trace. */
	protected final String simpleName = getClass().getSimpleName();

	@Override public void execute() throws BuildException {
		doExecute();
	}

	/**
	 * The task's own work.
	 *
	 * @throws BuildException for Ant exceptions
	 */
	public abstract void doExecute() throws BuildException;
}
