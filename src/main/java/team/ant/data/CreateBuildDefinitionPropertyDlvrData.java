package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import team.ant.type.CreateBuildDefinitionPropertyDlvrType;

/**
 * Collects the deliver property declarations of a build definition task that passed validation, by name.
 */
public class CreateBuildDefinitionPropertyDlvrData extends CreateBuildDefinitionDataCollector<CreateBuildDefinitionPropertyDlvrType> {

	/**
	 * Only binds the task; the declaration list and the by-name map both start empty.
	 */
	public CreateBuildDefinitionPropertyDlvrData(final IBuildDefinitionTask task) {
		super(task);
	}
}
