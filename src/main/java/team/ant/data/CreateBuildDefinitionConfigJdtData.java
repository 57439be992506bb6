package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionConfigJdtType;

/**
 * Collects the declared properties of the compilation publishing configuration element of a build definition task, and by name those that passed validation.
 */
public class CreateBuildDefinitionConfigJdtData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionConfigJdtType> {

	/**
	 * Only binds the task; both inherited collections start empty and are filled through the
	 * getters and addDataTypeInstance.
	 */
	public CreateBuildDefinitionConfigJdtData(final IBuildDefinitionTask task) {
		super(task);
	}
}
