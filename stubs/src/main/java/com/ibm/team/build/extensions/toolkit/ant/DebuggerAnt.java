// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.ant;

import com.ibm.team.build.extensions.common.debug.IDebugger;

import org.apache.tools.ant.Task;

/**
 * The debugging consumer of an Ant task: writes to the task's log.
 * Debugging is off unless the task turns it on (verbose) or the system property
 * <code>team.ant.debug</code> is true; tracing then follows.
 */
public class DebuggerAnt implements IDebugger {

	private final Task task;
	private boolean debugOn = Boolean.getBoolean("team.ant.debug");
	private boolean trace = debugOn;

	/**
	 * @param task the task whose log receives the lines
	 */
	public DebuggerAnt(Task task) {
		this.task = task;
	}

	/** @param debugOn whether debugging is on */
	public void setDebugOn(boolean debugOn) {
		this.debugOn = debugOn;
	}

	/** @param trace whether flow and item tracing are on */
	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	/** @return whether debugging is on */
	public boolean isDebugOn() {
		return debugOn;
	}

	@Override public boolean isDebug() {
		return debugOn;
	}

	@Override public boolean isFlow() {
		return debugOn && trace;
	}

	@Override public boolean isItems() {
		return debugOn && trace;
	}

	@Override public boolean isOn() {
		return debugOn;
	}

	@Override public boolean isTimerOn() {
		return debugOn;
	}

	@Override public void log(String message, int level) {
		task.log(message, level);
	}
}
