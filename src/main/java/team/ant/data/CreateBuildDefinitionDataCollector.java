package team.ant.data;

import com.ibm.team.build.extensions.common.IBuildConfigurationDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionDataCollector;
import com.ibm.team.build.extensions.common.IBuildDefinitionTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the declarations of one kind that a build definition task was given: all of them in
 * the order given, and those that passed validation by name.
 */
public class CreateBuildDefinitionDataCollector<T> implements IBuildDefinitionDataCollector<T>, IBuildConfigurationDataCollector<T> {

	private final IBuildDefinitionTask task;
	/**
	 * Every declaration, in the order added, with duplicates kept.
	 */
	private final List<T> dataTypeInstances = new ArrayList<T>();
	/**
	 * One entry per name, in no set order; a second put under a name replaces the first. Both
	 * collections are handed out live by the getters, not copied.
	 */
	private final Map<String, T> propertySpecified = new HashMap<String, T>();

	public CreateBuildDefinitionDataCollector(final IBuildDefinitionTask task) {
		this.task = task;
	}

	@Override
	public final IBuildDefinitionTask getTask() {
		return task;
	}

	@Override
	public final Map<String, T> getPropertySpecified() {
		return propertySpecified;
	}

	@Override
	public final void addDataTypeInstance(final T dataTypeInstance) {
		dataTypeInstances.add(dataTypeInstance);
	}

	@Override
	public final List<T> getDataTypeInstances() {
		return dataTypeInstances;
	}
}
