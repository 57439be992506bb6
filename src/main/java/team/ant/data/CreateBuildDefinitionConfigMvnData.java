package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigMvnType;

/**
 * Collects the declared properties of the Maven configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigMvnData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigMvnType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigMvnData(final IBuildDefinitionTask task) {
		super(task);
	}
}
