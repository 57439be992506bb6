package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigCmdType;

/**
 * Collects the declared properties of the command-line configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigCmdData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigCmdType> {

	/**
	 * Only binds the task; the declarations and validated properties are added later through the
	 * inherited collections.
	 */
	public CreateBuildDefinitionConfigCmdData(final IBuildDefinitionTask task) {
		super(task);
	}
}
