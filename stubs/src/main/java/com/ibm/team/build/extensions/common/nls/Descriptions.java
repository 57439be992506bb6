// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.nls;

/**
 * Names and descriptions of configuration elements.
 */
public final class Descriptions {

	public static final String EmailNotificationElementDescription = "Sends e-mail about finished builds.";
	public static final String EmailNotificationElementName = "E-mail Notification";
	public static final String MsBuildConfigElementDescription = "Builds a Microsoft Visual Studio project or solution.";
	public static final String MsBuildConfigElementName = "MSBuild";
	public static final String MsTestConfigElementDescription = "Runs Microsoft Visual Studio tests.";
	public static final String MsTestConfigElementName = "MSTest";

	private Descriptions() {
	}
}
