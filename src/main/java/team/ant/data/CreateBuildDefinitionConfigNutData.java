package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigNutType;

/**
 * Collects the declared properties of the NUnit configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigNutData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigNutType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionConfigNutData(final IBuildDefinitionTask task) {
		super(task);
	}
}
