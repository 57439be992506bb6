package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionPropertyTeamType;

/**
 * Collects the team property declarations of a build definition task, or of one of its schedules, that passed validation, by name.
 */
public class CreateBuildDefinitionPropertyTeamData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionPropertyTeamType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionPropertyTeamData(final IBuildDefinitionTask task) {
		super(task);
	}
}
