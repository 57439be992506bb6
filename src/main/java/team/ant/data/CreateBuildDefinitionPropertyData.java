package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionPropertyType;

/**
 * Collects the user property declarations of a build definition task, by name.
 */
public class CreateBuildDefinitionPropertyData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionPropertyType> {

	/**
	 * Only binds the task; the user property declarations are kept in the inherited map.
	 */
	public CreateBuildDefinitionPropertyData(final IBuildDefinitionTask task) {
		super(task);
	}
}
