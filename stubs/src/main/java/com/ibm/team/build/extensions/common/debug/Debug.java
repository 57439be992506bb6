// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * Writes trace lines through a debugging consumer.
 */
public final class Debug {

	/** Trace lines are written at info level: tracing is only on when asked for. */
	private static final int LEVEL = 2;

	private Debug() {
	}

	/**
	 * Traces the entry to a method.
	 *
	 * @param dbg the consumer
	 * @param parts class name, then method name and values
	 */
	public static void enter(IDebugger dbg, String... parts) {
		trace(dbg, "enter", parts);
	}

	/**
	 * Traces the exit from a method.
	 *
	 * @param dbg the consumer
	 * @param parts class name, then method name and values
	 */
	public static void leave(IDebugger dbg, String... parts) {
		trace(dbg, "leave", parts);
	}

	/**
	 * Traces a method that is entered and left at once, such as a setter.
	 *
	 * @param dbg the consumer
	 * @param parts class name, method name, then values
	 */
	public static void inout(IDebugger dbg, String... parts) {
		trace(dbg, "inout", parts);
	}

	/**
	 * Traces the start of debugging for a class.
	 *
	 * @param dbg the consumer
	 * @param parts class name, then values
	 */
	public static void setup(IDebugger dbg, String... parts) {
		trace(dbg, "setup", parts);
	}

	/**
	 * Traces an item being handled.
	 *
	 * @param dbg the consumer
	 * @param parts class name, method name, then values
	 */
	public static void items(IDebugger dbg, String... parts) {
		trace(dbg, "items", parts);
	}

	/**
	 * Traces a debugging detail.
	 *
	 * @param dbg the consumer
	 * @param parts class name, method name, then values
	 */
	public static void debug(IDebugger dbg, String... parts) {
		trace(dbg, "debug", parts);
	}

	private static void trace(IDebugger dbg, String what, String... parts) {
		dbg.log(what + ": " + String.join(" ", parts), LEVEL);
	}
}
