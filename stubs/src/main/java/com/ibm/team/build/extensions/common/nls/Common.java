// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.nls;

/**
 * Messages shared by the tasks.
 */
public final class Common {

	public static final String COMMON_ATTRIBUTE_BUILDID = "buildId";
	public static final String COMMON_ATTRIBUTE_BUILDRESULTUUID = "buildResultUUID";
	public static final String COMMON_ATTRIBUTE_NAME = "name";
	public static final String COMMON_ATTRIBUTE_PROPERTY = "property";
	public static final String COMMON_EXCEPTION_FILE_EXCEPTION = "The export file {0} could not be written.";
	public static final String COMMON_EXCEPTION_FILE_IOEXCEPTION = "The file {0} could not be read or written.";
	public static final String COMMON_EXCEPTION_FILE_NOT_FOUND = "The file {0} was not found.";
	public static final String COMMON_EXCEPTION_GENERAL = "The task {0} failed.";
	public static final String COMMON_EXCEPTION_SAX_PARSE = "The XML document for the export file {0} could not be built.";
	public static final String COMMON_EXCEPTION_WORKITEMSAVE = "The work item {0} could not be saved.";
	public static final String COMMON_INVALID_ATTRIBUTE_MISMATCH = "The attributes {0} and {1} are not of the same type.";
	public static final String COMMON_INVALID_INTEGER = "The value {0} is not an integer.";
	public static final String COMMON_INVALID_WORKITEM_ATTRIBUTE = "The work item attribute {0} is not valid.";
	public static final String COMMON_INVALID_WORKITEM_ATTRIBUTENAME = "The work item attribute name {0} is not valid.";
	public static final String COMMON_INVALID_WORKITEM_ATTRIBUTETYPE = "The work item attribute type {0} is not supported.";
	public static final String COMMON_INVALID_WORKITEM_ATTRIBUTEVALUE = "The value {0} of the work item attribute {1} is not valid.";
	public static final String COMMON_IOERROR_CREATE = "The file {0} could not be created.";
	public static final String COMMON_IOERROR_MKDIRS = "The folder {0} could not be created.";
	public static final String COMMON_IOERROR_WRITE = "The file {0} cannot be written.";
	public static final String COMMON_NOTALLOWED_BOTH_ATTRIBUTE = "The attributes {0} and {1} are not allowed together.";
	public static final String COMMON_NOTDEFINED_WORKITEM_ATTRIBUTE = "The attribute {0} is not defined for work item {1}.";
	public static final String COMMON_NOTFOUND_BUILDID = "The build definition {0} was not found.";
	public static final String COMMON_NOTFOUND_BUILDRESULTUUID = "The build result {0} was not found.";
	public static final String COMMON_NOTFOUND_WORKITEM = "The work item {0} was not found.";
	public static final String COMMON_NOTFOUND_WORKITEM_ATTRIBUTENAME = "The work item attribute {0} was not found.";
	public static final String COMMON_PERMISSION_BUILDRESULTUUID = "Permission to the build result {0} was denied.";
	public static final String COMMON_REQUIRED_ATTACHMENTFILE = "The attachmentFile attribute is required.";
	public static final String COMMON_REQUIRED_ATTACHMENTID = "The attachmentId attribute is required.";
	public static final String COMMON_REQUIRED_ATTRIBUTE = "The {0} attribute is required.";
	public static final String COMMON_REQUIRED_BUILDID = "The buildId attribute is required.";
	public static final String COMMON_REQUIRED_BUILDRESULTUUID = "Either the buildId or the buildResultUUID attribute is required.";
	public static final String COMMON_REQUIRED_CUSTOMATTRIBUTE = "The custom attribute is required.";
	public static final String COMMON_REQUIRED_EXPORT_FILE = "The exportFile attribute is required.";
	public static final String COMMON_REQUIRED_EXPORT_FOLDER = "The exportFolder attribute is required.";
	public static final String COMMON_REQUIRED_FETCHELEMENT = "At least one nested fetch element is required.";
	public static final String COMMON_REQUIRED_PROCESSAREANAME = "The processAreaName attribute is required.";
	public static final String COMMON_REQUIRED_PROPERTY = "The property attribute is required.";
	public static final String COMMON_REQUIRED_TEXT = "The text attribute or nested text is required.";
	public static final String COMMON_REQUIRED_VALUEELEMENT = "At least one nested value element is required.";
	public static final String COMMON_REQUIRED_WORKITEM_ID = "The workItemId attribute is required.";
	public static final String COMMON_REQUIRED_WORKITEM_ID_FROM = "The fromWorkItemId attribute is required.";
	public static final String COMMON_REQUIRED_WORKITEM_ID_TO = "The toWorkItemId attribute is required.";
	public static final String COMMON_STATUS_PROCESSED_BUILDRESULT = "Processed build result {0}.";
	public static final String COMMON_TIMING_SIMPLE_INIT = "Initialized";
	public static final String COMMON_TIMING_SIMPLE_TERM = "Terminated";

	private Common() {
	}
}
