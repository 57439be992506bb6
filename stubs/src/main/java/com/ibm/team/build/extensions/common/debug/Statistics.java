// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * Timing of the steps of a task: each line tells the milliseconds since the previous one.
 */
public final class Statistics {

	private static long last = System.currentTimeMillis();

	private Statistics() {
	}

	/** @return the name of a step as timing lines show it */
	public static String getStep(String step) {
		return "Step: " + step;
	}

	/** Logs a step with the time since the previous timing line, when timing is on. */
	public static void logTiming(String step, IDebugger dbg) {
		if (!dbg.isTimerOn()) return;
		long now = System.currentTimeMillis();
		dbg.log("timing: " + step + " (" + (now - last) + " ms)", 2);
		last = now;
	}
}
