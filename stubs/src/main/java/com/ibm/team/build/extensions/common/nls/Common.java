// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.nls;

/**
 * Messages shared by the tasks.
 */
public final class Common {

	public static final String COMMON_ATTRIBUTE_BUILDID = "buildId";
	public static final String COMMON_ATTRIBUTE_BUILDRESULTUUID = "buildResultUUID";
	public static final String COMMON_EXCEPTION_FILE_EXCEPTION = "The export file {0} could not be written.";
	public static final String COMMON_EXCEPTION_SAX_PARSE = "The XML document for the export file {0} could not be built.";
	public static final String COMMON_IOERROR_CREATE = "The file {0} could not be created.";
	public static final String COMMON_IOERROR_MKDIRS = "The folder {0} could not be created.";
	public static final String COMMON_IOERROR_WRITE = "The file {0} cannot be written.";
	public static final String COMMON_NOTALLOWED_BOTH_ATTRIBUTE = "The attributes {0} and {1} are not allowed together.";
	public static final String COMMON_NOTFOUND_BUILDID = "The build definition {0} was not found.";
	public static final String COMMON_NOTFOUND_BUILDRESULTUUID = "The build result {0} was not found.";
	public static final String COMMON_PERMISSION_BUILDRESULTUUID = "Permission to the build result {0} was denied.";
	public static final String COMMON_REQUIRED_BUILDID = "The buildId attribute is required.";
	public static final String COMMON_REQUIRED_BUILDRESULTUUID = "Either the buildId or the buildResultUUID attribute is required.";
	public static final String COMMON_REQUIRED_EXPORT_FILE = "The exportFile attribute is required.";
	public static final String COMMON_REQUIRED_EXPORT_FOLDER = "The exportFolder attribute is required.";
	public static final String COMMON_REQUIRED_PROCESSAREANAME = "The processAreaName attribute is required.";
	public static final String COMMON_STATUS_PROCESSED_BUILDRESULT = "Processed build result {0}.";
	public static final String COMMON_REQUIRED_PROPERTY = "The property attribute is required.";
	public static final String COMMON_REQUIRED_TEXT = "The text attribute or nested text is required.";

	private Common() {
	}
}
