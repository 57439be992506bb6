package team.ant.task;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.buildengine.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

/**
 * Ant task that updates the existing build engine engineId, with the template it was made from.
 */
public class UpdateBuildEngineTask extends AbstractBuildBuildEngineTask {

	/**
	 * Validates the declarations, then updates the engine, and reports it with createReport.
	 *
	 * @throws TeamRepositoryException for a missing engine, an invalid declaration, or repository
	 *         errors
	 */
	@Override
	protected void doRequest(IBuildEngine buildEngine) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}
		if (buildEngine == null) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBE_NOTFOUND_BUILDENGINE, engineId));
		}
		// The template id always comes from the engine's own property, replacing any templateId
		// declared on the task. It is null when the engine has none. It is set before
		// updateBuildEngine, which takes it.
		templateId = buildEngine.getPropertyValue(IBuildEngineConstants.PROPERTY_TEMPLATE_ID, null);
		fetchRequiredData();
		super.doRequest(buildEngine);
		buildEngine = updateBuildEngine(repo, processAreaHandle, templateId, engineId, buildEngine);
		if (createReport) {
			reportBuildEngine(buildEngine);
		}
		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}
}
