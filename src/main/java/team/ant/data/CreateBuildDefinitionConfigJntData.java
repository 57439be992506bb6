package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigJntType;

/**
 * Collects the declared properties of the JUnit publishing configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigJntData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigJntType> {

	/**
	 * Only binds the task; both inherited collections start empty and are filled through the
	 * getters and addDataTypeInstance.
	 */
	public CreateBuildDefinitionConfigJntData(final IBuildDefinitionTask task) {
		super(task);
	}
}
