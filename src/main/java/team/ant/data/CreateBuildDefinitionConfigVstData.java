package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigVstType;

/**
 * Collects the declared properties of the VSTest configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigVstData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigVstType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigVstData(final IBuildDefinitionTask task) {
		super(task);
	}
}
