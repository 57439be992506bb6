// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.buildengine.nls;

/**
 * Messages of the build engine tasks.
 */
public final class Messages {

	public static final String CBE_EXPORT_ERROR = "ERROR: {0}";
	public static final String CBE_EXPORT_EXCEPTION = "The export file {0} could not be written.";
	public static final String CBE_EXPORT_FAILED_CREATE = "The export file {0} could not be created.";
	public static final String CBE_EXPORT_FAILED_MKDIRS = "The export folder {0} could not be created.";
	public static final String CBE_EXPORT_FAILED_WRITE = "The export file {0} cannot be written.";
	public static final String CBE_INVALID_ATTRIBUTE_DESC_NONNULL = "{0}: the description of property {1} must not be null.";
	public static final String CBE_INVALID_ATTRIBUTE_KIND_NONBLANK = "{0}: the kind of property {1} is required.";
	public static final String CBE_INVALID_ATTRIBUTE_KIND_NOTFOUND = "{0}: property {1} has an unknown kind {2}.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_INTERNAL = "{0}: property {1} is internal and needs override to be set.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_NONBLANK = "{0}: a property name is required.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_NOTFOUND = "{0}: there is no property {1}.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_NOTRSRVD = "{0}: property {1} has a kind that is reserved.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_NOTVALID = "{0}: property {1} has a kind that build engines do not support.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_PROPERTY = "{0}: property name {1} must not be an Ant property reference.";
	public static final String CBE_INVALID_ATTRIBUTE_NAME_WHITESPC = "{0}: property name {1} must not contain white space.";
	public static final String CBE_INVALID_ATTRIBUTE_VALUE_NONNULL = "{0}: property {1} needs a value.";
	public static final String CBE_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN = "{0}: property {1} needs true, false or nothing, not {2}.";
	public static final String CBE_INVALID_ATTRIBUTE_VALUE_NOTINTEGER = "{0}: property {1} needs a whole number, not {2}.";
	public static final String CBE_INVALID_CONFIGTYPE = "There is no configuration element {0} for its properties.";
	public static final String CBE_INVALID_CONFIG_HDSN_NAME = "The hdsnEngineProperty {0} is not valid.";
	public static final String CBE_INVALID_CONFIG_HDSN_VALUE = "The hdsnEngineProperty {0} has an invalid value {1}.";
	public static final String CBE_INVALID_CONFIG_RBA_NAME = "The rbaEngineProperty {0} is not valid.";
	public static final String CBE_INVALID_CONFIG_RBA_VALUE = "The rbaEngineProperty {0} has an invalid value {1}.";
	public static final String CBE_INVALID_CONFIG_RBF_NAME = "The rbfEngineProperty {0} is not valid.";
	public static final String CBE_INVALID_CONFIG_RBF_VALUE = "The rbfEngineProperty {0} has an invalid value {1}.";
	public static final String CBE_INVALID_ENGINEELEMENT = "The template {0} does not support the configuration element {1}.";
	public static final String CBE_INVALID_PROCESSAREA = "The build engine does not belong to the process area {0}.";
	public static final String CBE_INVALID_PROPERTY_COPY_COPY = "The engine property {0} to copy is not valid.";
	public static final String CBE_INVALID_PROPERTY_COPY_NAME = "The Ant property {0} to copy into is not valid.";
	public static final String CBE_INVALID_PROPERTY_TEAM_NAME = "The teamEngineProperty {0} is not valid.";
	public static final String CBE_INVALID_PROPERTY_TEAM_VALUE = "The teamEngineProperty {0} has an invalid value {1}.";
	public static final String CBE_INVALID_PROPERTY_USER_ATTR = "The engineProperty {0} has an invalid attribute.";
	public static final String CBE_INVALID_PROPERTY_USER_NAME = "The engineProperty {0} is not valid.";
	public static final String CBE_INVALID_PROPERTY_USER_RSRVD = "The engineProperty {0} is a team property of the template: set override to define it.";
	public static final String CBE_INVALID_PROPERTY_USER_VALUE = "The engineProperty {0} has an invalid value {1}.";
	public static final String CBE_LOGGING_PROPERTY_DELETE = "Removing the engine property {0}.";
	public static final String CBE_NOTFOUND_BUILDENGINE = "The build engine {0} was not found.";
	public static final String CBE_NOTFOUND_CONFIGPROPERTY = "The configuration element {0} has an unknown property {1}.";
	public static final String CBE_NOTFOUND_CONTRIBUTOR = "The contributor {0} was not found.";
	public static final String CBE_NOTFOUND_TEMPLATE = "The build engine template {0} is not known.";
	public static final String CBE_NOTFOUND_TEMPLATEID = "No build engine template id was found for {0}.";
	public static final String CBE_REPORT_EXCEPTION = "The report file {0} could not be written.";
	public static final String CBE_REQUIRED_ATTRIBUTE = "The {0} attribute is required.";
	public static final String CBE_REQUIRED_ATTRIBUTE_ENGINEID = "engineId";
	public static final String CBE_REQUIRED_ATTRIBUTE_EXPORTFILE = "exportFile";
	public static final String CBE_REQUIRED_ATTRIBUTE_EXPORTFOLDER = "exportFolder";
	public static final String CBE_REQUIRED_ATTRIBUTE_PROCESSAREANAME = "processAreaName";
	public static final String CBE_TYPE_ENGINEPROPERTY = "engineProperty";
	public static final String CBE_TYPE_ENGINEPROPERTYTEAM = "teamEngineProperty";
	public static final String CBE_TYPE_HDSNENGINEPROPERTY = "hdsnEngineProperty";
	public static final String CBE_TYPE_RBAENGINEPROPERTY = "rbaEngineProperty";
	public static final String CBE_TYPE_RBFENGINEPROPERTY = "rbfEngineProperty";

	private Messages() {
	}
}
