package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigUcdpType;

/**
 * Collects the declared properties of the UrbanCode Deploy configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigUcdpData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigUcdpType> {

	/**
	 * Only binds the task; both inherited collections start empty and are filled through the
	 * getters and addDataTypeInstance.
	 */
	public CreateBuildDefinitionConfigUcdpData(final IBuildDefinitionTask task) {
		super(task);
	}
}
