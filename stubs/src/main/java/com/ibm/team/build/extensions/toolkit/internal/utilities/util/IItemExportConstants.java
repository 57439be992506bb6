// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.utilities.util;

/**
 * Names used in the exported Ant scripts.
 */
public interface IItemExportConstants {

	/** The prefix that the scripts bind to the toolkit's antlib. */
	String NS_PREFIX = "xt";

	/** Helpers for the exported scripts. */
	final class SdcUtil {

		private SdcUtil() {
		}

		/** @return the name of a toolkit task with the script's prefix, e.g. xt:createComponents */
		public static String addNs(String name) {
			return NS_PREFIX + ":" + name;
		}
	}
}
