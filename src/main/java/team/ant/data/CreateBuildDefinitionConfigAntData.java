package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigAntType;

/**
 * Collects the declared properties of the Ant configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigAntData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigAntType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigAntData(final IBuildDefinitionTask task) {
		super(task);
	}
}
