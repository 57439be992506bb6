package team.ant.task;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

/**
 * Ant task that creates a build engine from the template templateId, or updates the engine when
 * engineId exists. With reportOnly the existing engine is only reported.
 */
public class CreateBuildEngineTask extends AbstractBuildBuildEngineTask {

	/**
	 * Validates the declarations, then creates or updates the engine, and reports it with
	 * createReport.
	 *
	 * @throws TeamRepositoryException for a new engine without processAreaName, an invalid
	 *         declaration, or repository errors
	 */
	@Override
	protected void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}
		// This is checked whether or not the engine exists, and before fetchRequiredData and
		// super.doRequest.
		if (processArea == null) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_REQUIRED_ATTRIBUTE,
				Messages.CBE_REQUIRED_ATTRIBUTE_PROCESSAREANAME));
		}
		fetchRequiredData();
		super.doRequest(buildEngine);
		// With reportOnly nothing is created or changed, and a missing engine is an error instead
		// of being created.
		if (reportOnly) {
			if (buildEngine == null) {
				throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, engineId));
			}
			reportBuildEngine(buildEngine);
		} else {
			// The result replaces buildEngine so the report shows the engine as created or
			// updated.
			buildEngine = (buildEngine == null) ? createBuildEngine(repo, processAreaHandle, templateId, engineId)
				: updateBuildEngine(repo, processAreaHandle, templateId, engineId, buildEngine);
			if (createReport) {
				reportBuildEngine(buildEngine);
			}
		}
		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}
}
