package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionPropertySchdType;

/**
 * Collects the schedule property declarations of a build definition task, by name.
 */
public class CreateBuildDefinitionPropertySchdData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionPropertySchdType> {

	/**
	 * Only binds the task; both inherited collections start empty until declarations arrive.
	 */
	public CreateBuildDefinitionPropertySchdData(final IBuildDefinitionTask task) {
		super(task);
	}
}
