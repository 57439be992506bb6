package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigLiveType;

/**
 * Collects the declared properties of the live log configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigLiveData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigLiveType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigLiveData(final IBuildDefinitionTask task) {
		super(task);
	}
}
