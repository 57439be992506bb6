package team.ant.task;

import com.ibm.team.build.common.model.IBuildDefinition;
import com.ibm.team.build.extensions.common.debug.Debug;
import com.ibm.team.build.extensions.common.debug.MethodName;
import com.ibm.team.build.extensions.toolkit.internal.builddefinition.nls.Messages;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.util.NLS;

/**
 * Ant task that updates the existing build definition buildId, with the template it was made
 * from unless templateId names another.
 */
public class UpdateBuildDefinitionTask extends AbstractBuildBuildDefinitionTask {

	/**
	 * Validates the declarations, then updates the definition.
	 *
	 * @throws TeamRepositoryException for a missing definition, an invalid declaration, or
	 *         repository errors
	 */
	@Override
	protected void doRequest(IBuildDefinition definition) throws TeamRepositoryException {
		if (dbg.isFlow()) {
			Debug.enter(dbg, simpleName, new MethodName() {}.getName());
		}
		// A missing definition is an error here, unlike in CreateBuildDefinitionTask. No process
		// area check is made.
		if (definition == null) {
			throw new TeamRepositoryException(NLS.bind(Messages.CBD_NOTFOUND_BUILDDEFINITION, buildId));
		}
		super.doRequest(definition);
		updateBuildDefinition(repo, processAreaHandle, templateId, buildId, definition);
		if (dbg.isFlow()) {
			Debug.leave(dbg, simpleName, new MethodName() {}.getName());
		}
	}
}
