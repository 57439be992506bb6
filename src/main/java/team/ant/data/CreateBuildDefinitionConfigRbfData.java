package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigRbfType;

/**
 * Collects the declared properties of the Build Forge configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigRbfData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigRbfType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigRbfData(final IBuildDefinitionTask task) {
		super(task);
	}
}
