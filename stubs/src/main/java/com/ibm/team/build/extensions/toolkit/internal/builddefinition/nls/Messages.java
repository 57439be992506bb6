// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls;

/**
 * Messages of the build definition tasks.
 */
public final class Messages {

	public static final String CBD_NOTFOUND_BUILDDEFINITION = "The build definition {0} was not found.";
	public static final String CBD_READ_PASSWORDFILE = "The password file {0} cannot be read.";
	public static final String CBD_REPORT_EXCEPTION = "The report file {0} could not be written.";
	public static final String CBD_REQUIRED_ATTRIBUTE = "The {0} attribute is required.";
	public static final String CBD_REQUIRED_ATTRIBUTE_BUILDID = "buildId";
	public static final String CBD_REQUIRED_ATTRIBUTE_REPOSITORYADDRESS = "repositoryAddress";

	private Messages() {
	}
}
