package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigMsbType;

/**
 * Collects the declared properties of the MSBuild configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigMsbData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigMsbType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigMsbData(final IBuildDefinitionTask task) {
		super(task);
	}
}
