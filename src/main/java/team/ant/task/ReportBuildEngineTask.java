package team.ant.task;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.common.debug.Statistics;
import com.ibm.team.build.extensions.common.util.Verification;
import com.ibm.team.build.extensions.toolkit.ant.IDebugAnt;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;


/**
 * Tool for reporting the properties of a Build Engine.
 * This task forms part of the <a href="package-summary.html">library</a> of
 * custom Ant tasks for <em>IBM Rational Team Concert&trade;</em>.
 * The build engine is identified by its <b>engineId</b>.
 */
public class ReportBuildEngineTask extends AbstractBuildEngineTask implements IDebugAnt
{

	/**
	 * Checks the parameters and runs the request.
	 *
	 * @throws TeamRepositoryException for a missing build engine id or repository errors
	 */
	@Override public void doExecute() throws TeamRepositoryException {
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName});
		}

		// Verify parameter integrity

		// Check the Build engine id is non-blank
		if (!Verification.isNonBlank(engineId))
			throw new TeamRepositoryException(
				NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,Messages.CBE_REQUIRED_ATTRIBUTE_ENGINEID));
		// The id is checked before super.doExecute(), so a null or blank engineId fails with the
		// required-attribute message before any further work.
		super.doExecute();
		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName});
		}
	}	// --- End of doExecute() method


	// ================================================================================================================
	// Work product-specific methods
	// ----------------------------------------------------------------------------------------------------------------
	/**
	 * Reports the build engine.
	 *
	 * @throws TeamRepositoryException if the build engine was not found
	 */
	@Override
	protected void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException {
		// MethodName is used by the debugging infrastructure
		String methodName = new MethodName() {}.getName();
		if (dbg.isFlow()) { Debug.enter(dbg,new String[]{simpleName,methodName});
		}
		// The timing entry is logged before the null check, so it appears even when the engine is
		// not found.
		Statistics.logTiming("Generate the report",dbg);

		// A null engine is reported as not found, with the engineId that was asked for in the
		// message.
		if (buildEngine==null) {
			throw new TeamRepositoryException(
				NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, engineId));
		}
		reportBuildEngine(buildEngine);
		if (dbg.isFlow()) { Debug.leave(dbg,new String[]{simpleName,methodName});
		}
	}	// --- End of doRequest() method

	// ----------------------------------------------------------------------------------------------------------------
}	// -- End of ReportBuildEngineTask() class
// ==== END OF MODULE ===== ReportBuildEngineTask.java ===================================================
