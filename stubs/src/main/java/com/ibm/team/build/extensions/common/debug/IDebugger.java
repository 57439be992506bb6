// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * A debugging consumer: says which kinds of tracing are on and writes the trace.
 */
public interface IDebugger {

	/** @return whether debugging is on */
	boolean isDebug();

	/** @return whether flow tracing (enter, leave, in-out) is on */
	boolean isFlow();

	/** @return whether item tracing is on */
	boolean isItems();

	/** @return whether any tracing is on */
	boolean isOn();

	/** @return whether timing is traced */
	boolean isTimerOn();

	/**
	 * Writes a line to the log.
	 *
	 * @param message the line
	 * @param level the Ant message level (0 error .. 4 debug)
	 */
	void log(String message, int level);
}
