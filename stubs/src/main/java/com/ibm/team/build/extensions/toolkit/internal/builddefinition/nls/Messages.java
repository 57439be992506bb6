// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls;

/**
 * Messages of the build definition tasks.
 */
public final class Messages {

	public static final String CBD_INVALID_ATTRIBUTE_DESC_NONNULL = "{0}: the description of property {1} must not be null.";
	public static final String CBD_INVALID_ATTRIBUTE_ID_NONBLANK = "{0}: a build engine id is required.";
	public static final String CBD_INVALID_ATTRIBUTE_ID_PROPERTY = "{0}: build engine id {1} must not be an Ant property reference.";
	public static final String CBD_INVALID_ATTRIBUTE_KIND_NONBLANK = "{0}: the kind of property {1} is required.";
	public static final String CBD_INVALID_ATTRIBUTE_KIND_NOTFOUND = "{0}: property {1} has an unknown kind {2}.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_INTERNAL = "{0}: property {1} is internal and needs override to be set.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_NOELEMENT = "{0}: property {1} needs the configuration element {2}, which the template does not support.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_NONBLANK = "{0}: a property name is required.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_NOTFOUND = "{0}: there is no property {1}.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_NOTRSRVD = "{0}: property {1} has a kind that is reserved.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_NOTVALID = "{0}: property {1} has a kind that build definitions do not support.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_PROPERTY = "{0}: property name {1} must not be an Ant property reference.";
	public static final String CBD_INVALID_ATTRIBUTE_NAME_WHITESPC = "{0}: property name {1} must not contain white space.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_CONFLICT = "The properties {0} and {1} cannot both be set.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NONNULL = "{0}: property {1} needs a value.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTBOOLEAN = "{0}: property {1} needs true, false or nothing, not {2}.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTINTEGER = "{0}: property {1} needs a whole number, not {2}.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTPWTYPE = "{0}: property {1} needs PASSWORD, PASSWORD_FILE or nothing, not {2}.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTRELATIVE = "{0}: property {1} needs a relative path, not {2}.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTTIME = "{0}: {1} needs an hour from 0 to 23, a minute from 0 to 59 and an interval of no less than 0.";
	public static final String CBD_INVALID_ATTRIBUTE_VALUE_NOTTRIGGER = "{0}: property {1} has an unknown policy {2}.";
	public static final String CBD_INVALID_BUILDELEMENT = "The template does not support the configuration element {0} ({1}).";
	public static final String CBD_INVALID_BUILDENGINE = "The build engine {0} is not of the kind that builds the build definition {1}.";
	public static final String CBD_INVALID_CONFIGTYPE = "There is no configuration element {0} for its properties.";
	public static final String CBD_INVALID_CONFIG_MSB_NAME = "The msbBuildProperty {0} is not valid.";
	public static final String CBD_INVALID_CONFIG_MSB_VALUE = "The msbBuildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_CONFIG_MST_NAME = "The mstBuildProperty {0} is not valid.";
	public static final String CBD_INVALID_CONFIG_MST_VALUE = "The mstBuildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_CONFIG_NAME = "The {0} {1} is not valid.";
	public static final String CBD_INVALID_CONFIG_VALUE = "The {0} {1} has an invalid value {2}.";
	public static final String CBD_INVALID_ENGINE_DEFINE = "The defineEngine {0} is not valid.";
	public static final String CBD_INVALID_ENGINE_DELETE = "The deleteEngine {0} is not valid.";
	public static final String CBD_INVALID_NOTIFICATION = "The notification {0} is not valid.";
	public static final String CBD_INVALID_PROCESSAREA = "The build definition does not belong to the process area {0}.";
	public static final String CBD_INVALID_PROPERTY_COPY_COPY = "The definition property {0} to copy is not valid.";
	public static final String CBD_INVALID_PROPERTY_COPY_NAME = "The Ant property {0} to copy into is not valid.";
	public static final String CBD_INVALID_PROPERTY_DELIVER_NAME = "The dlvrBuildProperty {0} is not valid.";
	public static final String CBD_INVALID_PROPERTY_DELIVER_VALUE = "The dlvrBuildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_PROPERTY_SCHD_ATTR = "The schdBuildProperty {0} has an invalid attribute.";
	public static final String CBD_INVALID_PROPERTY_SCHD_NAME = "The schdBuildProperty {0} is not valid.";
	public static final String CBD_INVALID_PROPERTY_SCHD_RSRVD = "The schdBuildProperty {0} is a team property: set override to define it.";
	public static final String CBD_INVALID_PROPERTY_SCHD_VALUE = "The schdBuildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_PROPERTY_TEAM_NAME = "The teamBuildProperty {0} is not valid.";
	public static final String CBD_INVALID_PROPERTY_TEAM_VALUE = "The teamBuildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_PROPERTY_USER_ATTR = "The buildProperty {0} has an invalid attribute.";
	public static final String CBD_INVALID_PROPERTY_USER_NAME = "The buildProperty {0} is not valid.";
	public static final String CBD_INVALID_PROPERTY_USER_RSRVD = "The buildProperty {0} is a team property: set override to define it.";
	public static final String CBD_INVALID_PROPERTY_USER_VALUE = "The buildProperty {0} has an invalid value {1}.";
	public static final String CBD_INVALID_SCHEDULE = "The schedule {0} is not valid.";
	public static final String CBD_INVALID_TEMPLATEID_MISMATCH = "The build definition {0} was not made from the template given.";
	public static final String CBD_LOGGING_PROPERTY_DELETE = "Removing the definition property {0}.";
	public static final String CBD_NOTFOUND_BUILDDEFINITION = "The build definition {0} was not found.";
	public static final String CBD_NOTFOUND_BUILDENGINE = "The build engine {0} was not found.";
	public static final String CBD_NOTFOUND_CONTRIBUTOR = "The contributor {0} was not found.";
	public static final String CBD_NOTFOUND_TEMPLATEID = "The build definition template id {0} was not found.";
	public static final String CBD_REPORT_EXCEPTION = "The report file {0} could not be written.";
	public static final String CBD_REQUIRED_ATTRIBUTE = "The {0} attribute is required.";
	public static final String CBD_REQUIRED_ATTRIBUTE_BUILDID = "buildId";
	public static final String CBD_REQUIRED_ATTRIBUTE_PROCESSAREANAME = "processAreaName";
	public static final String CBD_REQUIRED_ATTRIBUTE_WORKSPACE = "buildWorkspace";
	public static final String CBD_TYPE_ANTBUILDPROPERTY = "antBuildProperty";
	public static final String CBD_TYPE_BUILDENGINEDEFINE = "defineEngine";
	public static final String CBD_TYPE_BUILDENGINEDELETE = "deleteEngine";
	public static final String CBD_TYPE_BUILDPROPERTY = "buildProperty";
	public static final String CBD_TYPE_BUILDPROPERTYDLVR = "dlvrBuildProperty";
	public static final String CBD_TYPE_BUILDPROPERTYSCHD = "schdBuildProperty";
	public static final String CBD_TYPE_BUILDPROPERTYTEAM = "teamBuildProperty";
	public static final String CBD_TYPE_CMDBUILDPROPERTY = "cmdBuildProperty";
	public static final String CBD_TYPE_HDSNBUILDPROPERTY = "hdsnBuildProperty";
	public static final String CBD_TYPE_JDTBUILDPROPERTY = "jdtBuildProperty";
	public static final String CBD_TYPE_JNTBUILDPROPERTY = "jntBuildProperty";
	public static final String CBD_TYPE_LIVEBUILDPROPERTY = "liveBuildProperty";
	public static final String CBD_TYPE_MSBBUILDPROPERTY = "msbBuildProperty";
	public static final String CBD_TYPE_MSTBUILDPROPERTY = "mstBuildProperty";
	public static final String CBD_TYPE_MVNBUILDPROPERTY = "mvnBuildProperty";
	public static final String CBD_TYPE_NOTIFICATION = "notification";
	public static final String CBD_TYPE_NUTBUILDPROPERTY = "nutBuildProperty";
	public static final String CBD_TYPE_RBFBUILDPROPERTY = "rbfBuildProperty";
	public static final String CBD_TYPE_SCHEDULE = "schedule";
	public static final String CBD_TYPE_UCDPBUILDPROPERTY = "ucdpBuildProperty";
	public static final String CBD_TYPE_VSTBUILDPROPERTY = "vstBuildProperty";

	private Messages() {
	}
}
