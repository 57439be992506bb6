/*
 * Describes the email notification build element with fixed values only. It has no build
 * properties, no Ant XML element and no data type class, so those getters return empty lists or
 * null. Its process and validate steps do nothing beyond optional flow tracing, so this item never
 * adds, changes or checks the element in a build definition. The only factory that yields an
 * object is the data collector one, which wraps the given task.
 */
package team.ant.type;

import com.ibm.team.build.common.builddefinition.IEmailNotificationConfigurationElement;
import com.ibm.team.build.common.model.BuildPhase;
import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItem;
import com.ibm.team.build.extensions.common.IBuildConfigurationElementItemMail;
import com.ibm.team.build.extensions.common.IBuildDefinitionConstants;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionProperty;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;
import com.ibm.team.build.extensions.common.IBuildDefinitionTeamProperty;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.nls.Descriptions;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.ArrayList;
import java.util.List;

import team.ant.data.CreateBuildDefinitionDataCollector;

/**
 * The element item interface is implemented without a type argument, while the MSBuild and MSTest
 * items bind theirs to their own data types.
 */
public class BuildConfigurationElementItemMail implements IBuildConfigurationElementItem, IBuildConfigurationElementItemMail {

	// ------------------------------------------------------------------------------------------
	//	ATTRIBUTES
	// ------------------------------------------------------------------------------------------

	// java class
	private static final String simpleName = BuildConfigurationElementItemMail.class.getSimpleName();

	// fixed properties
	private static final String elementId =
		"com.ibm.team.build.email";
	/**
	 * The null license constant is also used by the MSBuild and MSTest element items.
	 */
	private static final String licenseId = 
		IBuildDefinitionConstants.BUILD_LICENSE_NULL;
	private static final String name =
		Descriptions.EmailNotificationElementName;
	private static final String description =
		Descriptions.EmailNotificationElementDescription;

	private static final BuildPhase buildPhase = 
		IEmailNotificationConfigurationElement.BUILD_PHASE;
	/**
	 * Returned by getSubstitution; it is false here, while the MSBuild and MSTest items report
	 * true.
	 */
	private static final boolean substitution = false;

	// command-line parameters
	private static final List<String> propertyNameList = new ArrayList<String>();
	/**
	 * Both lists are static and stay empty, so every instance hands out the same list objects, and
	 * anything a caller adds is seen by all callers.
	 */
	private static final List<String> buildPropertyList = new ArrayList<String>();

	// ant service
	private static final String xmlComment = null;
	/**
	 * Both XML values are null, so a caller asking for this element's Ant comment or element name
	 * gets null, not a string.
	 */
	private static final String xmlElement = null;

	// build defn service
	private static final Class<?> dataTypeClass =
		null;
		
	// ------------------------------------------------------------------------------------------
	//	PROPERTY GETTERS
	// ------------------------------------------------------------------------------------------

	@Override
	public final String getId() {
		return elementId;
	}

	public final String getElementId() {
		return elementId;
	}

	public final String getLicenseId() {
		return licenseId;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final BuildPhase getBuildPhase() {
		return buildPhase;
	}

	public final boolean getSubstitution() {
		return substitution;
	}

	/**
	 * Returns the shared static list itself, not a copy.
	 */
	@Override
	public final List<String> getPropertyNameList() {
		return propertyNameList;
	}

	public final List<String> getBuildPropertyList() {
		return buildPropertyList;
	}

	public final String getXmlComment() {
		return xmlComment;
	}

	@Override
	public final String getXmlElement() {
		return xmlElement;
	}

	@Override
	public final Class<?> getDataTypeClass() {
		return dataTypeClass;
	}

	// ------------------------------------------------------------------------------------------
	//	PROPERTY METHODS
	// ------------------------------------------------------------------------------------------

	public final IBuildDefinitionTeamProperty getBuildDefinitionDetailsTeam(final String buildDefinitionId) {
		// No team property details exist for this element, so the result is null for any id,
		// including null.
		return null;
	}

	@Override
	public final IBuildDefinitionProperty newConfigProperty(final String name, final IDebugger dbg) {
		// Always null, whatever name is given: this element has no configuration property type to
		// build.
		return null;
	}

	@Override
	public final IBuildDefinitionDataCollector newDataInstance(
		final IBuildDefinitionTask task) {
		// Each call builds a new generic collector around the given task.
		return new CreateBuildDefinitionDataCollector(task);
	}

	/**
	 * Neither the build definition nor the collector is read or changed; the call only produces
	 * the enter and leave trace pair.
	 */
	@Override
	public final void process(final IBuildDefinition buildDefinition,
			final IBuildDefinitionDataCollector dataCollector, final IDebugger dbg)
			throws TeamRepositoryException {

		// Entry and exit are traced only when flow debugging is on, so the anonymous MethodName
		// objects are built only in that case.
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());

		}

		/**
	     * no-op
	     */

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

	/**
	 * Any collector is accepted without checks, so validation for this element cannot fail here.
	 */
	@Override
	public final void validate(final IBuildDefinitionDataCollector dataCollector,
			final IDebugger dbg) throws TeamRepositoryException {

		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}

		/**
	     * no-op
	     */

		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}

	}

}
