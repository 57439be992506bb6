package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigMstType;

/**
 * Collects the declared properties of the MSTest configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigMstData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigMstType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigMstData(final IBuildDefinitionTask task) {
		super(task);
	}
}
