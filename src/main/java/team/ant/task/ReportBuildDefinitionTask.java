package team.ant.task;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;


/**
 * Tool for reporting the definition of a Build.
 * This task forms part of the <a href="package-summary.html">library</a> of
 * custom Ant tasks for <em>IBM Rational Team Concert&trade;</em>.
 * The build definition is identified by its <b>buildId</b>.
 */
public class ReportBuildDefinitionTask extends AbstractBuildDefinitionTask implements IDebugAnt
{
	// ================================================================================================================
	// Task-specific processing method
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Checks the parameters and runs the request.
	 *
	 * @throws TeamRepositoryException for a missing build definition id or repository errors
	 */
	@Override public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName});
		}

		// Verify parameter integrity

		// Check the build definition id is non-blank
		if (!Verification.isNonBlank(buildId))
			throw new TeamRepositoryException(
				NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE,Messages.CBD_REQUIRED_ATTRIBUTE_BUILDID));
		// The id is checked before super.doExecute(), so a null or blank buildId fails with the
		// required-attribute message before any further work.
		super.doExecute();
		// Reached only when both the validation and the request complete without an exception.
		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName});
		}
	}	// --- End of doExecute() method


	// ================================================================================================================
	// Work product-specific methods
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Reports the build definition.
	 *
	 * @throws TeamRepositoryException if the build definition was not found
	 */
	@Override
	protected void doRequest(IBuildDefinition definition) throws TeamRepositoryException {
		// MethodName is used by the debugging infrastructure
		String methodName = new MethodName() {}.getName();
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName,methodName});
		}
		// The timing entry is logged before the null check, so it appears even when the definition
		// is not found.
		Statistics.logTiming("Generate the report",dbg);

		// A null definition is reported as not found, with the buildId that was asked for in the
		// message.
		if (definition==null) {
			throw new TeamRepositoryException(
				NLS.bind(Messages.CBD_NOTFOUND_BUILDDEFINITION, buildId));
		}
		reportBuildDefinition(definition);
		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName,methodName});
		}
	}	// --- End of doRequest() method

	// ----------------------------------------------------------------------------------------------------------------
}	// -- End of ReportBuildDefinitionTask() class
// ==== END OF MODULE ===== ReportBuildDefinitionTask.java ===================================================
