package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigHdsnType;

/**
 * Collects the declared properties of the Hudson configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigHdsnData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigHdsnType> {

	/**
	 * Only binds the task; the list of declarations and the map by name start empty.
	 */
	public CreateBuildDefinitionConfigHdsnData(final IBuildDefinitionTask task) {
		super(task);
	}
}
