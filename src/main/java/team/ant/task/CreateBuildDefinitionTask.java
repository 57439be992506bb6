package team.ant.task;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

/**
 * Ant task that creates a build definition from the template templateId, or updates the
 * definition when buildId exists.
 */
public class CreateBuildDefinitionTask extends AbstractBuildBuildDefinitionTask {

	/**
	 * Validates the declarations, then creates or updates the definition.
	 *
	 * @throws TeamRepositoryException for a new definition without processAreaName, an invalid
	 *         declaration, or repository errors
	 */
	@Override
	protected void doRequest(IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}
		// This is checked whether or not the definition exists, and before super.doRequest, so a
		// missing process area is reported before the declarations are validated.
		if (processArea == null) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_REQUIRED_ATTRIBUTE, Messages.CBD_REQUIRED_ATTRIBUTE_PROCESSAREANAME));
		}
		super.doRequest(definition);
		// A null definition means buildId does not exist yet.
		if (definition == null) {
			createBuildDefinition(repo, processAreaHandle, templateId, buildId);
		} else {
			updateBuildDefinition(repo, processAreaHandle, templateId, buildId, definition);
		}
		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}
}
